/*
 * Posts one set of feedback parameters as a URL-encoded form on an AsyncTask background thread,
 * using the shared client from OkHttpClientFactory. The response body goes to the FeedbackParser,
 * and the outcome is reported to the FeedbackCallback on the main thread. Callers construct the
 * task, add parameters with addParams, then call execute with the URL as the first argument. A
 * transport error recorded in mErrorCode takes precedence over the parser's error code, and only
 * when both are zero is onSuccess called.
 */
package calvizo.sds.ws.task.feedback;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.internal.Util;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;

import okio.Buffer;

import calvizo.core.util.ConfigUtil;
import calvizo.sds.ws.OkHttpClientFactory;
import calvizo.sds.ws.callback.feedback.FeedbackCallback;
import calvizo.sds.ws.callback.feedback.FeedbackParser;
import calvizo.sds.ws.dto.feedback.FeedbackResponseDto;

public class FeedbackSendingTask extends AsyncTask<String, Void, FeedbackResponseDto> {

    /**
     * ERROR_NOTHING is zero, the same value onPostExecute treats as no error from the parser.
     */
    public static final int ERROR_NOTHING = 0;

    public static final int ERROR_TIMEOUT = -105;

    public static final int ERROR_NETWORK = -101;

    public static final int ERROR_UNKNOWN = -102;

    /**
     * A value set in send() is kept; doInBackground sets ERROR_NETWORK only when no code was set
     * and the returned body is null or empty.
     */
    private int mErrorCode= ERROR_NOTHING;

    /**
     * addParams must be called before execute, since createRequest iterates this list to build the
     * form.
     */
    private List<Pair<String, String>> mParams;

    private FeedbackCallback mCallback;

    private FeedbackParser mParser;

    public FeedbackSendingTask(FeedbackCallback callback, FeedbackParser parser) {
        mCallback = callback;
        mParser   = parser;
    }

    @Override
    protected FeedbackResponseDto doInBackground(String... params) {
        // params[0] is the target URL passed to execute.
        final String json = send(createRequest(params[0], mParams));
        if (TextUtils.isEmpty(json) && mErrorCode == ERROR_NOTHING) {
            mErrorCode = ERROR_NETWORK;
        }
        mParser.parse(json);
        // Always returns null, so onSuccess receives null. The response body goes to the parser,
        // whose error code onPostExecute reports.
        return null;
    }

    @Override
    protected void onPostExecute(FeedbackResponseDto feedbackResponseDto) {
        // For example, a timeout sets ERROR_TIMEOUT in send, so onError(-105) is reported and the
        // parser's code is never consulted.
        if (mErrorCode != ERROR_NOTHING) {
            mCallback.onError(mErrorCode);
        } else {
            if (mParser.getErrorCode() != 0) {
                mCallback.onError(mParser.getErrorCode());
            } else {
                mCallback.onSuccess(feedbackResponseDto);
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        mCallback.onCancelled();
    }

    /**
     * The first call keeps the caller's list itself and later calls append into it, so the
     * caller's list grows too; returning this allows addParams(list).execute(url).
     */
    public FeedbackSendingTask addParams(List<Pair<String, String>> params) {
        if (mParams == null) {
            mParams = params;
        } else {
            mParams.addAll(params);
        }
        return FeedbackSendingTask.this;
    }

    private Request createRequest(final String url, final List<Pair<String, String>> params) {
        final FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();

        // This builder exists only for the debug log; the trailing "&" is cut off, so pairs (a,1)
        // and (b,2) log as "a=1&b=2".
        final StringBuilder builder =  new StringBuilder();
        for (final Pair<String, String> param : params) {
            formEncodingBuilder.add(param.first, param.second);
            builder.append(param.first)
                    .append("=")
                    .append(param.second)
                    .append("&");
        }
        if (ConfigUtil.isDebug()) {
            Log.d("r2core", "送信するパラメータ :\n" + builder.substring(0, builder.length() - 1).toString());
        }

        return new Request.Builder()
                .url(url)
                .post(formEncodingBuilder.build())
                .build();
    }

    /**
     * The HTTP status code is not checked, so any body is returned as is. IllegalStateException
     * returns null without setting a code, which doInBackground then turns into ERROR_NETWORK.
     * SocketTimeoutException maps to ERROR_TIMEOUT, and every other exception maps to
     * ERROR_UNKNOWN.
     */
    private String send(Request request) {
        try {
            if (ConfigUtil.isDebug()) {
                Log.d("r2core", "ご意見収集情報を送信します。");
                Log.d("r2core", "送信先: " + request.urlString());
                Log.d("r2core", "送信内容:\n" + bodyAsString(request.body()));
                final Headers headers = request.headers();
                for(int i = 0, size = headers.size(); i < size; i ++) {
                    Log.d("r2core", "リクエストヘッダ : " + headers.name(i) + "=" + headers.value(i));
                }
            }

            final OkHttpClient okHttpClient = OkHttpClientFactory.getOkHttpClient();
            // execute() blocks until the response arrives, which is acceptable because send runs
            // inside doInBackground.
            final Response response = okHttpClient.newCall(request).execute();
            // string() reads the entire body into memory and closes it.
            final String responseString = response.body().string();

            if (ConfigUtil.isDebug()) {
                Log.d("r2core", "ご意見収集情報送信のレスポンスを受信しました。");
                final Headers headers = response.headers();
                for(int i = 0, size = headers.size(); i < size; i ++) {
                    Log.d("r2core", "レスポンスヘッダ : " + headers.name(i) + "=" + headers.value(i));
                }

                Log.d("r2core", responseString);
            }
            return responseString;
        } catch (IllegalStateException e) {
            if (ConfigUtil.isDebug()) {
                Log.e("r2core", e.getMessage(), e);
            }
            return null;
        } catch (SocketTimeoutException e) {
            mErrorCode = ERROR_TIMEOUT;
            if (ConfigUtil.isDebug()) {
                Log.e("r2core", e.getMessage(), e);
            }
            return null;
        } catch (Exception e) {
            mErrorCode = ERROR_UNKNOWN;
            if (ConfigUtil.isDebug()) {
                Log.e("r2core", e.getMessage(), e);
            }
            return null;
        }
    }

    /**
     * Writes the form body into an in-memory buffer and decodes it as UTF-8 for the debug log. An
     * IOException is rethrown unchecked; since bodyAsString runs inside send's try block, that
     * exception ends up in the catch for Exception and becomes ERROR_UNKNOWN.
     */
    private static String bodyAsString(final RequestBody  requestBody) {
        try {
            final Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            return buffer.readString(Util.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
