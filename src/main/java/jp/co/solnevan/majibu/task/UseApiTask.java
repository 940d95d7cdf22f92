/*
 * Performs one HTTP call described by an IRequestEntity, using OkHttp on AsyncTask's worker
 * thread, and hands the body to an IResponseEntity for parsing. doInBackground builds a GET or
 * POST request and executes it synchronously with a 10 s connect timeout and a 30 s read timeout.
 * It unwraps gzip when the response declares it and turns the outcome into one of the STATUS_
 * codes. onPostExecute then passes that code and the response entity's api type to the
 * UseApiTaskCallback on the UI thread.
 */
package jp.co.solnevan.majibu.task;

import android.os.AsyncTask;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.ds.entity.conn.IRequestEntity;
import jp.co.solnevan.majibu.ds.entity.conn.IResponseEntity;
import jp.co.solnevan.majibu.util.LogUtil;

import okio.Buffer;

public class UseApiTask extends AsyncTask<Void, Integer, Integer> {
    private static final String TAG = "UseApiTask";
    /** タイムアウト（1/1000秒単位） */
    private static final int HTTP_CONNECTION_TIMEOUT = 10000; // (接続時)10秒
    private static final int XML_READ_TIMEOUT = 30000; // (読み込み時）30秒
    private IRequestEntity mRequestEntity;
    private IResponseEntity mResponseEntity;

    private UseApiTaskCallback mUseApiTaskCallback;

    /** プロトコル独自エラー */
    public static final int STATUS_ERROR_PROCESS = 3;
    /** 成功 */
    public static final int STATUS_SUCCESS = 1;
    /** 通信エラー */
    public static final int STATUS_ERROR_NETWORK = 2;
    /** API実行エラー */
    public static final int STATUS_ERROR_API = 4;

    public UseApiTask (final UseApiTaskCallback useApiTaskCallback, final IRequestEntity requestEntity,
            final IResponseEntity responseEntity) {
        mUseApiTaskCallback = useApiTaskCallback;
        mRequestEntity = requestEntity;
        mResponseEntity = responseEntity;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Integer doInBackground(Void... params) {
        LogUtil.d(TAG, "UseApiTask execute()");
        // Starts as a network error, so a non-200 response without a body ends as
        // STATUS_ERROR_NETWORK.
        int scode = STATUS_ERROR_NETWORK;

        try {
            Request request = null;
            OkHttpClient client = null;

            String uri = mRequestEntity.getUri();

            // request作成
            if (mRequestEntity.getConnectType() == IRequestEntity.ConnectType.GET) {
                // GETの場合
                request = new Request.Builder()
                        .url(uri)
                        .addHeader("User-Agent", MajibuApplication.getUserAgent())
                        .get()
                        .build();
            } else if (mRequestEntity.getConnectType() == IRequestEntity.ConnectType.POST) {
                // POSTの場合
                RequestBody requestBody = mRequestEntity.getRequestBody();

                // リクエストボディがない場合は空のボディを送信
                if(requestBody == null){
                    // A missing body is replaced with an empty text/plain one, so the logging
                    // below and post() both get a non-null body.
                    requestBody = RequestBody.create(MediaType.parse("text/plain"), "");
                }

                LogUtil.d(TAG, "UseApiTask uri : " + uri);
                // Copies the body into an okio Buffer only to log it as UTF-8; the request itself
                // is built from requestBody.
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);
                LogUtil.d(TAG, "UseApiTask formBody : " + buffer.readUtf8());
                request = new Request.Builder()
                        .url(uri)
                        .addHeader("User-Agent", MajibuApplication.getUserAgent())
                        .addHeader("Accept-Encoding", "gzip")
                        .post(requestBody)
                        .build();

            } else {
                // A connect type other than GET or POST sends nothing and reports a network error.
                return STATUS_ERROR_NETWORK;
            }

            client = new OkHttpClient();
            // タイムアウト設定
            client.setConnectTimeout(HTTP_CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS);
            client.setReadTimeout(XML_READ_TIMEOUT, TimeUnit.MILLISECONDS);

            LogUtil.d(TAG, "UseApiTask doInBackground Request Header : " + request.headers().toString());

            Response response = client.newCall(request).execute();
            LogUtil.d(TAG, "UseApiTask doInBackground Response Header : " + response.headers().toString());

            // get response
            InputStream stream = response.body().byteStream();
            try {
            String contentEncoding = response.header("Content-Encoding");
            // The match is case-insensitive and works by substring, so "GZIP" or "x-gzip" also
            // switch the stream to GZIPInputStream.
            if (contentEncoding != null && contentEncoding.toLowerCase().contains("gzip")) {
                stream = new GZIPInputStream(stream);
            }

            // set result
            if (response.code() == HttpURLConnection.HTTP_OK) {
                // HTTP 200 alone is not success: if the parsed body reports an error through
                // isExsitError, the result is STATUS_ERROR_API.
                mResponseEntity.setJson(stream);
                if (mResponseEntity.isExsitError() == true) {
                    scode = STATUS_ERROR_API;
                } else {
                    scode = STATUS_SUCCESS;
                }
            } else {
                // For other status codes that have a body, the error JSON is parsed and the result
                // is STATUS_ERROR_API; a 500 with a body, for example, gives 4.
                if (response.body() != null) { // 成功以外は、bodyが存在する場合
                    mResponseEntity.setErrorJson(stream);
                    scode = STATUS_ERROR_API;
                }
            }

            } finally {
                // The stream is closed on every path, including when parsing throws.
                stream.close();
            }
        } catch (IOException e) {
            // Connect and read timeouts and connection failures arrive here as IOException and
            // count as network errors.
            scode = STATUS_ERROR_NETWORK;
            LogUtil.e(TAG, "UseApiTask formBody is Error", e);
        } catch (Exception e) {
            // Any other exception, including one thrown while the response entity parses, is also
            // reported as a network error.
            scode = STATUS_ERROR_NETWORK;
            LogUtil.e(TAG, e.getMessage(), e);
        }

        LogUtil.d(TAG, "UseApiTask execute() end");
        return Integer.valueOf(scode);
    }

    @Override
    protected void onPostExecute(Integer status) {
        // Runs on the UI thread only when the task was not cancelled, so a cancelled call does not
        // reach the callback.
        mUseApiTaskCallback.onTaskFinished(status, mResponseEntity.getApiType());
        return;
    }

    public interface UseApiTaskCallback {
        void onTaskFinished(int status, int apiType);
    }
}
