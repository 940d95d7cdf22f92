package calvizo.sds.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import calvizo.core.task.AsyncTaskRunnerFactory;
import calvizo.core.util.ApplicationUtil;
import calvizo.core.util.ConfigUtil;
import calvizo.sds.model.AbtestResponse;
import calvizo.sds.wrapper.GsonWrapper;

/**
 * SDS notices (notification/): the app's notices, version-up notices and stop-service notices.
 */
public class NotificationUtil {

    /**
     * Callbacks of check, all on the main thread.
     */
    public interface NotificationListener {

        /**
         * Every successful check: all version entries and all notices of the reply.
         */
        void onNotify(List<AppVersionInfo> versionInfoList, List<AppNotificationInfo> notificationInfoList);

        /**
         * Version-up entries newer than the running version, newest first.
         */
        void onVersionNotified(List<AppVersionInfo> versionInfoList);

        /**
         * The running version's service is stopped; current is its stop-service entry.
         */
        void onStopServiceNotified(List<AppVersionInfo> versionInfoList, AppVersionInfo current);
    }

    /**
     * One version entry. type is TYPE_VERSION_UP or TYPE_STOP_SERVICE.
     */
    public static class AppVersionInfo {
        public String versionName;
        public String type;
        public String message;
    }

    /**
     * One notice. properties holds category, title, content, importance, memberType, shubetsuCd,
     * birthdayFrom and birthdayTo.
     */
    public static class AppNotificationInfo {
        public int number;
        public Date termFrom;
        public Date termTo;
        private Map<String, String> properties;

        public String getProperty(String key) {
            return properties != null ? properties.get(key) : null;
        }
    }

    /** A newer version is available. */
    public static final String TYPE_VERSION_UP = "1";

    /** The service of that version is stopped. */
    public static final String TYPE_STOP_SERVICE = "2";

    private static final String LOG_TAG = "r2core";

    private static final String PREFS_NAME = "sds-notification";
    private static final String PREFS_SUCCEEDED_TIMESTAMP = "succeeded_timestamp";

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    // one hour in milliseconds
    private static long sCheckInterval = 3600000L;

    public static void setCheckInterval(long checkInterval) {
        sCheckInterval = checkInterval;
    }

    /**
     * Fetches the notices in the background unless the last successful fetch is younger than the
     * check interval or there is no network.
     *
     * @return true when a fetch was started: the listener is then called once it succeeds.
     *         false when nothing was started and the listener will not be called.
     */
    public static boolean check(Context context, NotificationListener listener) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        long previous = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(PREFS_SUCCEEDED_TIMESTAMP, 0L);
        if (System.currentTimeMillis() - previous < sCheckInterval) {
            if (ConfigUtil.isDebug()) Log.d(LOG_TAG, "SDS notification check skipped (interval).");
            return false;
        }
        if (!ApplicationUtil.isNetworkConnected(appContext)) {
            return false;
        }
        AsyncTaskRunnerFactory.newAsyncTaskRunner(new CheckTask(appContext, listener)).start();
        return true;
    }

    /**
     * Compares dotted version names number by number, e.g. "11.10.0" > "11.2.0". Non-digits are
     * ignored and a missing part counts as 0.
     */
    private static int compareVersion(String a, String b) {
        String[] as = a != null ? a.split("\\.") : new String[0];
        String[] bs = b != null ? b.split("\\.") : new String[0];
        for (int i = 0; i < Math.max(as.length, bs.length); i++) {
            int result = Long.compare(versionPart(as, i), versionPart(bs, i));
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    private static long versionPart(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.length() > 0 ? Long.parseLong(digits) : 0L;
    }

    /** The reply: {"results":{"status":"OK","versions":[...],"notifications":[...]}} */
    private static class NotificationResponse {
        Results results;

        static class Results {
            String status;
            List<AppVersionInfo> versions;
            List<Notification> notifications;
        }

        static class Notification {
            int number;
            String termFrom;
            String termTo;
            Map<String, String> properties;
        }
    }

    private static class CheckTask extends AsyncTask<Void, Void, NotificationResponse.Results> {

        private final Context mContext;
        private final NotificationListener mListener;
        private final List<AppNotificationInfo> mNotifications = new ArrayList<>();
        private String mVersionName;

        CheckTask(Context context, NotificationListener listener) {
            mContext = context;
            mListener = listener;
        }

        @Override
        protected NotificationResponse.Results doInBackground(Void... params) {
            try {
                mVersionName = ApplicationUtil.getVersionName(mContext);
                String json = ReportUtil.send(ReportUtil.getApiUrl(mContext, "notification/"), ReportUtil.createParams(mContext));
                NotificationResponse response = GsonWrapper.fromJson(json, NotificationResponse.class);
                if (response == null || response.results == null || !AbtestResponse.Status.OK.equals(response.results.status)) {
                    return null;
                }
                // The terms are in the device's time zone.
                SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
                if (response.results.notifications != null) {
                    for (NotificationResponse.Notification n : response.results.notifications) {
                        AppNotificationInfo info = new AppNotificationInfo();
                        info.number = n.number;
                        info.termFrom = n.termFrom != null ? format.parse(n.termFrom) : null;
                        info.termTo = n.termTo != null ? format.parse(n.termTo) : null;
                        info.properties = n.properties;
                        mNotifications.add(info);
                    }
                }
                mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                        .putLong(PREFS_SUCCEEDED_TIMESTAMP, System.currentTimeMillis())
                        .apply();
                return response.results;
            } catch (Exception e) {
                if (ConfigUtil.isDebug()) Log.d(LOG_TAG, "Failed to get SDS notifications.", e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(NotificationResponse.Results results) {
            if (results == null || mListener == null) {
                return;
            }
            List<AppVersionInfo> versions = results.versions != null ? results.versions : new ArrayList<AppVersionInfo>();
            List<AppVersionInfo> newer = new ArrayList<>();
            AppVersionInfo stopped = null;
            for (AppVersionInfo version : versions) {
                if (TYPE_VERSION_UP.equals(version.type) && compareVersion(version.versionName, mVersionName) > 0) {
                    newer.add(version);
                } else if (TYPE_STOP_SERVICE.equals(version.type) && version.versionName != null && version.versionName.equals(mVersionName)) {
                    stopped = version;
                }
            }
            Collections.sort(newer, new Comparator<AppVersionInfo>() {
                @Override
                public int compare(AppVersionInfo a, AppVersionInfo b) {
                    return compareVersion(b.versionName, a.versionName);
                }
            });

            // Version-up first, so a screen knows of it before it handles the notices.
            if (!newer.isEmpty()) {
                mListener.onVersionNotified(newer);
            }
            if (stopped != null) {
                mListener.onStopServiceNotified(versions, stopped);
            }
            mListener.onNotify(versions, mNotifications);
        }
    }
}
