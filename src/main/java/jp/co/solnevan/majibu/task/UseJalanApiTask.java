/*
 * Performs an HTTP GET to the URI held by an IJalanRequestEntity, hands the response stream to an
 * IJalanResponseEntity, and reports a status code. doInBackground maps each outcome to one of the
 * STATUS_ constants. onPostExecute passes that status, together with the response entity's API
 * type, to the listener on the UI thread.
 */
package jp.co.solnevan.majibu.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.ds.entity.conn.IJalanRequestEntity;
import jp.co.solnevan.majibu.ds.entity.conn.IJalanResponseEntity;
import jp.co.solnevan.majibu.util.LogUtil;

/**
 * JALAN APIへリクエストを送るAsync
 *
 */
public class UseJalanApiTask extends AsyncTask<Void, Integer, Integer> {

    private static final String TAG = "UseJalanApiTask";

    /**
     * Values returned by doInBackground and passed to the listener as status.
     */
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_ERROR_NETWORK = 2;
    public static final int STATUS_ERROR_PROCESS = 3;
    public static final int STATUS_ERROR_API = 4;

    // 10000ミリ秒でhttpの接続タイムアウト
    private static final int HTTP_CONNECTION_TIMEOUT = 10 * 1000;
    // 30000ミリ秒でxmlのread時タイムアウト
    private static final int XML_READ_TIMEOUT = 30 * 1000;

    private Context mContext;
    /**
     * Receives the response stream through setXml only when the server answers 200; its getApiType
     * is also read in onPostExecute.
     */
    private IJalanResponseEntity mResponseEntity;
    private IJalanRequestEntity mRequestEntity;
    private UseJalanApiListener mUseJalanApiListener;

    /**
     * コンストラクタ
     *
     * @param context
     * @param useJalanApiListener
     * @param requestEntity
     * @param responseEntity
     */
    public UseJalanApiTask(final Context context,
            final UseJalanApiListener useJalanApiListener,
            final IJalanRequestEntity requestEntity,
            final IJalanResponseEntity responseEntity) {
        super();
        mContext = context;
        mUseJalanApiListener = useJalanApiListener;
        mRequestEntity = requestEntity;
        mResponseEntity = responseEntity;
    }

    /**
     * Callback
     */
    public interface UseJalanApiListener {
        public void onTaskFinished(final int status, final int apiType);
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Integer doInBackground(Void... params) {
        LogUtil.d(TAG, "UseJalanApiTask execute()");
        String getUri = mRequestEntity.getUri();
        HttpURLConnection connection = null;
        // Starts as STATUS_ERROR_API, so a null URI or a MalformedURLException returns this value
        // unchanged.
        int result = STATUS_ERROR_API;

        if (getUri != null) {

            try {
                // 接続
                URL url = new URL(getUri);
                connection = (HttpURLConnection)url.openConnection();
                connection.setConnectTimeout(HTTP_CONNECTION_TIMEOUT);
                connection.setReadTimeout(XML_READ_TIMEOUT);
                connection.setRequestMethod("GET");
                // The User-Agent comes from a string resource formatted with the OS release and
                // the device name.
                connection.setRequestProperty("User-Agent", mContext.getString(
                        R.string.format_user_agent, Build.VERSION.RELEASE, Build.DEVICE));
                connection.setDoInput(true);
                String get = "HttpGet uri: " + getUri;
                LogUtil.d(TAG, get);
    
                connection.connect();
    
                // -------------------------------------------------------------
                // データを取得
                // -------------------------------------------------------------
                    int status = connection.getResponseCode();
                    LogUtil.d(TAG, "Response Code: " + status);
    
                    // Only 200 counts as success; any other code, e.g. 404 or 500, gives
                    // STATUS_ERROR_NETWORK and its reason phrase is logged.
                    switch (status) {
                        // 通信が正常
                        case HttpURLConnection.HTTP_OK:
                            LogUtil.d(TAG, "HttpStatus.SC_OK");
                            InputStream inputStream = connection.getInputStream();
                            // The live input stream is handed over as it is, so whatever setXml
                            // does with it happens on this background thread.
                            mResponseEntity.setXml(inputStream);
                            result = STATUS_SUCCESS;
                            break;
                        default:
                            LogUtil.e(TAG, "ReasonPhrase: " + connection.getResponseMessage());
                            result = STATUS_ERROR_NETWORK;
                    }
                } catch (MalformedURLException e) {
                    // MalformedURLException is a subclass of IOException, so it must be caught
                    // first; it leaves the result at STATUS_ERROR_API.
                    LogUtil.e(TAG, "UseJalanApiTask execute() " + "MalformedURLException: " + e.getMessage(), e);
                } catch (IOException e) {
                    LogUtil.e(TAG, "UseJalanApiTask execute() " + "IOException: " + e.getMessage(), e);
                    // Timeouts and other I/O failures, including a failure while reading the
                    // status, count as network errors.
                    result = STATUS_ERROR_NETWORK;
                }
            }


        LogUtil.d(TAG, "UseApiTask execute() end");
        return result;
    }

    @Override
    protected void onPostExecute(final Integer result) {
        // Runs on the UI thread, after doInBackground has returned its status.
        mUseJalanApiListener.onTaskFinished(result, mResponseEntity.getApiType());
    }
}
