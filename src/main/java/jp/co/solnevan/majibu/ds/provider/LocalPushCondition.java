/*
 * Describes the local_push_condition table, whose rows carry a local_push_id column of the same
 * name as in LocalPush, along with platform conditions and hit-count bounds. Callers use the URI
 * and getColumns for provider queries.
 */
package jp.co.solnevan.majibu.ds.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class LocalPushCondition implements BaseColumns {

	public static final Uri CONTENT_URI = MajibuContentProvider.BASE_CONTENT_URI
			.buildUpon().appendPath("local_push_condition").build();

	/** 条件ID */
	public static final String CONDITION_ID = "condition_id";
	/** ローカルプッシュID */
	public static final String LOCAL_PUSH_ID = "local_push_id";
	/** 種別コード */
	public static final String SHUBETSU_CD = "shubetsu_cd";
	/** 条件(iOS) */
	public static final String IOS_CONDITION = "ios_condition";
	/** 条件（Android） */
	public static final String ANDROID_CONDITION = "android_condition";
	/** 最大ヒット数 */
	public static final String MAX_HIT_COUNT = "max_hit_count";
	/** 最小ヒット数 */
	public static final String MIN_HIT_COUNT = "min_hit_count";

	private LocalPushCondition() {
	}

	/**
	 * Returns eight names in a new array. min_hit_count comes last at index 7, after max_hit_count
	 * at 6, so index-based reads must follow this order.
	 */
	public static String[] getColumns() {
		return new String[] { _ID, CONDITION_ID, LOCAL_PUSH_ID, SHUBETSU_CD,
				IOS_CONDITION, ANDROID_CONDITION, MAX_HIT_COUNT, MIN_HIT_COUNT };
	}
}
