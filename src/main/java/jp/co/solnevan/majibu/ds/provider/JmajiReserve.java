/*
 * Declares the jmaji_reserve table for the content provider: its URI and the column names for
 * reservation windows, kickoff time, flag, URL, stadium and five spare text columns. Unlike most
 * tables here, it declares no kind code column. getColumns joins them into one projection.
 */
package jp.co.solnevan.majibu.ds.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class JmajiReserve implements BaseColumns {

	public static final Uri CONTENT_URI = MajibuContentProvider.BASE_CONTENT_URI
			.buildUpon().appendPath("jmaji_reserve").build();

	/** アウェイクライアントID */
	public static final String CLIENT_ID_AWAY = "client_id_away";
	/** ホームクライアントID */
	public static final String CLIENT_ID_HOME = "client_id_home";
	/** 予約開始日時 */
	public static final String RESERVE_START_DATE = "reserve_start_date";
	/** 予約終了日時 */
	public static final String RESERVE_END_DATE = "reserve_end_date";
	/** キックオフ日時 */
	public static final String KICK_OFF_DATE = "kick_off_date";
	/** 予約フラグ */
	public static final String RESERVE_FLG = "reserve_flg";
	/** 予約URL */
	public static final String RESERVE_URL = "reserve_url";
	/** スタジアム名 */
	public static final String STADIUM_NAME = "stadium_name";
	/** その他1 */
	public static final String ETC1 = "etc1";
	/** その他2 */
	public static final String ETC2 = "etc2";
	/** その他3 */
	public static final String ETC3 = "etc3";
	/** その他4 */
	public static final String ETC4 = "etc4";
	/** その他5 */
	public static final String ETC5 = "etc5";

	private JmajiReserve() {
	}

	public static String[] getColumns() {
		// The array puts client_id_home before client_id_away, the reverse of the field order. A
		// cursor from this projection therefore has home at index 1 and away at index 2, and
		// index-based reads must use that mapping. A new array is built on every call.
		return new String[] { _ID, CLIENT_ID_HOME, CLIENT_ID_AWAY,
				RESERVE_START_DATE, RESERVE_END_DATE, KICK_OFF_DATE,
				RESERVE_FLG, RESERVE_URL, STADIUM_NAME, ETC1, ETC2, ETC3,
				ETC4, ETC5 };
	}
}
