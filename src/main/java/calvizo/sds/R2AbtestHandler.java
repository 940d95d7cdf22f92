package calvizo.sds;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import calvizo.core.task.AsyncTaskRunnerFactory;
import calvizo.core.util.ConfigUtil;
import calvizo.core.util.IdUtil;
import calvizo.core.util.StringUtil;
import calvizo.sds.model.AbtestResponse;
import calvizo.sds.model.AbtestResponse.Abtest;
import calvizo.sds.util.ReportUtil;
import calvizo.sds.wrapper.GsonWrapper;
import calvizo.sds.ws.OkHttpClientFactory;

/**
 * Keeps A/B test definitions in memory, keyed by testId. The list is mirrored as JSON in the
 * "sds-abtest" preferences and refreshed from the server at most once per checkInterval while a
 * cache exists.
 */
public class R2AbtestHandler {

    /**
     * This is a Listener interface for abtest.
     */
    public interface AbtestListener {

        /**
         * This is a callback method to be invoked when system is initialized.
         */
        public void onInitialized();

        /**
         * This is a callback method to be invoked when more than 1 errors occurred during sending request.
         *
         * @param e An exception thrown during sending request asynchronously or <code>null</code>.
         */
        public void onError(Exception e);
    }

    /*package*/ static final boolean DEFAULT_VALID_TESTCASE = false;

    protected R2AbtestHandler() {
    }

    private static final String LOG_TAG = "r2core";

    private static final String PREFS_NAME = "sds-abtest";

    private static final String PREFS_CHECKED_TIMESTAMP = "checked_timestamp";
    private static final String PREFS_SUCCEEDED_TIMESTAMP = "succeeded_timestamp";
    private static final String PREFS_ABTESTS = "abtests";

    private static final Object syncInit = new Object();

    private static final ConcurrentHashMap<String, Abtest> S_ABTEST = new ConcurrentHashMap<>();

    // one day in milliseconds
    private static long checkInterval = 86400000L;

    /**
     * This is an initialize method of <code>R2AbtestHandler</code>.
     *
     * @param cxt A <code>Context</code>.
     *
     * @return A result of initialization.
     *
     * @see <code>R2AbtestHandler#init(Context, AbtestListener, boolean)</code>
     */
    public static boolean init(Context cxt) {
        return init(cxt, null, DEFAULT_VALID_TESTCASE);
    }

    /**
     * This is an initialize method of <code>R2AbtestHandler</code>.
     *
     * @param cxt A <code>Context</code>.
     * @param listener A <code>AbtestListener</code>.
     *
     * @return A result of initialization.
     *
     * @see <code>R2AbtestHandler#init(Context, AbtestListener, boolean)</code>
     */
    public static boolean init(Context cxt, AbtestListener listener) {
        return init(cxt, listener, DEFAULT_VALID_TESTCASE);
    }

    /**
     * This is an initialize method of <code>R2AbtestHandler</code>.<br>
     * <br>
     * Check the update cycle from the past of ABTest definition information. or <br>
     * Acquire ABTest definition information asynchronously.
     *
     * @param cxt A <code>Context</code>.
     * @param listener A <code>AbtestListener</code>.
     * @param validTestcase A flag that represents whether or not to include active testcase only.
     *
     * @return A result of initialization.
     */
    public static boolean init(Context cxt, AbtestListener listener, boolean validTestcase) {

        // Serialises init so two callers cannot both pass the interval check and start two
        // requests.
        synchronized (syncInit) {

            if (callsFromApplicationClass(cxt)) {
                throw new IllegalStateException("Can not call init from application class.");
            }

            final SharedPreferences preference = cxt.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

            // Loads the stored list first, so both the emptiness check and the parameters sent
            // include cached tests. Loading only adds or overwrites entries and never removes any.
            storeCacheAbtest(cxt);

            long previous = preference.getLong(PREFS_CHECKED_TIMESTAMP, 0l);
            long now = System.currentTimeMillis();
            // The request is skipped only when something is cached and the last attempt is younger
            // than checkInterval. An empty cache always triggers a request. With the one-day
            // default, a check 3 h ago (10,800,000 ms) is skipped. A clock moved backwards gives a
            // negative gap, which also skips.
            if ((S_ABTEST.size() > 0 && ((now - previous) < checkInterval))) {
                return false;
            }

            // This records the attempt, not a success. It is written before the task starts, so a
            // failed request still waits a full interval while the cache is non-empty. Writing it
            // inside the lock makes a concurrent init see the new time.
            preference.edit()
                    .putLong(PREFS_CHECKED_TIMESTAMP, now)
                    .apply();

            // Returning true means a request was started, not that it succeeded. The outcome
            // arrives through the listener.
            AsyncTaskRunnerFactory.newAsyncTaskRunner(new SendTask<Integer, Boolean>(cxt, listener)).start(new Boolean[]{validTestcase});

            return true;
        }
    }

