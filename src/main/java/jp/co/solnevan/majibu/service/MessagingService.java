/*
 * Receives push messages through LegacyMessagingService and turns them into notifications on one
 * default channel. A message is a comma-separated string of title, body, then optional "type=" and
 * "notification_no=" items. createNotification splits it, keeps title and body in fields and calls
 * createTargetIntent, which stores type and notice number in fields and picks the tap target. For
 * NOTICE and NOTICE_DETAIL it also starts NotificationUtil.check with the inner listener, whose
 * onNotify refreshes the SDS tables and reposts with a more specific target. The service posts
 * every notification under ID -1, so each new post replaces the previous one.
 */
package jp.co.solnevan.majibu.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import java.util.List;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.activity.MajiDetailActivity;
import jp.co.solnevan.majibu.activity.MajiTopActivity;
import jp.co.solnevan.majibu.activity.SdsNotificationDetailActivity;
import jp.co.solnevan.majibu.activity.SdsNotificationListActivity;
import jp.co.solnevan.majibu.ds.dao.MajiInfosDao;
import jp.co.solnevan.majibu.ds.dao.SdsNotificationsDao;
import jp.co.solnevan.majibu.ds.entity.SdsNotificationsEntity;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuUtils;

import calvizo.core.util.ConfigUtil;
import calvizo.pusna.rs.LegacyMessagingService;
import calvizo.sds.notification.DefaultNotificationListener;
import calvizo.sds.util.NotificationUtil;

public final class MessagingService extends LegacyMessagingService {

	/** デバッグ用タグ */
	private static final String TAG = "PusnaIntentService";

	/** pusna type param */
	private static final String PUSNA_TYPE_PARAM = "type=";

	private static final String NOTIFICATION_NUMBER_PARAM = "notification_no=";

	private static final String COMMA_CHARACTER = ",";

	/**
	 * Messages with fewer than two comma-separated parts are dropped; parts from index 2 onward
	 * are scanned for parameters.
	 */
	private static final int MIN_CONTENTS_SIZE = 2;
	private static final int MESSAGE_INDEX_TITLE = 0;
	private static final int MESSAGE_INDEX_CONTENTS = 1;
	private static final int ID_START_INDEX = 2;

	/** pusna type */
	private String mPusnaType;

	/** SDS連番 */
	private String mSdsId;

	/**
	 * Set by createNotification before createTargetIntent runs; the listener's onNotify reuses
	 * them for the reposted notification.
	 */
	private String mTitle;
	private String mContents;

