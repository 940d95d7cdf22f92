/*
 * Retrofit interceptor that adds three headers to each request: a utf-8 charset, a JSON
 * Content-Type and an Accept-Encoding with an empty value.
 */
package jp.co.solnevan.majibu.task;

import jp.co.solnevan.majibu.util.LogUtil;

import retrofit.RequestInterceptor;

public class StaticJsonInterceptor implements RequestInterceptor {

    private static final String TAG = "StaticJsonInterceptor";

    @Override
    public void intercept(RequestFacade request) {
        LogUtil.d(TAG, "intercept()");
        request.addHeader("charset", "utf-8");
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Accept-Encoding", "");
    }
}
