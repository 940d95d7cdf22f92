/*
 * Sends one GET or POST request described by an IRequestEntity on a background thread and returns
 * the response body, or an error message, as a single string. doInBackground builds the request
 * from the entity's connect type and runs it synchronously with OkHttp. It decodes gzip itself
 * when the server says so and flattens the body into one string. onPostExecute then passes that
 * string to the callback on the UI thread, so every outcome, failures included, arrives as text
 * rather than as a status code.
 */
package jp.co.solnevan.majibu.task;

import android.os.AsyncTask;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.ds.entity.conn.IRequestEntity;
import jp.co.solnevan.majibu.util.LogUtil;

import okio.Buffer;

/**
 * 任意のURIへリクエストを送り、Resonseのresultを調べるAsync
 * テスト用・なので接続周りはおかしい
 *
 *
 */
public class UseApiTaskForTest extends AsyncTask<Void, String, String> {

	private static final String TAG = "UseApiTaskForTest";

    public static final int STATUS_SUCCESS = 1;

    // 10000ミリ秒でhttpの接続タイムアウト
    private static final int HTTP_CONNECTION_TIMEOUT = 10 * 1000;
    // 30000ミリ秒でxmlのread時タイムアウト
    private static final int XML_READ_TIMEOUT = 30 * 1000;

    /**
     * Called once per execution from onPostExecute, with either the body or an error message.
     */
    private UseApiTaskForTestCallback mUseApiTaskCallback;
    private IRequestEntity mRequestEntity;

    /**
     * コンストラクタ
     *
     * @param useApiTaskCallback
     * @param requestEntity
     */
    public UseApiTaskForTest(final UseApiTaskForTestCallback useApiTaskCallback, final IRequestEntity requestEntity) {
        super();
        mUseApiTaskCallback = useApiTaskCallback;
        mRequestEntity = requestEntity;
    }

    /**
     * Callback
     */
    public interface UseApiTaskForTestCallback {
        public void onTaskFinished(final String result);
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(Void... params) {
    	LogUtil.d(TAG, "UseApiTask execute()");
        String getUri = mRequestEntity.getUri();
        String result = "";
        try {
            // POSTまたはGET
            Request request;
            if (mRequestEntity.getConnectType() == IRequestEntity.ConnectType.POST) {
                RequestBody formBody = mRequestEntity.getRequestBody();
                if (formBody == null) {
                    // A POST with no body from the entity still gets an empty text/plain body, so
                    // post() always receives one.
                    formBody = RequestBody.create(MediaType.parse("text/plain"), "");
                }
                LogUtil.d(TAG, "UseApiTask uri : " + getUri);
                // The body is copied into a separate okio Buffer only so it can be logged as
                // UTF-8.
                Buffer buffer = new Buffer();
                formBody.writeTo(buffer);
                LogUtil.d(TAG, "UseApiTask formBody : " + buffer.readUtf8());
                // Only POST asks for gzip, and this header is set by hand, so the body is
                // decompressed below rather than by OkHttp.
                request = new Request.Builder()
                        .url(getUri)
                        .addHeader("User-Agent", MajibuApplication.getUserAgent())
                        .addHeader("Accept-Encoding", "gzip")
                        .post(formBody)
                        .build();
            } else if (mRequestEntity.getConnectType() == IRequestEntity.ConnectType.GET) {
                request = new Request.Builder()
                        .url(getUri)
                        .addHeader("User-Agent", MajibuApplication.getUserAgent())
                        .get()
                        .build();
            } else {
                // Any other connect type ends the task before a connection is made.
                return "予期せぬ通信エラー";
            }
            OkHttpClient client = new OkHttpClient();
            // Connect and read timeouts are 10 s and 30 s; exceeding either throws an IOException,
            // which is caught below.
            client.setConnectTimeout(HTTP_CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS);
            client.setReadTimeout(XML_READ_TIMEOUT, TimeUnit.MILLISECONDS);
            LogUtil.d(TAG, "UseApiTask doInBackground Request Header : " + request.headers().toString());
            Response response = client.newCall(request).execute();
            LogUtil.d(TAG, "UseApiTask doInBackground Response Header : " + response.headers().toString());
            InputStream is = null;
            try {
            String encoding = response.header("Content-Encoding");
            // Matches any Content-Encoding that contains gzip in any case, e.g. "GZIP" or
            // "x-gzip"; other encodings are read as they are.
            if (encoding != null && encoding.toLowerCase().contains("gzip")) {
                is = new GZIPInputStream(response.body().byteStream());
            } else {
                is = response.body().byteStream();
            }
            if (response.code() == 200) {
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String line;
                // readLine strips line breaks, so a multi-line body is joined into one line.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                // The joined text then gets a line break before every '{': for example
                // {"a":{"b":1}} becomes a newline, {"a":, another newline, then {"b":1}}.
                result = sb.toString();
                br.close();
                //テスト用なのでresultをきれいにして返す
                result = result.replaceAll("\\{","\n\\{");
            } else {
                if (response.body() != null) {
                    // A non-200 response returns only its code, e.g. "通信エラー ResponseCode = 404";
                    // the body is not read.
                    result = "通信エラー ResponseCode = " + response.code();
                }
            }
            is.close();
            } finally {
                // Closes the response body whether reading succeeded or threw.
                response.body().close();
            }
        } catch (IOException e) {
        	LogUtil.e(TAG, "UseApiTask formBody is Error", e);
        	// I/O failures such as timeouts or bad gzip data and all other exceptions map to
        	// different messages.
        	result = "予期せぬ通信エラー(IOException)";
        } catch (Exception e) {
        	LogUtil.e(TAG, e.getMessage(), e);
        	result = "予期せぬ通信エラー(Exception)";
        }

        LogUtil.d(TAG, "UseApiTask execute() end");
        return result;
    }

    @Override
    protected void onPostExecute(final String result) {
        mUseApiTaskCallback.onTaskFinished(result);
    }
}
