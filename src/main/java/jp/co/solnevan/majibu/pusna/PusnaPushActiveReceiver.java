/*
 * Decides which screen to open when the user taps a push notification. After an app version change
 * it restarts at the splash screen. When the app is already in front it does nothing. Otherwise it
 * records the launch, re-registers the device and routes by the push type read from the intent.
 * The two notice types hand routing to OnNotificationListener through NotificationUtil.check, and
 * that listener refreshes the notification table before choosing the list, detail or top screen.
 * Other types open the detail screen only when an open record exists for today. Type and id are
 * kept in fields so the listener can read them when it is called back.
 */
package jp.co.solnevan.majibu.pusna;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.util.List;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.activity.MajiDetailActivity;
import jp.co.solnevan.majibu.activity.MajiTopActivity;
import jp.co.solnevan.majibu.activity.SdsNotificationDetailActivity;
import jp.co.solnevan.majibu.activity.SdsNotificationListActivity;
import jp.co.solnevan.majibu.activity.SplashActivity;
import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.ds.dao.MajiInfosDao;
import jp.co.solnevan.majibu.ds.dao.SdsNotificationsDao;
import jp.co.solnevan.majibu.ds.entity.SdsNotificationsEntity;
import jp.co.solnevan.majibu.log.sitecatalyst.SiteCatalyst;
import jp.co.solnevan.majibu.task.GetServerCurrentDateTask;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;

import calvizo.sds.notification.DefaultNotificationListener;
import calvizo.sds.util.NotificationUtil;

