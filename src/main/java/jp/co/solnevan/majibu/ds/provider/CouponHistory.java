/*
 * Names the coupon_history table and its columns for provider queries. It records a coupon per
 * place, with a use count and a last-use date, keyed by kind code.
 */
package jp.co.solnevan.majibu.ds.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class CouponHistory implements BaseColumns {

	public static final Uri CONTENT_URI = MajibuContentProvider.BASE_CONTENT_URI
			.buildUpon().appendPath("coupon_history").build();

	/** 種別コード */
	public static final String SHUBETSU_CD = "shubetsu_cd";
	/** place_id */
	public static final String PLACE_ID = "place_id";
	/** coupon_id */
	public static final String COUPON_ID = "coupon_id";
	/** クーポン種別フラグ */
	public static final String COUPON_SHUBETSU_FLG = "coupon_shubetsu_flg";
	/** 最終クーポン利用日 */
	public static final String LAST_USE_DATE = "last_use_date";
	/** クーポン利用件数 */
	public static final String USE_COUNT = "use_count";

	private CouponHistory() {
	}

	/**
	 * Builds the projection fresh on each call, with _id at index 0 and use_count last at index 6.
	 */
	public static String[] getColumns() {
		return new String[] { _ID, SHUBETSU_CD, PLACE_ID, COUPON_ID,
				COUPON_SHUBETSU_FLG, LAST_USE_DATE, USE_COUNT };
	}
}
