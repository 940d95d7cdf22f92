/*
 * Gives the coupon_limit table's URI and column names. Each row pairs an entry pattern with a
 * refresh code and with count, multi-place, day and time limits. getColumns packs every name into
 * one projection, starting with _id.
 */
package jp.co.solnevan.majibu.ds.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class CouponLimit implements BaseColumns {

	public static final Uri CONTENT_URI = MajibuContentProvider.BASE_CONTENT_URI
			.buildUpon().appendPath("coupon_limit").build();

	/** 種別コード */
	public static final String SHUBETSU_CD = "shubetsu_cd";
	/** エントリーパターン */
	public static final String ENTRY_PATTERN = "entry_pattern";
	/** エントリーパターン名 */
	public static final String ENTRY_PATTERN_NAME = "entry_pattern_name";
	/** リフレッシュコード */
	public static final String REFRESH_CD = "refresh_cd";
	/** エントリー可能数 */
	public static final String COUNT_LIMIT = "count_limit";
	/** マルチプレイス制限 */
	public static final String MULTI_PLACE_LIMIT = "multi_place_limit";
	/** 日数制限 */
	public static final String DATE_LIMIT = "date_limit";
	/** 時間制限 */
	public static final String TIME_LIMIT = "time_limit";

	private CouponLimit() {
	}

	/**
	 * Returns a new nine-name array on each call. Reading use_count-style limits by index means
	 * count_limit is at 5 and time_limit at 8.
	 */
	public static String[] getColumns() {
		return new String[] { _ID, SHUBETSU_CD, ENTRY_PATTERN,
				ENTRY_PATTERN_NAME, REFRESH_CD, COUNT_LIMIT, MULTI_PLACE_LIMIT,
				DATE_LIMIT, TIME_LIMIT };
	}

}
