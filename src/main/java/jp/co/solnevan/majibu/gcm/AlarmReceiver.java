/*
 * Turns a fired local-push alarm into a status-bar notification whose tap target depends on the
 * stored push record. onReceive copies the push ID, title and message from the broadcast extras
 * into fields and picks the screen to open: ID 0 goes straight to the share screen, and any other
 * ID is looked up in the local-push table and routed by its launch target. setNotification then
 * posts the notification under the push ID. For the SDS launch target, an inner listener is handed
 * to NotificationUtil.check, and its onNotify refreshes the SDS tables and reposts, reading the
 * fields left by the latest onReceive.
 */
package jp.co.solnevan.majibu.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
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
import jp.co.solnevan.majibu.activity.ShareAfterNotificationActivity;
import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.ds.dao.LocalPushDao;
import jp.co.solnevan.majibu.ds.dao.SdsNotificationsDao;
import jp.co.solnevan.majibu.ds.entity.LocalPushEntity;
import jp.co.solnevan.majibu.ds.entity.SdsNotificationsEntity;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuUtils;

import calvizo.sds.notification.DefaultNotificationListener;
import calvizo.sds.util.NotificationUtil;

public class AlarmReceiver extends BroadcastReceiver {

	/** デバッグ用タグ */
    private static final String TAG = "AlarmReceiver";

	/**
	 * Per-broadcast state shared by onReceive, setNotification and the inner listener, which read
	 * these fields instead of taking parameters, so onReceive must fill them first. The ID is also
	 * the notification ID and the PendingIntent request code.
	 */
	private int mLocalPushId;
	private String mLocalPushTitle;
	private String mLocalPushMessage;

    /**
		 * セットされたPendingIntentが動くタイミングで実行される
		 *
		 * @param context
		 * @param intent
		 */
    @Override
    public void onReceive(Context context, Intent intent) {
    	LogUtil.d(TAG, "onReceive()");

    	// A missing ID extra gives -1, which is not 0 and so takes the database branch; title and
    	// message stay null when their extras are absent.
    	mLocalPushId = intent.getIntExtra("local_notification_id", -1);
    	mLocalPushTitle = intent.getStringExtra("local_notification_title");
    	mLocalPushMessage = intent.getStringExtra("local_notification_message");
    	LogUtil.d(TAG, "push id : " + mLocalPushId);

        Intent targetIntent = new Intent(Intent.ACTION_MAIN);
        targetIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // ローカルプッシュID:0 なら アンケート起動
        if(mLocalPushId == 0){
        	targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	targetIntent.setClass(context, ShareAfterNotificationActivity.class);
        } else {
        	// DBよりローカルプッシュ情報を取得する
        	LocalPushDao localPushDao = new LocalPushDao(context);
        	LocalPushEntity localPushEntity = localPushDao.getLocalPushEntitiesByLocalPushId(mLocalPushId);
        	// With no matching record the method returns early, so no notification is posted for
        	// this alarm.
        	if(localPushEntity == null){
        		return;
        	}

        	// Any launch target other than 0, 1 or 2 leaves the intent with only its action and
        	// category, with no class and no flags set.
        	switch(localPushEntity.getLaunchTarget()){
        	case 0: // TOP
        		targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        		targetIntent.setClass(context, MajiTopActivity.class);
        		break;
        	case 1: // 業種別詳細
        		// The category code is handed to the detail screen through the shared application
        		// state, not through an intent extra.
        		MajibuApplication.getMajiState().setShubetsuCd(localPushEntity.getLaunchTargetCd());
	        	targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	            targetIntent.setClass(context, MajiDetailActivity.class);
    			break;
        	case 2: // SDS詳細画面
        		// The notification posted now opens the top screen. If check returns true,
        		// onNotify later reposts it under the same ID, which replaces it.
        		NotificationUtil.check(context, new OnNotificationListener(context));
        		targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        		targetIntent.setClass(context, MajiTopActivity.class);
	        	break;
        	}
        }

		// ローカルプッシュからの起動
		targetIntent.putExtra("from_local_push", true);

		// setNotification takes the title, message and ID from the fields set at the start of
		// onReceive.
		setNotification(context, targetIntent);
    }

