/*
 * Hosts one embedded browser screen whose start URL, optional POST body, allowed host list,
 * external-navigation flag and tracking type all come from the launching Intent. Initialization
 * runs initialization, then setActionBar, then initViewLayout, which builds a fresh WebView,
 * issues the first load and sends one tracking hit. MyWebViewClient drives the loading dialog and
 * error page through the shared flags mIsLodding and mIsFailure, and routes each navigation to the
 * app's own screens, a PDF viewer, the external browser or the WebView itself.
 * MyWebViewChromeClient injects a script that reports the typed RID through a JavaScript alert,
 * which is then saved to preferences. onNewIntent and onPause tear the WebView down through
 * destoryWebview before it is rebuilt or the screen closes.
 */
package jp.co.solnevan.majibu.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import java.util.List;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.dialog.MajibuProgressDialog;
import jp.co.solnevan.majibu.log.sitecatalyst.SiteCatalyst;
import jp.co.solnevan.majibu.ui.ActionBar;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuConstants;
import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;

import calvizo.core.util.StringUtil;

/**
 * WebView画面のActivityクラス
 */
public class WebViewActivity extends AbstractFragmentActivity implements
        ActionBar.Callbacks {

    /** ログ用Tag名 */
    private static final String TAG = "WebViewActivity";

    /** 自じぶん画面のRID取得用 */
    private static final String JS_ALERT_PREFIX = "rid:";

    /** じぶん画面(WebView部分)のログインボタンのID */
    private static final String LOGIN_BUTTON_ID = "member_OAuthLoginActionForm";

    /** 自じぶん画面(WebView部分)のRID入力ボックスのID */
    private static final String RID_INPUT_TEXT_BOX = "mainEmail";

    /** WebView */
    private WebView mWebView;

    /** 遷移先URL */
    private String mUrl;

    /** postデータ */
    private String mPostData;

    /** プログレスダイアログ */
    private ProgressDialog mProgressDialog;

    /** ページロード中フラグ */
    private boolean mIsLodding;

    /** WebView失敗フラグ */
    private boolean mIsFailure = false;

    /** WebViewActivity起動元からの条件(条件21)(文字列カンマ区切り) */
    private String mCondition;

    /** mCondition(条件21)をカンマで分解したもの */
    private List<String> mArrayCondition;

    /** 外部遷移可のURLフラグ */
    private boolean mIsPermitRedirect;

    /** ctx */
    private Context mContext;

    /** エラーページ */
    private View mErrorPage;
    /**
     * Tracking type from the Intent; sendSiteCatalyst matches it against fixed names and falls
     * back to a generic page-view hit when it is empty or unknown.
     */
    private String mSiteCatalystType;

    /** Majibu User Agent */
    private static final String MAJIBU_USER_AGENT = "MJBAPL";
    /**
     * Separators used when the app token and version name are appended to the WebView's default
     * user agent in initViewLayout.
     */
    private static final String MAJIBU_USER_AGENT_SLASH = "/";
    private static final String MAJIBU_USER_AGENT_SPACE = " ";

    /**
     * (非 Javadoc)
     *
     * @see jp.co.solnevan.majibu.activity.AbstractFragmentActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "onCreate");
        setContentView(R.layout.activity_webview);
        // Kept so the inner WebViewClient can pass it to the debuggable check and the stored
        // basic-auth credentials.
        mContext = this;

        // スタック配列をクリアして現在のActivityを足す
        MajiTopActivity.clearArrayListActivity();
        MajiTopActivity.addActivity(this);
        // Reads the Intent, then builds the action bar, which in turn creates the WebView and
        // starts loading, so every field must be set before this call.
        initialization(getIntent());
    }

    /**
     * (非 Javadoc)
     *
     * @see jp.co.solnevan.majibu.activity.AbstractFragmentActivity#onNewIntent(android.content.Intent)
     */
    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d(TAG, "onNewIntent");
        // The old WebView is stopped, detached and destroyed before the layout is replaced, so a
        // reused activity never keeps two live WebViews or stale page history.
        destoryWebview();
        setContentView(R.layout.activity_webview);
        mContext = this;

        // スタック配列をクリアして現在のActivityを足す
        MajiTopActivity.clearArrayListActivity();
        MajiTopActivity.addActivity(this);
        initialization(intent);
    }

    /*
     * (非 Javadoc)
     *
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back first walks the WebView's own history and closes the screen only when no earlier
        // page remains; the key is reported as not consumed in both cases.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                LogUtil.d(TAG, "Clicked BackKey");
                // WebViewで戻れる場合は、戻って返す
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    backActivity();
                }
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /*
     * (非 Javadoc)
     *
     * @see
     * jp.co.solnevan.majibu.ui.ActionBar.Callbacks#onActionButtonClick(android.view
     * .View)
     */
    @Override
    public void onActionButtonClick(final View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                backActivity();
                break;
            case R.id.actionbar_share:
                // A reload is ignored while the loading dialog is up, so repeated taps cannot
                // stack reloads on a page that is still loading.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    return; 
                }

                // The action bar's share slot carries the refresh icon, so this button reloads the
                // current page instead of sharing it.
                if (mWebView != null) {
                    mWebView.reload();
                }
                break;
            default:
                break;
        }
    }

    /*
     * (非 Javadoc)
     *
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        // Teardown happens only when the activity is really closing; a plain pause, such as while
        // the browser or a PDF viewer opened from here is on top, keeps the WebView and its page.
        if (isFinishing()) {
            // スタック配列をクリア
            MajiTopActivity.clearArrayListActivity();
            dismissProgressDialog();
            destoryWebview();
        }
        super.onPause();
    }

    /*
     * (非 Javadoc)
     *
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        // dismissProgressDialog checks for null and for a visible dialog, so running it again
        // after onPause has already dismissed the dialog does nothing.
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * 初期化
     *
     * @param intent 前の画面からのintent
     */
    private void initialization(final Intent intent) {
        // Missing extras come back as null or false, so a plain launch has no POST body, no
        // allowed hosts and no external navigation inside the WebView.
        if (intent != null) {
            mUrl = intent.getStringExtra("webview_url");
            mPostData = intent
                    .getStringExtra("webview_post_data");
            mCondition = intent
                    .getStringExtra("majibu_condition_type21");
            mIsPermitRedirect = intent
                    .getBooleanExtra(
                            "majibu_permit_redirect_webview",
                            false);
            mSiteCatalystType = intent.getStringExtra("webview_site_catalyst_send_type");
        }
        // Webview起動元からの受け取りの時は分解
        if (!StringUtil.isEmpty(mCondition)) {
            // Splits the comma-separated host list; with "hostA,hostB" a link whose host is
            // exactly hostB stays inside the WebView in shouldOverrideUrlLoading.
            mArrayCondition = MajibuUtils.getStringSeparation(
                    ",", mCondition);
        }
        // mErrorPage must be found before setActionBar runs, because the load started there calls
        // startLoad and endLoad, which toggle its visibility.
        mIsFailure = false;
        mErrorPage = findViewById(R.id.webview_error_page);
        setActionBar();
    }

    /**
     * Actionbarに関する設定をする.
     */
    private void setActionBar() {
        // The current type code picks the bar colour and logo; codes starting with the common
        // prefix get the white bar treatment below.
        String shubetsuCd = MajibuApplication.getMajiState()
                .getShubetsuCd();
        ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
        int logoDrawable = 0;
        int bgColor = MajibuConstants.MajiColorPattern.colorPatternOf(this, shubetsuCd)
                .getMainColor(this);

        logoDrawable = MajibuConstants.MajiLogoPattern.majiOf(this, shubetsuCd).getIconDrawableId();
        ImageView line = (ImageView) this.findViewById(R.id.webview_line);
        line.setVisibility(View.GONE);
        // 共通種別の場合の、バー背景色の変更対応
        if (shubetsuCd.startsWith(getString(R.string.shubetsucd_common))) {
            // Common types use a white bar, show the divider line and tint both icons so they stay
            // visible on white.
            bgColor = ContextCompat.getColor(this, R.color.background_white);
            line.setVisibility(View.VISIBLE);
            // アクションバー戻るボタン
            actionbar.setBackButton(R.drawable.icon_hd_back, ContextCompat.getColor(this, R.color.webview_normal_icon_color));
            // アクションバー更新ボタン
            actionbar.setShareButton(R.drawable.ic_refresh, ContextCompat.getColor(this, R.color.webview_normal_icon_color));
            // A logo id of 0 is passed to setLogo, so common types show no logo.
            logoDrawable = 0;
        } else {
            // アクションバー戻るボタン
            actionbar.setBackButton(R.drawable.icon_hd_back);
            // アクションバー更新ボタン
            actionbar.setShareButton(R.drawable.ic_refresh);
        }
        actionbar.setBgColor(bgColor);
        actionbar.setLogo(logoDrawable);
        actionbar.setShowBackEnabled(true);
        actionbar.setShowShareEnabled(true);
        actionbar.setCallbacks(this);

        // The WebView is created here, after the bar, so loading starts only once the screen
        // chrome is in place.
        initViewLayout();
    }

    /**
     * WebViewを生成して画面に追加し、URLを読み込む
     */
    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
    private void initViewLayout() {
        LogUtil.d(TAG, "initViewLayout() start.");

        // A new WebView is built in code for each initialization and added to the frame layout,
        // which lets destoryWebview remove and destroy it fully when the Intent changes.
        mWebView = new WebView(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(params);
        // Clearing history and cache gives each new Intent a fresh session, so Back cannot return
        // to pages opened for an earlier Intent.
        mWebView.clearHistory();
        mWebView.clearCache(true);
        mWebView.removeAllViews();

        // メイン画面に追加
        FrameLayout mainViewLayout = (FrameLayout) findViewById(R.id.activity_web_view_main_layout);
        mainViewLayout.addView(mWebView);

        // WebView設定
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new MyWebViewChromeClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        // With multiple windows enabled, links that open a new window go to onCreateWindow instead
        // of replacing the current page.
        mWebView.getSettings().setSupportMultipleWindows(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        String versionCode = MajibuUtils.getAppVersionName(this);
        // The result is the default user agent, a space, the MJBAPL token, a slash and the app
        // version name, so pages can tell they are running inside this app.
        String newUA = mWebView.getSettings().getUserAgentString() + MAJIBU_USER_AGENT_SPACE +  MAJIBU_USER_AGENT + MAJIBU_USER_AGENT_SLASH + versionCode;
        mWebView.getSettings().setUserAgentString(newUA);
        LogUtil.d(TAG, "UA = " + mWebView.getSettings().getUserAgentString());

        // A non-null POST body sends the first request as a POST with the string's bytes in the
        // platform default charset, otherwise as a GET; in both cases one tracking hit for the
        // start URL follows, and later navigations send none.
        if (mPostData != null) {
            mWebView.postUrl(mUrl, mPostData.getBytes());
        } else {
            mWebView.loadUrl(mUrl);
        }

        // SiteCatalyst送信
        sendSiteCatalyst(mUrl);
    }

    /**
     * 呼び出し元の画面に戻る
     */
    private void backActivity() {
        LogUtil.d(TAG, "呼出し元画面に戻る");

        // Finishing twice is skipped, because both the Back key and the page-close callback can
        // lead here.
        if (isFinishing()) {
            return;
        }

        finish();
    }

    /**
     * SiteCatalystに表示を送信します.
     *
     * @param url 表示するURL
     */
    private void sendSiteCatalyst(final String url) {
        // An empty or missing type skips the switch and sends the generic page-view hit with the
        // URL.
        if (!StringUtil.isEmpty(mSiteCatalystType)) {
            switch (mSiteCatalystType) {
                // The escaped case labels are fixed tracking type names; each one calls its own
                // tracking method with no arguments.
                case "wv_\u4ed6\u9818\u57df\u30a8\u30f3\u30c8\u30ea\u30fc":
                    SiteCatalyst.webViewTrackingOtherEntry();
                    break;
                case "wv_\uff2a\u30de\u30b8\u8a66\u5408\u4e00\u89a7":
                    SiteCatalyst.webViewTrackingJMaji();
                    break;
                // These two site codes share one tracker, which is given the type string itself.
                case "wv_HPG":
                case "wv_JLN":
                    SiteCatalyst.webViewTrackingSendSiteCode(mSiteCatalystType);
                    break;
                case "wv_\u308a\u304f\u307d\u3093\u30ed\u30b0\u30a4\u30f3":
                case "wv_\u308a\u304f\u307d\u3093\u30ed\u30b0\u30a4\u30f3\u4f1a\u54e1\u767b\u9332":
                    SiteCatalyst.webViewTrackingRikupon(mSiteCatalystType);
                    break;
                // Any other non-empty type still sends the generic page-view hit for the URL.
                default:
                    SiteCatalyst.webViewTrackingOtherShow(url);
                    break;
            }
        } else {
            SiteCatalyst.webViewTrackingOtherShow(url);
        }
    }

    /**
     * プログレスダイアログ表示を開始します. WebViewのロードが開始されるタイミングで表示
     *
     */
    private void startLoad() {
        // Runs for every page start, redirects included, but the mIsLodding guard shows the dialog
        // only once per load and clears the failure flag from the previous load.
        if (!mIsLodding) {
            mIsLodding = true;
            mIsFailure = false;
            // エラーページ
            showProgressDialog();
            mErrorPage.setVisibility(View.GONE);
        }
    }

    /**
     * プログレスダイアログ表示を終了します. onPageFinishedが呼ばれるタイミングで非表示
     *
     */
    private void endLoad() {
        // Skipped once the WebView has been destroyed, because a late callback would otherwise
        // touch a view that is gone.
        if (mWebView == null) {
            return;
        }
        // エラーページを表示
        if (mIsFailure) {
            // mIsFailure was set by an error callback during this load, so the error page replaces
            // the WebView until a later load finishes without errors.
            mErrorPage.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
        } else {
            // エラーページを非表示
            mErrorPage.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
        }

        dismissProgressDialog();
        mIsLodding = false;
    }

    /**
     * プログレスダイアログの表示処理
     */
    private void showProgressDialog() {
        // A dialog is created and shown only when none exists; dismissProgressDialog sets the
        // field back to null so the next load can show one again.
        if (mProgressDialog == null) {
            mProgressDialog = new MajibuProgressDialog(this);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            SpannableStringBuilder str = new SpannableStringBuilder();
            str.append("読み込み中");
            str.setSpan(new ForegroundColorSpan(Color.BLACK), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mProgressDialog.setMessage(str);
            mProgressDialog.show();
        }
    }

    /**
     * プログレスダイアログの非表示処理
     */
    private void dismissProgressDialog() {
        // The field is cleared only when a showing dialog is dismissed.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * WebView用のWebViewClient
     *
     */
    private class MyWebViewClient extends WebViewClient {

        /*
         * (非 Javadoc)
         *
         * @see
         * android.webkit.WebViewClient#onPageStarted(android.webkit.WebView,
         * java.lang.String, android.graphics.Bitmap)
         */
        @Override
        public void onPageStarted(final WebView view, final String url,
                final Bitmap favicon) {
            LogUtil.d(TAG, "onPageStarted URL = " + url);
            // Every page start, including one inside a popup WebView that reuses this client,
            // opens the shared loading dialog.
            super.onPageStarted(view, url, favicon);
            // プログレスダイアログ 開始
            startLoad();
        }

        /*
         * (非 Javadoc)
         *
         * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView,
         * java.lang.String)
         */
        @Override
        public void onPageFinished(final WebView view, final String url) {
            LogUtil.d(TAG, "onPageFinished url : " + url);
            // After endLoad picks the error page or the WebView, focus is moved into the page
            // because text fields could not take input without it.
            super.onPageFinished(view, url);
            // プログレスダイアログ 終了
            endLoad();
            // WebViewにフォーカスしないと文字入力できないので
            view.requestFocus(View.FOCUS_DOWN);
        }

        /**
         * ロードエラー時の処理
         *
         * @param view WebView
         * @param errorCode エラーコード
         * @param description エラー説明
         * @param failingUrl エラーURL
         */
        @Override
        public void onReceivedError(final WebView view, final int errorCode,
                final String description, final String failingUrl) {
            // Any error passed here marks the current load as failed; endLoad reads the flag when
            // the page finishes.
            LogUtil.e(TAG, "onReceivedError error : " + description);
            LogUtil.e(TAG, "onReceivedError url : " + failingUrl);
            // エラーフラグを建てる
            mIsFailure = true;
        }

        /**
         * ロードエラー時の処理
         *
         * @param view WebView
         * @param request WebResourceRequestオブジェクト
         * @param error WebResourceErrorオブジェクト
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

            //request.isForMainFrame()はメインセクションでエラーが発生しているかを
            //返却してくれる
            if (request.isForMainFrame()) {
                // Only main-frame failures are forwarded, so a broken image or script on a page
                // that otherwise loads does not bring up the error page.
                onReceivedError(view, error.getErrorCode(), error.getDescription().toString(),
                        request.getUrl().toString());
            }
        }

        /*
         * (非 Javadoc)
         *
         * @see android.webkit.WebViewClient#onReceivedSslError(android.webkit.WebView,
         * android.webkit.SslErrorHandler, android.net.http.SslError)
         */
        // デバッグ可能なビルドではSSLエラーを無視して、通してしまう
        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler,
                final SslError error) {
            if (MajibuUtils.isDebuggable(getApplicationContext())) {
                handler.proceed(); // SSLエラーを無視して続行 test用
            } else {
                // The cancelled load is marked as failed, so onPageFinished shows the error page.
                handler.cancel(); // SSLエラーをキャンセル。
                // エラーページを表示ようフラグ
                mIsFailure = true;
            }
        }

        /*
         * (非 Javadoc)
         *
         * @see
         * android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit
         * .WebView, java.lang.String)
         */
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // Returns true when the app handles the URL itself and false, through super, when the
            // WebView should load it; app callback URLs are sorted by host, and all other URLs by
            // PDF suffix, the allowed host list and the external-navigation flag.
            LogUtil.d(TAG, "shouldOverrideUrlLoading URL = " + url);

            // コールバックスキーマを検知する
            if (url.startsWith(getString(R.string.uri_majibu_callback_scheme))) {
                // 条件による取得先振り分け
                String host = Uri.parse(url).getHost();

                // The search callback decodes the base64 query values and stores them in the
                // shared state before opening the place list; this screen stays open underneath.
                if (getString(R.string.uri_majibu_callback_host_oyu_search).equals(host)) {
                    LogUtil.d(TAG, "dtxt decrypted = " + MajibuUtils.base64Decode(Uri.parse(url).getQueryParameter("dtxt")));
                    LogUtil.d(TAG, "asql decrypted = " + MajibuUtils.base64Decode(Uri.parse(url).getQueryParameter("asql")));
                    LogUtil.d(TAG, "isql decrypted = " + MajibuUtils.base64Decode(Uri.parse(url).getQueryParameter("isql")));
                    // The category type is set together with the decoded explanation and condition
                    // text, and the place list reads all of them from the shared state.
                    MajibuApplication.getMajiState().setSearchCategoryType(36);
                    MajibuApplication.getMajiState().setCategoryExplanation(MajibuUtils.base64Decode(Uri.parse(url).getQueryParameter("dtxt")));
                    MajibuApplication.getMajiState().setAndroidCondition(MajibuUtils.base64Decode(Uri.parse(url).getQueryParameter("asql")));
                    Intent intent = new Intent(getApplicationContext(), PlaceListActivity.class);
                    startActivity(intent);
                } else if (getString(R.string.uri_majibu_callback_host_open_entry).equals(host)) {
                    Intent intent = new Intent(getApplicationContext(), MajiDetailActivity.class);
                    // The detail screen is started in a cleared task, so every screen behind it,
                    // this one included, is removed; the extra tells it the entry came from the
                    // campaign page.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("oyu_campaign_open_entry", true);
                    startActivity(intent);
                    finish();
                } else if (getString(R.string.uri_majibu_callback_host_page_close).equals(host)) {
                    // The page-close callback lets the web page close this screen the same way the
                    // Back button does.
                    backActivity();
                } else {
                    try {
                        // An unknown host under the app scheme is handed to whatever app can view
                        // it, and this screen closes whether or not one was found.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        LogUtil.e(TAG, "ActivityNotFoundException", e);
                    }
                    finish();
                }
            } else {
                // 条件による取得先振り分け
                String host = Uri.parse(url).getHost();
                // A host is allowed only by an exact match with a list entry; a URL with no host,
                // or a launch with no list, leaves canContain false.
                boolean canContain = false;
                if (mArrayCondition != null) {
                    for (String condition : mArrayCondition) {
                        if (host != null && host.equals(condition)) {
                            canContain = true;
                        }
                    }
                }
                // PDFファイルを開く
                if (url.toLowerCase().endsWith(".pdf")) {
                    // The suffix check runs before the host check, so a PDF link such as one
                    // ending in ".PDF" always leaves the WebView, even on an allowed host.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // pdf ファイルへの Uri
                    Uri uri = Uri.parse(url);
                    // 拡張子から mime type を取得
                    String type = MimeTypeMap.getSingleton()
                            .getMimeTypeFromExtension("pdf");
                    // Intent に Uri と mime type を設定
                    intent.setDataAndType(uri, type);

                    try {
                        // ビューワを起動
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        try {
                            // setData clears the type set above, so the second try is a plain view
                            // request, and when that fails too the browser opens the link.
                            intent.setData(uri);
                            startActivity(intent);
                            LogUtil.e(TAG, e.getMessage(), e);
                        } catch (ActivityNotFoundException e2) {
                            // 適切な表示アプリが無い時はブラウザで開く
                            launchBrowser(url);
                            LogUtil.e(TAG, e2.getMessage(), e2);
                        }
                    }
                    // true stops the WebView from loading the PDF itself.
                    return true;
                } else if (canContain) {
                    // super returns false here, so the WebView loads the allowed URL as normal.
                    return super.shouldOverrideUrlLoading(view, url);
                } else if (mIsPermitRedirect) {
                    // 外部遷移OKなのでそのまま遷移
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    // 標準ブラウザで起動
                    launchBrowser(url);
                }
                // ブラウザで起動 する場合はtrueが返る。
                return true;
            }

            // Reached after every app-scheme branch, so the WebView never loads callback URLs
            // itself.
            return true;
        }

        /*
         * (非 Javadoc)
         *
         * @see
         * android.webkit.WebViewClient#onReceivedHttpAuthRequest(android.webkit
         * .WebView, android.webkit.HttpAuthHandler, java.lang.String,
         * java.lang.String)
         */
        @Override
        public void onReceivedHttpAuthRequest(final WebView view,
                final HttpAuthHandler handler, final String host,
                final String realm) {
            // In debuggable builds, hosts containing either staging name get basic-auth
            // credentials, the first from string resources and the second from values saved in
            // preferences.
            LogUtil.d(TAG, "onReceivedHttpAuthRequest host : " + host);

            // デバッグ時は認証情報を渡す
            if (MajibuUtils.isDebuggable(mContext) && host
                    .contains("point.staging.example")) {
                handler.proceed(getString(R.string.rikupon_point_basic_auth_id), getString(R.string.rikupon_point_basic_auth_pw));
            } else if (MajibuUtils.isDebuggable(mContext) && host
                    .contains("front.staging.example")) {
                handler.proceed(SharedPreferencesUtils.getBasicAuthId(mContext), SharedPreferencesUtils.getBasicAuthPw(mContext));
            } else {
                // Every other auth request falls to the default handler, which cancels the
                // request.
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        }
    }

    /**
     * WebView用のWebChromeClient
     */
    private class MyWebViewChromeClient extends WebChromeClient {

        /*
         * (非 Javadoc)
         *
         * @see android.webkit.WebChromeClient#onProgressChanged(android.webkit.WebView,
         * int)
         */
        @Override
        public void onProgressChanged(final WebView view, final int newProgress) {
            super.onProgressChanged(view, newProgress);
            // When external navigation is allowed the script runs only at 100 percent; otherwise
            // it runs on every progress update, and the flag the script sets on the button stops
            // listeners from being added twice.
            if (newProgress < 100 && mIsPermitRedirect) {
                return;
            }

            // RID取得用のJSを実行
            view.loadUrl(createJs());
        }

        /*
         * (非 Javadoc)
         *
         * @see
         * android.webkit.WebChromeClient#onJsAlert(android.webkit.WebView,
         * java.lang.String, java.lang.String, android.webkit.JsResult)
         */
        @Override
        public boolean onJsAlert(final WebView view, final String url,
                final String message, final JsResult result) {
            // 自じぶん画面ではじぶんのRIDを取得
            if (message.startsWith(JS_ALERT_PREFIX)) {
                // RID取得
                String rid = message.substring(JS_ALERT_PREFIX.length());
                // For the message "rid:ABC123" the substring after the 4-character prefix,
                // "ABC123", is saved as the RID.
                SharedPreferencesUtils.saveRid(getApplicationContext(), rid);
                // Cancelling the result resolves the page's alert call without showing a dialog,
                // and returning true tells the WebView the alert was handled.
                result.cancel();
            } else {
                LogUtil.d(TAG, "RIDのalertではない");
                // Any other alert returns false, so the WebView shows its default alert dialog.
                return false;
            }

            return true;
        }

        /*
         * (非 Javadoc)
         *
         * @see android.webkit.WebChromeClient#onCreateWindow(android.webkit.WebView, boolean, boolean, android.os.Message)
         */
        @Override
        public boolean onCreateWindow(final WebView view, final boolean isDialog, final boolean isUserGesture, final Message resultMsg) {
            // The popup WebView is added as a child of the current one and handed back through the
            // transport message; destoryWebview's removeAllViews releases it along with its
            // parent.
            WebView newWebView = new WebView(WebViewActivity.this);
            view.addView(newWebView);
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();

            // The popup reuses MyWebViewClient for loading and errors, but sends every navigation
            // out of the app, so no page is ever shown inside the popup.
            newWebView.setWebViewClient(new MyWebViewClient() {

                /*
                 * (非 Javadoc)
                 *
                 * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
                 */
                @Override
                public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                    LogUtil.d(TAG, "shouldOverrideUrlLoading in onCreateWindow URL = " + url);
                    // PDFファイルを開く
                    if (url.toLowerCase().endsWith(".pdf")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // pdf ファイルへの Uri
                        Uri uri = Uri.parse(url);
                        // 拡張子から mime type を取得
                        String type = MimeTypeMap.getSingleton()
                                .getMimeTypeFromExtension("pdf");
                        // Intent に Uri と mime type を設定
                        intent.setDataAndType(uri, type);

                        try {
                            // ビューワを起動
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            try {
                                intent.setData(uri);
                                startActivity(intent);
                                LogUtil.e(TAG, e.getMessage(), e);
                            } catch (ActivityNotFoundException e2) {
                                // 適切な表示アプリが無い時はブラウザで開く
                                launchBrowser(url);
                                LogUtil.e(TAG, e2.getMessage(), e2);
                            }
                        }
                        return true;
                    } else {
                        // Non-PDF links from a popup always open in the external browser, whatever
                        // the allowed host list or the external-navigation flag says.
                        launchBrowser(url);
                    }
                    return true;
                }
            });

            // Returning true confirms the popup window was created.
            return true;
        }
    }

    /**
     * 標準ブラウザでURLを開く
     *
     * @param url
     *            URL
     */
    private void launchBrowser(final String url) {
        try {
            // A missing browser is only logged, so the tap does nothing and the current page
            // stays.
            MajibuUtils.launchBrowserNotFlag(this, url);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(TAG, "ActivityNotFoundException", e);
        }
    }

    /**
     * WebView破棄処理
     */
    private void destoryWebview() {
        // The null check lets both onNewIntent and onPause call this more than once without error.
        if (mWebView == null) {
            return;
        }

        // 読み込み停止
        mWebView.stopLoading();

        // メイン画面から削除
        final android.view.ViewGroup parent = (android.view.ViewGroup) mWebView
                .getParent();
        // The view is detached before destroy, so the layout never holds a destroyed WebView.
        if (parent != null) {
            parent.removeView(mWebView);
        }

        // 子ビューを開放
        mWebView.removeAllViews();

        // 破棄
        mWebView.destroy();
        // Clearing the field makes endLoad and the reload button skip their WebView work once it
        // is destroyed.
        mWebView = null;
        return;
    }

    /**
     * 自じぶん画面のRIDを取得するJavascriptを生成 ログインボタンのIdに"addEventListener" を設定し、 ボタンを押下すると
     * 「rid:」で始まるalertが呼ばれ、そこのrid文字列部分をMajibu内に保存する.<br>
     * WebViewではJavascriptによるAndroidローカル変数の操作ができないため、
     * alertの引数に取得したいRID文字列を含めて文字列受け渡しインターフェースする形をとる
     *
     * @return javascript
     */
    private String createJs() {
        // The script finds the login button, quits when the button is missing or already marked,
        // then marks it and adds a capturing click listener that sends "rid:" plus the email box
        // value through alert, which onJsAlert reads.
        final String js = "javascript:"
                + "(function() {"
                + "var loginButton = document."
                + "getElementById('"
                + LOGIN_BUTTON_ID
                + "');"
                + "if (!loginButton || loginButton.majibuRidListener) { return; }"
                + "loginButton.majibuRidListener = true;"
                + "loginButton.addEventListener('click', function() {"
                + // リスナー追加
                "    var ridInput = document."
                + "getElementById('"
                + RID_INPUT_TEXT_BOX
                + "');"
                + "    alert('rid:' + ridInput.value);"
                + // alertの引数に目的のRID文字列いれる
                "    return true;"
                + "}, true);"
                + "})();";

        // The result is a "javascript:" URL, so passing it to loadUrl runs the script in the
        // current page instead of navigating away.
        return js;

    }
}