    private static final String BR = System.getProperty("line.separator");

    /**
     * This is a method to create <code>Request</code> for sending to SDS.
     *
     * @param url An endpoint for abtest data.
     * @param paramMap An abtest data for sending to SDS.
     *
     * @return A <code>Request</code> object for sending to SDS.
     */
    private static Request createRequest(String url, Map<String, String> paramMap) {

        FormEncodingBuilder builder = new FormEncodingBuilder();

        StringBuilder messages = new StringBuilder();

        for (Map.Entry<String, String> param : paramMap.entrySet()) {
            builder.add(param.getKey(), param.getValue());

            messages.append(param.getKey())
                    .append(": ")
                    .append(param.getValue())
                    .append(BR);
        }

        if (ConfigUtil.isDebug()) {
            Log.e(LOG_TAG, "Send the following params to " + url);
            Log.e(LOG_TAG, messages.toString());
        }

        return new Request.Builder()
                .url(url)
                .post(builder.build())
                .addHeader("content-type", "application/json")
                .build();
    }


    /**
     * This is a method for sending to SDS.
     *
     * @param request A Request, that sending abtest data to SDS.
     *
     * @return A result of sending data.
     */
    private static String sendToSDS(Request request) throws IOException {

        if (ConfigUtil.isDebug()) Log.d(LOG_TAG, "送信先: " + request.urlString());

        final Response response = OkHttpClientFactory.getOkHttpClient().newCall(request).execute();

        if (ConfigUtil.isDebug()) {
            Log.d(LOG_TAG, "レスポンスを受信しました。");

            final Headers headers = response.headers();
            final int size = headers.size();
            for (int i = 0; i < size; i++) {
                Log.d(LOG_TAG, "レスポンスヘッダ : " + headers.name(i) + "=" + headers.value(i));
            }
        }

        // Reads the whole body whatever the HTTP status. A non-OK body then fails the status check
        // in the caller.
        return response.body().string();
    }

    /**
     * 該当のテストIDのテストケース名を取得します
     *
     * @param testId acquired testId from server
     *
     * @return testcase name, or <code>null</code> if none
     */
    @Deprecated
    public static String getTestcase(String testId) {

        // A null context means an empty map stays empty, so this returns null until init or a
        // context-taking call has loaded the cache.
        Abtest test = getAbtest(null, testId);

        // A blank testcase name is treated the same as a missing test.
        if (test == null || StringUtil.isBlank(test.testcaseName)) {
            return null;
        } else {
            return test.testcaseName;
        }
    }

    /**
     * 該当のテストIDのテストケース名を取得します
     *
     * @param context An Android Context
     * @param testId acquired testId from server
     *
     * @return testcase name, or <code>null</code> if none
     */
    public static String getTestcase(Context context, String testId) {

        Abtest test = getAbtest(context, testId);

        if (test == null || StringUtil.isBlank(test.testcaseName)) {
            return null;
        } else {
            return test.testcaseName;
        }
    }

    /**
     * 該当のテストIDのAbtestのテストケース情報を取得します
     *
     * @param context An Android Context
     * @param testId テストID
     *
     * @return Abtest情報
     */
    private static Abtest getAbtest(Context context, String testId) {

        // With a null context only the in-memory map is consulted and nothing is reloaded from
        // preferences.
        if (S_ABTEST.size() == 0 && context != null) {
            storeCacheAbtest(context);
        }

        return S_ABTEST.get(testId);
    }

    /**
     * 有効なAbtest情報のリストを返します
     *
     * @param context An Android Context
     *
     * @return Abtest情報リスト
     */
    private static List<Abtest> getAbtestList(Context context) {
        // Returns a copy, so callers never see later map updates.
        return new ArrayList<>(S_ABTEST.values());
    }

    /**
     * Abtest情報のキャッシュをクリアします
     */
    private static void clearCachedAbtest() {
        S_ABTEST.clear();
    }

    public static void setCheckInterval(long checkInterval) {
        R2AbtestHandler.checkInterval = checkInterval;
    }

    /**
     * versionNameを取得します
     * @param context The Android Context
     * @return 取得したversionName
     */
    private static String getVersionName(Context context) {

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            if (ConfigUtil.isDebug()) Log.v(LOG_TAG, e.getMessage());
        }

