package calvizo.sds.notification;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

import calvizo.sds.util.NotificationUtil;
import calvizo.sds.util.NotificationUtil.AppNotificationInfo;
import calvizo.sds.util.NotificationUtil.AppVersionInfo;

/**
 * The default handling of NotificationUtil.check: notices are left to subclasses; a version-up or
 * stop-service notice is shown as a dialog when the context is a running Activity.
 */
public class DefaultNotificationListener implements NotificationUtil.NotificationListener {

    protected Context mContext;

    public DefaultNotificationListener(Context context) {
        mContext = context;
    }

    @Override
    public void onNotify(List<AppVersionInfo> versionInfoList, List<AppNotificationInfo> notificationInfoList) {
    }

    /**
     * Shows the newest version's message with an OK button.
     */
    @Override
    public void onVersionNotified(List<AppVersionInfo> versionInfoList) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(versionInfoList.get(0).message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Shows the stop-service message; OK finishes the activity.
     */
    @Override
    public void onStopServiceNotified(List<AppVersionInfo> versionInfoList, AppVersionInfo current) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(current.message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }

    /**
     * The context as an Activity that is not finishing, else null.
     */
    private Activity getActivity() {
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            return (Activity) mContext;
        }
        return null;
    }
}
