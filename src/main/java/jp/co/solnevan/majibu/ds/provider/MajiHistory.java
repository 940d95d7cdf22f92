/*
 * Provides the URI and columns of the maji_history table, which records a place, a tab index and a
 * time for each history row, keyed by kind code.
 */
package jp.co.solnevan.majibu.ds.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class MajiHistory implements BaseColumns {

	public static final Uri CONTENT_URI = MajibuContentProvider.BASE_CONTENT_URI
			.buildUpon().appendPath("maji_history").build();

	/** 種別コード */
	public static final String SHUBETSU_CD = "shubetsu_cd";
	/** place_id */
	public static final String PLACE_ID = "place_id";
	/** タブIndex */
	public static final String TAB_INDEX = "tab_index";
	/** 履歴日時 */
	public static final String HISTORY_DATE = "history_date";

	private MajiHistory() {
	}

	/**
	 * tab_index comes before place_id in this array, the reverse of the field order, so a cursor
	 * has tab_index at 2 and place_id at 3.
	 */
	public static String[] getColumns() {
		return new String[] { _ID, SHUBETSU_CD, TAB_INDEX, PLACE_ID,
				HISTORY_DATE };
	}
}
