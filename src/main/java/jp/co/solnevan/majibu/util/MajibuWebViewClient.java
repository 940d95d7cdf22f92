/*
 * Logs WebView page events, cancels loads that hit SSL errors, and sends every URL navigation to
 * an outside app instead of loading it in the WebView. Both onReceivedError variants end in the
 * four-argument handler, which only logs. The activity from the constructor is used only to start
 * the ACTION_VIEW intents.
 */
package jp.co.solnevan.majibu.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * デフォルトのwebviewのイベントをoverrideする
 */

public class MajibuWebViewClient extends WebViewClient {
    private static final String TAG = "MajibuWebViewClient";

    public Activity mActivity;
    public MajibuWebViewClient(Activity activity){
        mActivity = activity;

    }

    /**ページ開始時に呼び出される*/
    public void onPageStarted(WebView view,  String url, Bitmap favicon){
        LogUtil.d(TAG, "onPageStarted");
        LogUtil.d(TAG, "接続先 : " + url);
        super.onPageStarted(view,url,favicon);
    }

    /**ページ終了時に呼び出される*/
    public void onPageFinished(WebView view, String url){
        LogUtil.d(TAG, "onPageFinished");
        super.onPageFinished(view,url);
    }


    /**loadResourceタイミング*/
    public void onLoadResource(WebView view, String url){
        LogUtil.d(TAG, "onLoadResource : " + url);
        LogUtil.d(TAG, "onLoadResource view_url : " + view.getUrl());
        super.onLoadResource(view, url);
    }


    /**webviewでエラーがあったときの処理*/
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
        LogUtil.d(TAG, "onReceivedError");
    }
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Folds the request-based callback into the older four-argument signature, so error
        // handling stays in one method.
        onReceivedError( view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString() );
    }

    /**webviewでSSLエラーがあったときの処理*/
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){
        LogUtil.d(TAG, "onReceivedSslError");
        // cancel() stops loading the page that has the certificate error; this class never calls
        // proceed().
        handler.cancel();
    }

    /**
     * ページ遷移時にOverrideを行う
     *
     * @param view
     * @param url
     * @return True: 自分で処理する False: 処理しない。
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url){
        LogUtil.d(TAG, "shouldOverrideUrlLoading : " + url);

        // 外部ブラウザ処理
        Uri uri = Uri.parse(url);
        // Each URL becomes an ACTION_VIEW intent. When no app can handle it, the exception is
        // logged and nothing opens.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.d(TAG, "no activity for : " + url);
        }



        // Returning true stops the WebView from loading the URL itself, so followed links never
        // open inside it.
        return true;
    }
}
