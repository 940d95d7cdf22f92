/*
 * Holds the URI and columns of maji_strings, a key/value table grouped by kind code, with a
 * getColumns projection.
 */
package jp.co.solnevan.majibu.ds.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class MajiStrings implements BaseColumns {

	public static final Uri CONTENT_URI = MajibuContentProvider.BASE_CONTENT_URI
			.buildUpon().appendPath("maji_strings").build();

	/** 種別コード */
	public static final String SHUBETSU_CD = "shubetsu_cd";
	/** Key */
	public static final String MAJI_KEY = "maji_key";
	/** Value */
	public static final String MAJI_VALUE = "maji_value";

	private MajiStrings() {
	}

	/**
	 * Returns a fresh array, with maji_key at index 2 and maji_value at 3.
	 */
	public static String[] getColumns() {
		return new String[] { _ID, SHUBETSU_CD, MAJI_KEY, MAJI_VALUE };
	}
}