	@Override
	protected android.app.Notification createNotification(String message) {
		LogUtil.d(TAG, "createNotification()");

		// Example: "Sale,Today only,type=NOTICE_DETAIL,notification_no=12" gives four parts, title
		// "Sale" and body "Today only". A comma inside the title or body shifts every later part,
		// and split drops trailing empty parts, so "Sale," yields one part and no notification.
		String[] separated = message.split(COMMA_CHARACTER);
		if (separated.length < MIN_CONTENTS_SIZE) {
			return null;
		}

		mTitle = separated[MESSAGE_INDEX_TITLE];
		mContents = separated[MESSAGE_INDEX_CONTENTS];

		// createTargetIntent runs here, after mTitle and mContents are set, because the SDS check
		// it may start reads them later. Request code -1 with FLAG_CANCEL_CURRENT cancels an
		// earlier pending intent only when the intent also matches, extras not compared;
		// FLAG_IMMUTABLE is added where Android 12 requires a mutability flag.
		PendingIntent pendingIntent = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
		{
			pendingIntent = PendingIntent.getActivity(this, -1, createTargetIntent(message),
					PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		}
		else pendingIntent = PendingIntent.getActivity(this, -1, createTargetIntent(message), PendingIntent.FLAG_CANCEL_CURRENT);

		NotificationCompat.Builder builder =
				new NotificationCompat.Builder(this, "majibu_default_notification_channel");

		return setChannelId(builder
				.setSmallIcon(R.drawable.icon_notification)
				.setContentTitle(mTitle)
				.setAutoCancel(true)
				.setContentText(mContents)
				.setContentIntent(pendingIntent))
				.build();
	}

	/**
	 * 遷移インテントを生成。
	 *
	 * @param message プッシュメッセージ
	 * @return 遷移インテント
	 */
	private Intent createTargetIntent(String message) {
		// The target starts at the top screen; when check returns true for NOTICE or NOTICE_DETAIL
		// it keeps that target, and onNotify supplies the specific one in its repost.
		Intent targetIntent = new Intent(Intent.ACTION_MAIN);
		targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		targetIntent.setClass(getApplicationContext(), MajiTopActivity.class);

		String[] separated = message.split(COMMA_CHARACTER);
		if (separated.length < MIN_CONTENTS_SIZE) {
			return null;
		}

		// Cleared so a message without these items does not inherit type or number from the
		// previous one, since onNotify reads these fields.
		mPusnaType = null;
		mSdsId = null;
		// separatedの0,1番めはtitle,message。なので2番目以降が判定対象
		if (separated.length > ID_START_INDEX) {
			// 「type=」と「notification_no=」の値を取得する
			for (int i = ID_START_INDEX; i < separated.length; i++) {
				// 「type=」以降がtype値
				if (separated[i].startsWith(PUSNA_TYPE_PARAM)) {
					mPusnaType = separated[i].substring(PUSNA_TYPE_PARAM.length());
				} else if (separated[i].startsWith(NOTIFICATION_NUMBER_PARAM)) {
					mSdsId = separated[i].substring(NOTIFICATION_NUMBER_PARAM.length());
				}
			}
		}

		// An empty type goes to top. NOTICE and NOTICE_DETAIL start the SDS check. Any other type
		// is treated as a category code and opens the detail screen only if that category has open
		// information for the current date, else top.
		if (MajibuUtils.isEmptyString(mPusnaType)) {
			// typeが空の場合はTOPへ遷移
			targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			targetIntent.setClass(getApplicationContext(), MajiTopActivity.class);

		} else if (mPusnaType.equals("NOTICE")) {
			// NoticeされているSDSをサーバから取得、またサーバに登録されているSDSをさらに取得して、各種DB更新する
			if (!NotificationUtil.check(getApplicationContext(), new OnNotificationListener(getApplicationContext()))) {
				targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				targetIntent.setClass(getApplicationContext(), MajiTopActivity.class);
			}
		} else if (mPusnaType.equals("NOTICE_DETAIL")) {
			// NoticeされているSDSをサーバから取得、またサーバに登録されているSDSをさらに取得して、各種DB更新する
			if (!NotificationUtil.check(getApplicationContext(), new OnNotificationListener(getApplicationContext()))) {
				targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				targetIntent.setClass(getApplicationContext(), MajiTopActivity.class);
			}
		} else if (isMajiDetailOpenMajiType(mPusnaType)) {
			// messageで指定されたマジ種別が公開中ならばマジ詳細画面に遷移する
			targetIntent.putExtra("from_pusna_goto_detail", true);
			targetIntent.putExtra("maji_shubetsu_cd", mPusnaType);
			targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			targetIntent.setClass(getApplicationContext(), MajiDetailActivity.class);
		} else {
			targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			targetIntent.setClass(getApplicationContext(), MajiTopActivity.class);
		}
		// PUSNAからの起動
    	targetIntent.putExtra("from_pusna", true);

		return targetIntent;
	}

	/**
	 * messageにある種別CDのマジ情報が公開中か否か
	 *
	 * @param shubetsuCd 種別CD
	 * @return 種別CDのマジ情報が公開中
	 */
	private boolean isMajiDetailOpenMajiType(String shubetsuCd) {
		// 種別CDが空の場合は無条件にfalseを返す
		if (MajibuUtils.isEmptyString(shubetsuCd)) {
			return false;
		}

		// 現在日付文字列取得
		String currentDateString = MajibuUtils.getCurrentDateString(this);
		// message(種別CD)の公開中マジ情報が存在するかを確認
		MajiInfosDao majiInfosDao = new MajiInfosDao(this);
		// True only when the DAO finds an entry open on the current date string for this code.
		return majiInfosDao.getOpenMajiInfosEntityByShubetsuCd(shubetsuCd, currentDateString) != null;
	}

	@Override
	protected void sendNotification(String message) {
		// 通知バーに通知を表示
		NotificationManager mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		// A null result, from a message with fewer than two parts, posts nothing and only logs.
		Notification notification = createNotification(message);
		if (notification == null) {
			LogUtil.d(TAG, "create notification error");
		} else {
			mNotificationManager.notify(-1, notification);
		}

		if (ConfigUtil.isDebug()) {
			LogUtil.d(TAG, "Posted: " + message);
		}
	}

	/**
     * SDS DB更新処理
     *
     */
	private class OnNotificationListener extends DefaultNotificationListener{

		OnNotificationListener(Context context) {
			super(context);
		}

		@Override
		public void onVersionNotified(List<NotificationUtil.AppVersionInfo> versionInfoList) {
		}

		@Override
		public void onStopServiceNotified(List<NotificationUtil.AppVersionInfo> versionInfoList, NotificationUtil.AppVersionInfo versionInfo) {
		}

		@Override
		public void onNotify(List<NotificationUtil.AppVersionInfo> versionInfoList, List<NotificationUtil.AppNotificationInfo> list) {
			super.onNotify(versionInfoList, list);

			LogUtil.d(TAG, "OnNotificationListener onNotify()");

			// SDS用DB
			SdsNotificationsDao sdsDao = new SdsNotificationsDao(mContext);
			// Any RuntimeException below stops the repost and leaves the first notification in
			// place, for example NumberFormatException when mSdsId is null or not numeric. The
			// toast appears only on debuggable builds.
			try {
				// SDS DB更新
				MajibuUtils.updateSdsDb(mContext, list);

				Intent targetIntent = new Intent(Intent.ACTION_MAIN);
		    	targetIntent.addCategory(Intent.CATEGORY_LAUNCHER);

				// The type comes from the enclosing service field, so it reflects the most recent
				// createTargetIntent call.
				if ("NOTICE".equals(MessagingService.this.mPusnaType)) {
					// SDSリスト件数取得
					int normalSdsCount = sdsDao.getNormalSdsCountByDisplayCondition(mContext);
					// SDS表示件数が0件ならTOPへ遷移
					if (normalSdsCount > 0) {
						targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						targetIntent.setClass(mContext, SdsNotificationListActivity.class);
					} else {
						targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						targetIntent.setClass(mContext, MajiTopActivity.class);
					}
				} else if ("NOTICE_DETAIL".equals(MessagingService.this.mPusnaType)) {
					SdsNotificationsDao sdsNotificationsDao = new SdsNotificationsDao(mContext);
					// mSdsId is the text after "notification_no=", e.g. "12" becomes 12.
					int notificationNo = Integer.parseInt(MessagingService.this.mSdsId);
					SdsNotificationsEntity sdsNotListEntity = sdsNotificationsDao.getEntityByNotificationNo(notificationNo);
					if(sdsNotListEntity != null){
						// 絞込み条件チェック
						if(MajibuUtils.checkSdsCondition(mContext,
								sdsNotListEntity.getMemberType(),
						  		sdsNotListEntity.getShubetsuCd(),
								sdsNotListEntity.getBirthdayFrom(),
								sdsNotListEntity.getBirthdayTo())){
							// SDSお知らせ詳細
							targetIntent.putExtra("notification_no", notificationNo);
							targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							targetIntent.setClass(mContext, SdsNotificationDetailActivity.class);
						}else{
							// TOP
							targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				        	targetIntent.setClass(mContext, MajiTopActivity.class);
						}
					}else{
						// TOP
						targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			        	targetIntent.setClass(mContext, MajiTopActivity.class);
					}
				}

				// PUSNAからの起動
		    	targetIntent.putExtra("from_pusna", true);

				// Built like the notification in createNotification and posted under the same ID
				// -1, so it replaces that first notification with the new target.
				PendingIntent pendingIntent = null;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
				{
					pendingIntent = PendingIntent.getActivity(mContext, -1, targetIntent,
							PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				}
				else pendingIntent = PendingIntent.getActivity(mContext, -1, targetIntent, PendingIntent.FLAG_CANCEL_CURRENT);

				NotificationCompat.Builder builder =
						new NotificationCompat.Builder(mContext, "majibu_default_notification_channel");

				android.app.Notification notification = setChannelId(builder
						.setSmallIcon(R.drawable.icon_notification)
						.setContentTitle(mTitle)
						.setAutoCancel(true)
						.setContentText(mContents)
						.setContentIntent(pendingIntent))
						.build();

				NotificationManager mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
				mNotificationManager.notify(-1 ,notification);
			} catch (RuntimeException e) {
				// 開発用 アプリが落ちたことが分かるようにトーストを出す
				if (MajibuUtils.isDebuggable(mContext)) {
					Toast.makeText(mContext, "SDSチェックで何らかのエラー", Toast.LENGTH_SHORT).show();
				}
				LogUtil.e(TAG, "versionInfoList RuntimeException", e);
			}
		}
	}

	/**
	 * @see LegacyMessagingService#createNotificationChannel()
	 */
	@Override
	protected NotificationChannel createNotificationChannel() {
		// Returns null when getNotificationManager() gives null. Otherwise it registers and
		// returns a default-importance channel without vibration, lights or badge, showing full
		// content on the lock screen.
		NotificationChannel notificationChannel = null;
		if (getNotificationManager() != null)
		{
			final String channelName = getString(R.string.notification_channel_default);
			notificationChannel = new NotificationChannel("majibu_default_notification_channel",
					channelName,
					NotificationManager.IMPORTANCE_DEFAULT);

			notificationChannel.enableVibration(false);
			notificationChannel.enableLights(false);
			notificationChannel.setShowBadge(false); // バッジ非表示
			notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

			// Creating a channel whose ID already exists only updates its name and description, so
			// the vibration, light and badge settings take effect on first creation.
			NotificationManager notificationManager = getSystemService(NotificationManager.class);
			if (notificationManager != null)
			{
				notificationManager.createNotificationChannel(notificationChannel);
			}
		}

		return notificationChannel;
	}

	/**
	 * @see LegacyMessagingService#getNotificationChannelId()
	 */
	@Override
	protected String getNotificationChannelId() {
		// The same ID as the channel created above and the builders in this service and in
		// AlarmReceiver.
		return "majibu_default_notification_channel";
	}
}
