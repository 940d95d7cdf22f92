/*
 * Handles a fired local notification when the app is not in the foreground and chooses which
 * screen to open. Without a network it opens the top screen, ID 0 opens the post-share
 * notification screen, and other IDs are looked up in the local push table and routed by launch
 * target to the top screen, a detail screen, or an SDS check. For the SDS case the inner listener
 * routes later, reading the same mLocalPushId field, and opens either the SDS notification detail
 * or the top screen. Every path that opens the top screen clears the type code in the shared app
 * state first.
 */
package jp.co.solnevan.majibu.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.util.List;

import jp.co.solnevan.majibu.activity.MajiDetailActivity;
import jp.co.solnevan.majibu.activity.MajiTopActivity;
import jp.co.solnevan.majibu.activity.SdsNotificationDetailActivity;
import jp.co.solnevan.majibu.activity.ShareAfterNotificationActivity;
import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.ds.dao.LocalPushDao;
import jp.co.solnevan.majibu.ds.dao.SdsNotificationsDao;
import jp.co.solnevan.majibu.ds.entity.LocalPushEntity;
import jp.co.solnevan.majibu.ds.entity.SdsNotificationsEntity;
import jp.co.solnevan.majibu.log.sitecatalyst.SiteCatalyst;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuUtils;

import calvizo.sds.notification.DefaultNotificationListener;
import calvizo.sds.util.NotificationUtil;
import calvizo.sds.util.NotificationUtil.AppNotificationInfo;
import calvizo.sds.util.NotificationUtil.AppVersionInfo;

public class LocalPushActiveReceiver extends BroadcastReceiver {

	private static final String TAG = "LocalPushActiveReceiver";
	/**
	 * Set in onReceive and read later by OnNotificationListener.onNotify, so the listener must
	 * belong to this receiver instance.
	 */
	private int mLocalPushId;

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.d(TAG, "onReceive()");

		// While the app is in the foreground nothing happens, not even tracking.
		if (MajibuUtils.isAppForegroundRunning()) {
            return;
        }

		// A missing extra gives -1, which is not 0, so it goes on to the database lookup below.
		mLocalPushId = intent.getIntExtra("local_notification_id", -1);
		SiteCatalyst.actionTrackingStartApp(context, SiteCatalyst.LaunchType.LOCAL_PUSH, String.valueOf(mLocalPushId));

		if (!MajibuUtils.isNetworkAvailable(context)) {
			MajibuApplication.getMajiState().setShubetsuCd(null);
			Intent intentMain = new Intent(context, MajiTopActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intentMain);
			return;
		}

		if (mLocalPushId == 0) {
			// ローカルプッシュIDが0の場合はシェア後通知のアクティブ通知であるので
			// すぐにシェア後通知画面に遷移
            Intent mainIntent = new Intent(context.getApplicationContext(), ShareAfterNotificationActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(mainIntent);
		} else {
			// ACTION_MAIN with the launcher category is shared by the branches below; each branch
			// that starts an activity sets its own target class and flags.
			Intent mainIntent = new Intent(Intent.ACTION_MAIN);
	        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

	        LocalPushDao localPushDao = new LocalPushDao(context);
	        LocalPushEntity localPushEntity = localPushDao.getLocalPushEntitiesByLocalPushId(mLocalPushId);

	        // Launch target values other than 0, 1 and 2 match no case, so no screen is opened.
	        int localPushTarget = localPushEntity.getLaunchTarget();
	        switch (localPushTarget) {
	        case 0:
	            // トップ画面へ遷移
	            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
	                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	            mainIntent.setClass(context, MajiTopActivity.class);
	            MajibuApplication.getMajiState().setShubetsuCd(null);
	            context.startActivity(mainIntent);
	            break;
	        case 1:
	            // 詳細画面へ遷移
	            MajibuApplication.getMajiState().setShubetsuCd(localPushEntity.getLaunchTargetCd());
	            mainIntent.putExtra("from_local_push", true);
	            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
	                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	            mainIntent.setClass(context, MajiDetailActivity.class);
	            context.startActivity(mainIntent);
	            break;
	        case 2:
	            // SDSチェック後の遷移はリスナーで行う
	            DefaultNotificationListener defaultNotificationListener = new OnNotificationListener(context);
	            // When check returns true nothing is started here and the screen is left to the
	            // listener callbacks; otherwise the top screen opens right away.
	            boolean hasRequiredUpdate = NotificationUtil.check(context, defaultNotificationListener);
	            if (hasRequiredUpdate) {
	                break;
	            }
	            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
	                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	            mainIntent.setClass(context, MajiTopActivity.class);
	            MajibuApplication.getMajiState().setShubetsuCd(null);
	            context.startActivity(mainIntent);
	            break;
	        }
		}
	}

