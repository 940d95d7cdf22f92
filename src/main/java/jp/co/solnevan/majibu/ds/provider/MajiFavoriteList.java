/*
 * Defines the maji_favorite_list table: a URI and columns recording when a place was favourited,
 * with a getColumns projection.
 */
package jp.co.solnevan.majibu.ds.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class MajiFavoriteList implements BaseColumns {

	public static final Uri CONTENT_URI = MajibuContentProvider.BASE_CONTENT_URI
			.buildUpon().appendPath("maji_favorite_list").build();

	/** 種別コード */
	public static final String SHUBETSU_CD = "shubetsu_cd";
	/** place_id */
	public static final String PLACE_ID = "place_id";
	/** お気に入り登録日時 */
	public static final String FAVORITE_DATE = "favorite_date";

	private MajiFavoriteList() {
	}

	/**
	 * Returns a new four-name array, with favorite_date at index 3.
	 */
	public static String[] getColumns() {
		return new String[] { _ID, SHUBETSU_CD, PLACE_ID, FAVORITE_DATE };
	}
}
