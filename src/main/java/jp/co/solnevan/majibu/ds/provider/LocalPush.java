/*
 * Gives the local_push table's URI and columns. Each row holds a wait in minutes, a message body
 * and a launch target with its code, keyed by local_push_id. getColumns returns the projection.
 */
package jp.co.solnevan.majibu.ds.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class LocalPush implements BaseColumns {

	public static final Uri CONTENT_URI = MajibuContentProvider.BASE_CONTENT_URI
			.buildUpon().appendPath("local_push").build();

	/** ローカルプッシュID */
	public static final String LOCAL_PUSH_ID = "local_push_id";
	/** 種別コード */
	public static final String SHUBETSU_CD = "shubetsu_cd";
	/** 待機時間(分) */
	public static final String WAIT_MINUTES = "wait_minutes";
	/** プッシュ通知本文 */
	public static final String PUSH_MESSAGE = "push_message";
	/** 起動先 */
	public static final String LAUNCH_TARGET = "launch_target";
	/** 起動先cd */
	public static final String LAUNCH_TARGET_CD = "launch_target_cd";

	private LocalPush() {
	}

	/**
	 * Allocates a fresh seven-name array per call, with _id at 0 and local_push_id at 1.
	 */
	public static String[] getColumns() {
		return new String[] { _ID, LOCAL_PUSH_ID, SHUBETSU_CD, WAIT_MINUTES,
				PUSH_MESSAGE, LAUNCH_TARGET, LAUNCH_TARGET_CD };
	}
}
