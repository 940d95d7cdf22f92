/*
 * Names the maji_entry_infos table's URI and columns: entry status, the other-site registration
 * flag and the entry time, per maji ID and kind code. getColumns bundles them as a projection.
 */
package jp.co.solnevan.majibu.ds.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class MajiEntryInfos implements BaseColumns {

	public static final Uri CONTENT_URI = MajibuContentProvider.BASE_CONTENT_URI
			.buildUpon().appendPath("maji_entry_infos").build();

	/** 種別コード */
	public static final String SHUBETSU_CD = "shubetsu_cd";
	/** マジID */
	public static final String MAJI_ID = "maji_id";
	/** ステータス */
	public static final String STATUS = "status";
	/** 他サイト登録フラグ */
	public static final String OTHER_SITE_REGISTER_FLG = "otherSiteRegisterFlg";
	/** エントリー時間 */
	public static final String ENTRY_TIME = "entry_time";

	private MajiEntryInfos() {
	}

	/**
	 * Builds the projection anew on each call. The flag column's stored name is
	 * otherSiteRegisterFlg, and a cursor returns it under that exact name.
	 */
	public static String[] getColumns() {
		return new String[] { _ID, SHUBETSU_CD, MAJI_ID, STATUS,
				OTHER_SITE_REGISTER_FLG, ENTRY_TIME };
	}
}