    private void setNotification(final Context context, final Intent targetIntent) {

    	NotificationManager nm = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

		// The channel ID string matches the one MessagingService registers its channel under; on
		// Android 8 and later a notification posted to an unregistered channel is not shown.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext(), "majibu_default_notification_channel");

		builder.setSmallIcon(R.drawable.icon_notification);

		// A null title leaves the title unset, while the message is passed on even when it is
		// null.
		if(mLocalPushTitle != null) {
			builder.setContentTitle(mLocalPushTitle);
		}

        builder.setContentText(mLocalPushMessage);

        builder.setAutoCancel(true);

		// FLAG_CANCEL_CURRENT cancels an earlier pending intent with the same request code (the
		// push ID) and an equal intent, extras not compared, so a tap delivers the new extras.
		// From Android 12 (API S) a mutability flag is required, hence FLAG_IMMUTABLE there.
		PendingIntent pendingIntent = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
		{
			pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), mLocalPushId, targetIntent,
					PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		}
		else{
			pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), mLocalPushId, targetIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		}

		builder.setContentIntent(pendingIntent);

		builder.setChannelId("majibu_default_notification_channel");

		Notification notification = builder.build();
        // Each push ID owns one notification slot, so two alarms with the same ID leave a single
        // entry in the status bar.
        nm.notify(mLocalPushId, notification);
    }

	/**
     * SDS DB更新処理
     *
     */
	private class OnNotificationListener extends DefaultNotificationListener{

		OnNotificationListener(Context context) {
			super(context);
		}

		/**
		 * The version and stop-service callbacks have empty bodies, so those results are ignored
		 * by this receiver.
		 */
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
			// Any RuntimeException below ends here: a missing push record (null entity), a
			// non-numeric code in parseInt or a failed lookup. No repost happens, so the
			// notification from onReceive stays as posted.
			try {
				// SDS DB更新
				MajibuUtils.updateSdsDb(mContext, list);

				Intent targetIntent = new Intent(Intent.ACTION_MAIN);
		    	targetIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		    	LocalPushDao localPushDao = new LocalPushDao(mContext);
		    	// Reads mLocalPushId from the enclosing receiver, that is, the ID set by the most
		    	// recent onReceive on this instance.
		    	LocalPushEntity localPushEntity = localPushDao.getLocalPushEntitiesByLocalPushId(mLocalPushId);

		    	SdsNotificationsDao sdsDao = new SdsNotificationsDao(mContext);
		    	// For SDS pushes the launch-target code holds the notice number, e.g. "42" becomes
		    	// 42; null or "abc" makes parseInt throw NumberFormatException.
		    	int notificationNo = Integer.parseInt(localPushEntity.getLaunchTargetCd());
		    	SdsNotificationsEntity sdsNotListEntity = sdsDao.getEntityByNotificationNo(notificationNo);
		    	// The detail screen is chosen only when the notice exists after the update and the
		    	// user passes its member-type, category and birthday-range filter; otherwise the
		    	// top screen.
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

				// ローカルプッシュからの起動
				targetIntent.putExtra("from_local_push", true);

				// Reposts through the enclosing setNotification with the same push ID, replacing
				// the notification posted by onReceive.
				setNotification(mContext, targetIntent);

			} catch (RuntimeException e) {
			  	// 開発用 アプリが落ちたことが分かるようにトーストを出す
				if (MajibuUtils.isDebuggable(mContext)) {
					Toast.makeText(mContext, "SDSチェックで何らかのエラー", Toast.LENGTH_SHORT).show();
				}
				LogUtil.e(TAG, "versionInfoList RuntimeException", e);
			}
		}
	}

}