public final class PusnaPushActiveReceiver
	extends BroadcastReceiver {

    private static final String TAG = "PusnaPushActiveReceiver";

    /**
     * Push type from the intent extra. onReceive branches on it, and the listener reads it again
     * to choose between the list and the detail screen.
     */
    private String mPusnaType;
    /**
     * Notification number as text, which the listener parses for NOTICE_DETAIL. It is reset to
     * empty on each broadcast before the extras are read.
     */
    private String mSdsId;
    /**
     * Context of the latest broadcast. The helper and the inner listener use it instead of taking
     * a parameter.
     */
    private Context mContext;

    @Override
    public void onReceive(final Context context, final Intent intent) {
    	LogUtil.d(TAG, "onReceive()");

    	// Stored before any branch runs, because isMajiDetailOpenMajiType and the listener read
    	// the field rather than the argument.
    	mContext = context;
        // After a version change the stored type is cleared and the app restarts at the splash
        // screen, so the push extras are never read or tracked.
        if (MajibuUtils.isAppVersionUp(mContext)) {
            LogUtil.d(TAG, "isAppVersionUp");
            MajibuApplication.getMajiState().setShubetsuCd(null);
            Intent startIntent = new Intent(mContext, SplashActivity.class);
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(startIntent);
        } else if (MajibuUtils.isAppForegroundRunning()) {
            LogUtil.d(TAG, "isAppForegroundRunning");
            return;
        } else {
            // Fetches the server date asynchronously with no callback, and routing continues
            // without waiting for it.
            MajibuUtils.execAsync(new GetServerCurrentDateTask(context), null);


            // These defaults hold only for a null intent; a present intent that lacks these extras
            // gives null values instead.
            String pushMessage = "";
            mSdsId = "";
            if (intent != null) {
                mPusnaType = intent.getStringExtra("from_pusna_shubetsu");
                pushMessage = intent.getStringExtra("from_pusna_message");
                mSdsId = intent.getStringExtra("from_pusna_sds_no");
            }
            LogUtil.d(TAG, "mPusnaType : " + mPusnaType);

            SiteCatalyst.actionTrackingStartApp(mContext, SiteCatalyst.LaunchType.REMOTE_PUSH, pushMessage);

            // When offline, the tracking call above has still run, but launch recording and
            // registration are skipped and the top screen opens with the stored type cleared; the
            // toast appears only in debuggable builds.
            if (!MajibuUtils.isNetworkAvailable(mContext)) {
            	LogUtil.d(TAG, "isNotNetworkAvailable");
                MajibuApplication.getMajiState().setShubetsuCd(null);
                if (MajibuUtils.isDebuggable(mContext)) {
                    Toast
                        .makeText(
                            mContext,
                            mContext
                                .getString(R.string.label_dialog_common_network_error),
                            Toast.LENGTH_SHORT)
                        .show();
                }
                Intent topIntent = new Intent(mContext, MajiTopActivity.class);
                topIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(topIntent);
                return;
            }

            // The launch time is saved in epoch milliseconds, before device registration is
            // attempted.
            long d = System.currentTimeMillis();

            SharedPreferencesUtils
                .savePusnaLastPushLaunchAt(mContext, d);

            PusnaDeviceRegistrar.registerWithServer(mContext);

            // Every branch below reuses this one MAIN/LAUNCHER intent and changes only its flags,
            // target class and extras.
            Intent startMainIntent = new Intent("android.intent.action.MAIN");
            startMainIntent.addCategory("android.intent.category.LAUNCHER");
            // A missing or empty push type opens the top screen, reusing an existing instance
            // through SINGLE_TOP and CLEAR_TOP.
            if (MajibuUtils.isEmptyString(mPusnaType)) {
                startMainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startMainIntent.setClass(mContext, MajiTopActivity.class);
                MajibuApplication.getMajiState().setShubetsuCd(null);
                mContext.startActivity(startMainIntent);
            } else if (mPusnaType.equals("NOTICE")) {
                // When check returns true, OnNotificationListener starts the screen; when it
                // returns false, the top screen opens here instead.
                if (NotificationUtil
                    .check(mContext, new OnNotificationListener(mContext))) {
                    // the listener starts the next screen
                } else {
                    startMainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startMainIntent.setClass(mContext, MajiTopActivity.class);
                    MajibuApplication.getMajiState().setShubetsuCd(null);
                    mContext.startActivity(startMainIntent);
                }
            } else if (mPusnaType.equals("NOTICE_DETAIL")) {
                if (NotificationUtil
                    .check(mContext, new OnNotificationListener(mContext))) {
                    // the listener starts the next screen
                } else {
                    startMainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startMainIntent.setClass(mContext, MajiTopActivity.class);
                    MajibuApplication.getMajiState().setShubetsuCd(null);
                    mContext.startActivity(startMainIntent);
                }
            } else {
                // Other types open the detail screen only if an open record for this type exists
                // today. The type is kept in the shared state and the from_pusna flag is set, and
                // CLEAR_TASK replaces the whole task. Otherwise the top screen opens and the state
                // is cleared.
                if (isMajiDetailOpenMajiType(mPusnaType)) {
                    MajibuApplication.getMajiState()
                        .setShubetsuCd(mPusnaType);
                    startMainIntent.putExtra("from_pusna", true);
                    startMainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startMainIntent.setClass(mContext, MajiDetailActivity.class);
                    mContext.startActivity(startMainIntent);
                } else {
                    startMainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startMainIntent.setClass(mContext, MajiTopActivity.class);
                    MajibuApplication.getMajiState().setShubetsuCd(null);
                    mContext.startActivity(startMainIntent);
                }
            }
        }
    }

    /**
     * Returns false for an empty code. Otherwise it asks the DAO for an open record matching the
     * code and today's date string, and returns true when one is found.
     */
    private boolean isMajiDetailOpenMajiType(final String shubetsuCd) {

        if (MajibuUtils.isEmptyString(shubetsuCd)) {
            return false;
        }
        String today = MajibuUtils
            .getCurrentDateString(mContext);
        MajiInfosDao dao = new MajiInfosDao(mContext);
        return dao
            .getOpenMajiInfosEntityByShubetsuCd(
                shubetsuCd, today) != null;
    }


    /**
     * Callback for NotificationUtil.check. Only onNotify starts a screen, and it uses the
     * enclosing receiver's mContext, mPusnaType and mSdsId.
     */
    private class OnNotificationListener
        extends DefaultNotificationListener {

        OnNotificationListener(final Context context) {
            super(context);
        }

        /**
         * Left empty, so version notices start no screen from this receiver.
         */
        @Override
        public void onVersionNotified(
                final List<NotificationUtil.AppVersionInfo> notificationList) {
        }

        @Override
        public void onNotify(final List<NotificationUtil.AppVersionInfo> versionInfoList,
                final List<NotificationUtil.AppNotificationInfo> notificationInfoList) {
            // The base handling runs first, and then this receiver's routing follows.
            super.onNotify(versionInfoList, notificationInfoList);

            LogUtil.d(TAG, "OnNotificationListener onNotify()");

            SdsNotificationsDao dao = new SdsNotificationsDao(mContext);
            SdsNotificationsEntity entity = null;
            try {
                // The table is updated before the count and lookup below, so both see the
                // notifications just received.
                MajibuUtils.updateSdsDb(mContext, notificationInfoList);
                Intent startSdsIntent = new Intent("android.intent.action.MAIN");
                startSdsIntent.addCategory("android.intent.category.LAUNCHER");
                if ("NOTICE".equals(mPusnaType)) {
                    // NOTICE opens the list when at least one normal notification passes its
                    // display condition, and opens the top screen otherwise.
                    if (dao.getNormalSdsCountByDisplayCondition(mContext) > 0) {
                        startSdsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startSdsIntent.setClass(mContext,
                            SdsNotificationListActivity.class);
                        MajibuApplication.getMajiState().setShubetsuCd(null);
                    } else {
                        startSdsIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startSdsIntent.setClass(mContext, MajiTopActivity.class);
                        MajibuApplication.getMajiState().setShubetsuCd(null);
                    }
                } else if ("NOTICE_DETAIL".equals(mPusnaType)) {
                    SdsNotificationsDao sdsDao = new SdsNotificationsDao(mContext);
                    // A null, empty or non-numeric id throws NumberFormatException. The entity
                    // then stays null and the top screen opens.
                    int notificationNo = 0;
                    try {
                        notificationNo = Integer.parseInt(mSdsId);
                        entity = sdsDao.getEntityByNotificationNo(notificationNo);
                    } catch (NumberFormatException e) {
                        LogUtil.e(TAG, "notification no NumberFormatException", e);
                    }
                    // The detail screen opens only for an existing record that passes
                    // checkSdsCondition on its member type, code and birthday range. For example,
                    // mSdsId "12" is parsed to 12, and 12 is passed as the notification_no extra.
                    if (entity != null
                            && MajibuUtils.checkSdsCondition(
                                mContext,
                                entity.getMemberType(),
                                entity.getShubetsuCd(),
                                entity.getBirthdayFrom(),
                                entity.getBirthdayTo())) {
                        startSdsIntent.putExtra("notification_no", notificationNo);
                        startSdsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startSdsIntent.setClass(
                            mContext,
                            SdsNotificationDetailActivity.class);
                        MajibuApplication.getMajiState().setShubetsuCd(null);
                    } else {
                        startSdsIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startSdsIntent.setClass(mContext, MajiTopActivity.class);
                        MajibuApplication.getMajiState().setShubetsuCd(null);
                    }
                }
                // Starts whichever target the branch above set.
                mContext.startActivity(startSdsIntent);
            } catch (RuntimeException e) {
                if (MajibuUtils.isDebuggable(mContext)) {
                    Toast
                        .makeText(mContext,
                            "SDSチェックで何らかのエラー",
                            Toast.LENGTH_SHORT).show();
                }
                LogUtil.e(TAG, "versionInfoList RuntimeException", e);
            }
        }

        /**
         * Left empty, so stop-service notices start no screen.
         */
        @Override
        public void onStopServiceNotified(
                final List<NotificationUtil.AppVersionInfo> notifcationList,
                final NotificationUtil.AppVersionInfo stopNotification) {
        }
    }
}