        return null;
    }

    /**
     * SharedPreferencesのABテストレスポンスキャッシュを全てMapに読み込みます
     */
    private static void storeCacheAbtest(Context context) {

        SharedPreferences preference = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String abtestCache = preference.getString(PREFS_ABTESTS, null);

        List<Abtest> testcaseNameDefs =
                (List<Abtest>) GsonWrapper.fromJson(abtestCache, GsonWrapper.deserializeAsList(Abtest.class));

        if (testcaseNameDefs != null) {

            for (Abtest abtest : testcaseNameDefs) {
                // A later duplicate testId overwrites an earlier one.
                S_ABTEST.put(abtest.testId, abtest);
                if (ConfigUtil.isDebug())
                    Log.d(LOG_TAG, "PUT ABTEST CACHE MAP" + abtest.toString());
            }
        }
    }

    /**
     * This is a method to check whether or not if a call from application class.<br>
     * Verify that <code>R2AbtestHandler#init(Context)</code> is not called from application class.
     *
     * @param cxt A <code>Context</code>.
     *
     * @return A flag that represents whether or not to be called from application class.
     *
     * @see <code>R2AbtestHandler#init(Context, AbtestListener, boolean)</code>
     */
    private static boolean callsFromApplicationClass(Context cxt) {

        // Null when the manifest declares no custom Application class. Init is then always
        // allowed.
        String appName = cxt.getApplicationInfo().className;
        if (appName == null) {
            return false;
        }

        // A fresh Throwable gives the current call chain. Only an exact class-name match counts,
        // so nested or anonymous classes of the application class, such as App$1, do not match.
        for (StackTraceElement traceElement : ((new Throwable()).getStackTrace())) {
            if (traceElement.getClassName().equals(appName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Formats in Asia/Tokyo regardless of the device zone. For example, 0 becomes
     * 1970-01-01T09:00:00.000+0900. Any failure yields null.
     */
    private static String convertTimeString(Long timestamp) {

        try {
            Calendar date = Calendar.getInstance();
            date.setTimeInMillis(timestamp);
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            fmt.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
            return fmt.format(date.getTime());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A task for getting abtest definition from SDS asynchronously.
     *
     * @param <Progress>
     * @param <Result>
     */
    private static class SendTask<Progress, Result> extends AsyncTask<Boolean, Progress, Result> {

        /**
         * The status starts as success and only failure paths change it. A reply without OK status
         * therefore still ends in onInitialized.
         */
        private static final int STATUS_SUCCESS = 1;
        private static final int STATUS_FAILED = 2;

        private final Context mContext;
        private final AbtestListener mListener;

        /**
         * A status for this task.
         */
        private int mStatusCode = STATUS_SUCCESS;

        /**
         * An exception thrown during setting request asynchronously.
         */
        private Exception mException;

        /**
         * Constructor.
         *
         * @param Context A <code>Context</code>.
         * @param listener A <code>AbtestListener</code>.
         */
        public SendTask(final Context Context, final AbtestListener listener) {
            mContext = Context;
            mListener = listener;
        }

        @Override
        protected Result doInBackground(final Boolean... validTestcases) {

            // A missing or null argument falls back to DEFAULT_VALID_TESTCASE.
            final boolean validTestcase = validTestcases != null && validTestcases.length > 0 && validTestcases[0] != null ? validTestcases[0] : DEFAULT_VALID_TESTCASE;

            try {
                final SharedPreferences preference = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

                // packageName を取得
                PackageManager packageManager = mContext.getPackageManager();
                String packageName = mContext.getPackageName();
                // This failure carries no exception, so the listener receives onError(null).
                if (packageName == null) {
                    if (ConfigUtil.isDebug()) Log.d(LOG_TAG, "Request was canceled. PackageName is null.");
                    mStatusCode = STATUS_FAILED;
                    return null;
                }

                // SDS ABTEST API のURLを取得
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                Bundle metaData = applicationInfo.metaData;
                String serverURL = metaData != null ? metaData.getString("R2_SDS_SERVER_URL") : null;
                if (serverURL == null) {
                    serverURL = "https://sds.example/sds-api";
                }
                // Appends abtest/ as a new path segment after the configured base path.
                Uri abtestApiUrl = Uri.withAppendedPath(Uri.parse(serverURL), "abtest/");
                String abtestApiUrlStr = abtestApiUrl.toString();

                // ABTEST API に送るパラメータの作成
                Map<String, String> requestParam = new HashMap<>();
                requestParam.put("appIdText", packageName);
                requestParam.put("appKey", ReportUtil.createAppKey(packageName));
                requestParam.put("deviceId", IdUtil.getUUID(mContext));
                requestParam.put("versionName", getVersionName(mContext));
                requestParam.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
                requestParam.put("apiVersion", "1.0");
                requestParam.put("sdkVersion", "1.0.30");
                requestParam.put("validTestcase", validTestcase ? "1" : "0");

                int i = 0;

                // Cached tests are sent as indexed form fields, e.g. abtests[0].testId. The index
                // follows map iteration order and carries no meaning.
                for (Abtest ATs : S_ABTEST.values()) {
                    requestParam.put("abtests[" + i + "].testId", ATs.testId);
                    if (ATs.abtestVersionId != null) {
                        requestParam.put("abtests[" + i + "].abtestVersionId", ATs.abtestVersionId);
                    }
                    if (ATs.testcaseName != null) {
                        requestParam.put("abtests[" + i + "].testcaseName", ATs.testcaseName);
                    }
                    i++;
                }

                requestParam.put("debug_checkInterval", String.valueOf(checkInterval));
                long previousCheckedTimestamp = preference.getLong(PREFS_CHECKED_TIMESTAMP, 0l);
                // init has already written the checked timestamp for this attempt, so this value
                // is the current attempt's time. It is sent only when non-zero.
                if (previousCheckedTimestamp > 0) {
                    requestParam.put("debug_previousChecked", convertTimeString(previousCheckedTimestamp));
                }
                long previousSucceededTimestamp = preference.getLong(PREFS_SUCCEEDED_TIMESTAMP, 0l);
                if (previousSucceededTimestamp > 0) {
                    requestParam.put("debug_previousSucceeded", convertTimeString(previousSucceededTimestamp));
                }

                if (ConfigUtil.isDebug()) {
                    Log.d(LOG_TAG, "ABTEST API REQUEST URL = " + abtestApiUrlStr);
                    for (Map.Entry<String, String> entry : requestParam.entrySet()) {
                        Log.d(LOG_TAG, "ABTEST API REQUEST PARAM " + entry.getKey() + " = " + entry.getValue());
                    }
                }

                // SDS ABTEST API に送信
                String json = sendToSDS(createRequest(abtestApiUrlStr, requestParam));
                if (ConfigUtil.isDebug()) {
                    Log.d(LOG_TAG, "ABTEST API RESPONSE JSON = " + json);
                }

                // SDS ABTEST API がステータスOKで返ってきたときのみ、
                // testId を自前の Map に持つ
                // 疎通したという意味で成功時刻を記録
                AbtestResponse responses = GsonWrapper.fromJson(json, AbtestResponse.class);
                // The success time is recorded for any OK reply, even when writeFlg is off and
                // nothing is stored.
                if (responses != null && responses.results != null && AbtestResponse.Status.OK.equals(responses.results.status)) {
                    preference.edit()
                            .putLong(PREFS_SUCCEEDED_TIMESTAMP, System.currentTimeMillis())
                            .apply();
                    // Preferences are replaced by the returned list. The in-memory map is cleared
                    // only for valid-testcase requests; otherwise results are merged, so tests
                    // missing from the reply keep their old values until the next process start.
                    if (AbtestResponse.WriteFlag.ON.equals(responses.results.writeFlg)) {
                        if (validTestcase) {
                            clearCachedAbtest(); // 有効なテストケースのみの場合は、cleanup
                        }
                        preference.edit()
                                .putString(PREFS_ABTESTS, GsonWrapper.toJson(responses.results.abtests))
                                .apply();
                        for (Abtest aTs : responses.results.abtests) {
                            S_ABTEST.put(aTs.testId, aTs);
                            if (ConfigUtil.isDebug())
                                Log.d(LOG_TAG, "UPDATE ABTEST CACHE MAP" + aTs.toString());
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception from lookup, I/O or parsing ends here and is handed to onError.
                if (ConfigUtil.isDebug()) Log.d(LOG_TAG, "Failed to get abtest data.", e);
                mStatusCode = STATUS_FAILED;
                mException = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Result postExecResult) {
            if (mListener == null) {
                return;
            }
            switch (mStatusCode) {
                case STATUS_SUCCESS:
                    mListener.onInitialized();
                    break;
                case STATUS_FAILED:
                    mListener.onError(mException);
                    break;
                // Never reached, since mStatusCode only ever holds one of the two constants.
                default:
                    mListener.onError(null);
            }
        }
    }
}