	private class OnNotificationListener extends DefaultNotificationListener {

        OnNotificationListener(Context context) {
            super(context);
        }

        /**
         * Left empty, so this callback and onVersionNotified below open no screen.
         */
        @Override
        public void onStopServiceNotified(List<AppVersionInfo> versionInfoList, AppVersionInfo minVersionInfo) {
            // 何もしない
        }

        @Override
        public void onVersionNotified(List<AppVersionInfo> versionInfoList) {
            // 何もしない
        }

        @Override
        public void onNotify(List<AppVersionInfo> versionInfoList,
                List<AppNotificationInfo> notificationInfoList) {
            super.onNotify(versionInfoList, notificationInfoList);

            LogUtil.d(TAG, "OnNotificationListener onNotify()");

            try {
                // Runs before the lookup, so the notification number below is checked after the
                // received notification list has been written.
                MajibuUtils.updateSdsDb(mContext, notificationInfoList);

                Intent mainIntent = new Intent(Intent.ACTION_MAIN);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                // The entity is read again by mLocalPushId, the field stored in onReceive.
                LocalPushDao localPushDao = new LocalPushDao(mContext);
                LocalPushEntity localPushEntity =
                        localPushDao.getLocalPushEntitiesByLocalPushId(mLocalPushId);

                // 条件を満たす場合は、該当するIDのNotificationNoを指定してSDS詳細へ遷移
                // 満たさない場合は、トップ画面へ遷移
                boolean isValidShubetsuCd = false;
                SdsNotificationsDao sdsNotificationsDao = new SdsNotificationsDao(mContext);
                // A non-numeric launch target code throws NumberFormatException. The entity then
                // stays null and the top screen opens.
                int notoficationNo = 0;
                SdsNotificationsEntity sdsNotificationsEntity = null;
                try {
                    notoficationNo = Integer.parseInt(localPushEntity.getLaunchTargetCd());
                    sdsNotificationsEntity = sdsNotificationsDao
                            .getEntityByNotificationNo(notoficationNo);
                } catch (NumberFormatException e) {
                    LogUtil.e(TAG, "notification no NumberFormatException", e);
                }
                if (sdsNotificationsEntity != null) {
                    // The SDS entry counts as valid only when checkSdsCondition accepts its member
                    // type, type code and birthday range.
                    isValidShubetsuCd = MajibuUtils.checkSdsCondition(mContext,
                            sdsNotificationsEntity.getMemberType(),
                            sdsNotificationsEntity.getShubetsuCd(),
                            sdsNotificationsEntity.getBirthdayFrom(),
                            sdsNotificationsEntity.getBirthdayTo());
                }
                if (isValidShubetsuCd) {
                    // The parsed number is passed on so SdsNotificationDetailActivity knows which
                    // notification to show.
                    mainIntent.putExtra("notification_no", notoficationNo);
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mainIntent.setClass(mContext, SdsNotificationDetailActivity.class);
                    MajibuApplication.getMajiState().setShubetsuCd(null);
                } else {
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mainIntent.setClass(mContext, MajiTopActivity.class);
                    MajibuApplication.getMajiState().setShubetsuCd(null);
                }
                mContext.startActivity(mainIntent);
            } catch (RuntimeException e) {
                // Any RuntimeException from the update or the routing ends here, so no screen is
                // opened; the toast appears only in debuggable builds.
                if (MajibuUtils.isDebuggable(mContext)) {
                    Toast.makeText(mContext, "SDSチェックで何らかのエラー", Toast.LENGTH_SHORT).show();
                }
                LogUtil.e(TAG, "versionInfoList RuntimeException", e);
            }
        }
    }
}
