/*
 * Runs the flow that joins the user to the maji named by a type code. It either shows an entry
 * screen or, when started from the top screen or by an OAuth redirect URI, runs the same flow on a
 * transparent layout with no visible controls. The flow is a chain of asynchronous UseApiTask
 * calls. Each call stores a fresh response entity in a field, and onTaskFinished routes the
 * finished task by its id to one handler per API. That handler reads the entity, saves the results
 * (the access token in shared preferences; favorites, member info and entry rows through the DAOs)
 * and starts the next call. mIsDisableButton blocks taps while a chain runs and is cleared on
 * every error branch; the chain ends in intentActivity or in a web view launch, and both finish
 * this activity.
 */
package jp.co.solnevan.majibu.activity;

import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.dialog.MajibuAlertDialogFragment;
import jp.co.solnevan.majibu.dialog.MajibuProgressDialog;
import jp.co.solnevan.majibu.ds.dao.CouponHistoryDao;
import jp.co.solnevan.majibu.ds.dao.MajiEntryInfosDao;
import jp.co.solnevan.majibu.ds.dao.MajiFavoriteListDao;
import jp.co.solnevan.majibu.ds.dao.MajiInfosDao;
import jp.co.solnevan.majibu.ds.dao.UserInfoDao;
import jp.co.solnevan.majibu.ds.entity.MajiEntryInfosEntity;
import jp.co.solnevan.majibu.ds.entity.MajiFavoriteListEntity;
import jp.co.solnevan.majibu.ds.entity.MajiInfosEntity;
import jp.co.solnevan.majibu.ds.entity.UserInfoEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiCouponHistoryGetRequestEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiCouponHistoryGetResponseEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiEntryListGetRequestEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiEntryListGetResponseEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiEntryRequestEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiEntryResponseEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiFavoriteListRequestEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiFavoriteListResponseEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiSiteCodeGetRequestEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiSiteCodeGetResponseEntity;
import jp.co.solnevan.majibu.ds.entity.conn.OAuthAccessTokenReqRequestEntity;
import jp.co.solnevan.majibu.ds.entity.conn.OAuthAccessTokenReqResponseEntity;
import jp.co.solnevan.majibu.ds.entity.conn.OAuthMemInfoGetRequestEntity;
import jp.co.solnevan.majibu.ds.entity.conn.OAuthMemInfoGetResponseEntity;
import jp.co.solnevan.majibu.log.sitecatalyst.SiteCatalyst;
import jp.co.solnevan.majibu.pusna.PusnaDeviceRegistrar;
import jp.co.solnevan.majibu.task.UseApiTask;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuConstants;
import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;

import calvizo.core.util.StringUtil;

/**
 * Besides being the screen, the activity is the callback for its own API tasks, the click listener
 * for every tappable view in the entry layout, and the listener for error dialogs, where either
 * button finishes it.
 */
public class MajiEntryActivity extends AbstractFragmentActivity
        implements UseApiTask.UseApiTaskCallback, View.OnClickListener, MajibuAlertDialogFragment.OnDialogButtonClickListener {

    private static final String TAG = "MajiEntryActivity";

    /** 新規会員/既存会員フラグのリダイレクトパラメータ */
    private static final String PARAM_NAME_NEW = "new";

    /** 既存会員フラグ */
    private static final String FLAG_EXISTING_USER = "0";

    /** 新規会員フラグ */
    private static final String FLAG_NEW_USER = "1";

    /** リダイレクトパラメータ名 */
    private static final String PARAM_NAME_SITE_NAME = "site_name";
    /**
     * Query parameter of the redirect URI that holds the authorization code; onCreate copies it
     * into mGrantCode for the access-token request.
     */
    private static final String PARAM_NAME_GRANT_CODE = "code";
    /**
     * The login and registration URLs built in callOAuthLogin and callMemRegist put mShubetsuCd
     * into state, so the redirect brings the same type code back under this name.
     */
    private static final String PARAM_NAME_STATE = "state";

    /** 遷移元種別 */
    private static final String FROM_TOP = "FROM_TOP";
    /**
     * Destination selectors for intentActivity: FROM_TOP opens MajiTopActivity, FROM_MAJI returns
     * to the calling screen or opens the detail screen.
     */
    private static final String FROM_MAJI = "FROM_MAJI";

    /** --------------------------- ダイアログ用文字列 --------------------------- */
    private static String SITE_CODE_DIALOG_ERROR_TITLE = "SITE_CODE_DIALOG_ERROR_TITLE";
    /**
     * These values are only Bundle keys, each equal to its own name; getSiteCodeStringEntity fills
     * a Bundle under them and majiSiteCodeListGetApiFinished reads the dialog texts back by the
     * same keys.
     */
    private static String SITE_CODE_DIALOG_ERROR_MESSAGE = "SITE_CODE_DIALOG_ERROR_MESSAGE";
    private static String SITE_CODE_DIALOG_TITLE = "SITE_CODE_DIALOG_TITLE";
    private static String SITE_CODE_DIALOG_MESSAGE = "SITE_CODE_DIALOG_MESSAGE";
    private static String SITE_CODE_DIALOG_BUTTON_OK = "SITE_CODE_DIALOG_BUTTON_OK";
    private static String SITE_CODE_DIALOG_BUTTON_CANCLE = "SITE_CODE_DIALOG_BUTTON_CANCLE";

    /**
     * Set in onCreate to the application context and then used for preferences, DAOs and request
     * entities, so no method that reads it may run before onCreate.
     */
    private Context mContext;
    private FragmentManager mFragmentManager;
    /**
     * Created lazily by showProgressDialog and kept for reuse; clearProgressDialog only dismisses
     * it and never sets it back to null.
     */
    private MajibuProgressDialog mProgressDialog;

    /** 各API結果格納用 */
    private OAuthAccessTokenReqResponseEntity mOAuthAccessTokenReqResponseEntity; // OAuthアクセストークン要求API
    /**
     * Each response field is assigned a new entity just before its task starts, and UseApiTask
     * fills it in. The matching Finished handler reads it back, so a call method must assign its
     * field before it runs the task.
     */
    private OAuthMemInfoGetResponseEntity mOAuthMemInfoGetResponseEntity; // OAuth会員情報取得API
    private MajiCouponHistoryGetResponseEntity mMajiCouponHistoryGetResponseEntity; // クーポン履歴取得API
    private MajiEntryListGetResponseEntity mMajiEntryListGetResponseEntity; // マジエントリー済み一覧取得API
    private MajiEntryResponseEntity mMajiEntryResponseEntity; // マジエントリーAPI
    private MajiFavoriteListResponseEntity mMajiFavoriteListResponseEntity; // お気に入り一覧情報取得API
    /**
     * Besides the linked site codes, this entity carries the isFromWeb flag given to
     * callMajiEntry, and callMajiEntryTask reads that flag to choose mOtherSiteRegisterFlg.
     */
    private MajiSiteCodeGetResponseEntity mMajiSiteCodeGetResponseEntity; // サイトコード取得API

    /**
     * Type code of the target maji. It comes from the app-wide state, then from preferences, and a
     * redirect overwrites it with its state parameter; it is saved across recreation under one
     * Bundle key.
     */
    private String mShubetsuCd; // 種別コード
    /**
     * Value of the "new" redirect parameter; majiEntryListGetApiFinished sends an extra Adjust
     * event when it equals FLAG_NEW_USER.
     */
    private String mNewFlag; // 新規・既存フラグ
    /**
     * True when the activity was started with a data URI. It picks the layout branch in onCreate
     * and makes intentActivity open the detail screen instead of the calling screen.
     */
    private boolean mFromRikupon; // URIからの起動か
    /**
     * "1" or "0", set in callMajiEntryTask, sent with the entry request and written into the local
     * entry row by registMajiEntryInfos.
     */
    private String mOtherSiteRegisterFlg; // 提携サイト登録経由フラグ
    /**
     * Authorization code from the redirect; callOAuthAccessTokenReq sends it to get an access
     * token.
     */
    private String mGrantCode; // 認可コード

    /**
     * Class-name suffix from the intent extra; intentActivity prefixes the package name to it to
     * return to the calling activity.
     */
    private String mFromActivityName; // 遷移元Activity名

    /**
     * Tracking type passed to WebViewActivity. It is set by callOAuthLogin, by callMemRegist, or
     * by the site-code confirm dialog before the web view opens.
     */
    private String mWebViewSiteCatalystType; // WebViewのサイトカタリスト送信種別
    /**
     * While true, onClick ignores every tap, so one API chain cannot be started twice. Each start
     * sets it and each error branch clears it.
     */
    private boolean mIsDisableButton; // ボタン無効化フラグ

    /**
     * Only the type code is saved; the response entities and flags are not, so an in-flight chain
     * cannot resume after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogUtil.d(TAG, "one SaveInstanceState");
        outState.putString("KEY_SAVE_INSTANCE_STATE", mShubetsuCd);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // onRestoreInstanceState runs after onCreate, which has already loaded the code from the
        // app state or preferences, so the saved value is used only when both of those were empty.
        if (StringUtil.isEmpty(mShubetsuCd)) {
            mShubetsuCd = savedInstanceState.getString("KEY_SAVE_INSTANCE_STATE");
        }
    }

    /**
     * マジエントリー画面生成
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // All later uses of mContext get this application context, not the activity.
        mContext = getApplicationContext();
        mFragmentManager = getFragmentManager();

        // 種別コードの取得
        mShubetsuCd = MajibuApplication.getMajiState().getShubetsuCd();
        // Fallback when the app-wide state holds no code, for example after the process was
        // recreated.
        if (StringUtil.isEmpty(mShubetsuCd)) {
            mShubetsuCd = SharedPreferencesUtils.getShubetuCode(getApplicationContext());
        }

        // Data URI of the launching intent; it is non-null only when the activity was opened by a
        // redirect or a link.
        Uri siteCatalystUri = null;
        String siteName = null;
        boolean fromMajiTopLogin = false; // マジTOPからのログイン
        boolean fromMajiTopRegist = false; // マジTOPからの新規登録
        Intent intent = getIntent();
        if (intent != null) {
            siteCatalystUri = intent.getData();
            if (siteCatalystUri != null) {
                // OAuth認可のリダイレクトで本画面に来たとき
                mFromRikupon = true;
                siteName = siteCatalystUri.getQueryParameter(PARAM_NAME_SITE_NAME);

                // An empty site_name means an OAuth redirect carrying code, state and new. A
                // non-empty site_name means a partner-site link, handled further down by
                // callMajiEntry(true).
                if (StringUtil.isEmpty(siteName)) {
                    MajiTopActivity.finishArrayListActivity();

                    mGrantCode = siteCatalystUri.getQueryParameter(PARAM_NAME_GRANT_CODE);
                    LogUtil.d(TAG, "認可コード受信");

                    // The type code comes from state, not from the stored value, so the redirect
                    // decides which maji is joined.
                    mShubetsuCd = siteCatalystUri.getQueryParameter(PARAM_NAME_STATE);
                    LogUtil.d(TAG, "ステート受信: " + mShubetsuCd);

                    mNewFlag = siteCatalystUri.getQueryParameter(PARAM_NAME_NEW);
                    LogUtil.d(TAG, "新規会員/既存会員フラグ: " + mNewFlag);

                    // Writes the redirect's code back into the shared state so that the other
                    // screens and onPause, which saves the state entity, see the same value.
                    MajibuApplication.getMajiState().setShubetsuCd(mShubetsuCd);
                    // Starts the chain: access token, favorites, member info, entry check and
                    // entry, entry list, coupon history. The layout is still set below in this
                    // same onCreate.
                    callOAuthAccessTokenReq(); // OAuthアクセストークン要求APIの実行
                }
            }

            // マジTOP画面からの遷移
            fromMajiTopLogin = intent.getBooleanExtra("majibu_top_login ", false);
            fromMajiTopRegist = intent.getBooleanExtra("majibu_top_regist", false);

            // Optional; when it is null, intentActivity opens the detail screen for FROM_MAJI.
            mFromActivityName = intent.getStringExtra("from_activity ");

        }

        // マジTOP画面からログインボタンをクリックしてきたとき
        if (fromMajiTopLogin) {
            LogUtil.d(TAG, "マジTOP画面からのログイン");
            // A transparent layout is shown because the flow runs straight away without the entry
            // form, and taps stay blocked while callMajiEntry works with isFromWeb false.
            setContentView(R.layout.activity_common_transparent);
            mIsDisableButton = true;
            callMajiEntry(false);
            // マジTOP画面から新規登録ボタンをクリックしてきたとき
        } else if (fromMajiTopRegist) {
            LogUtil.d(TAG, "マジTOP画面からの新規登録");
            setContentView(R.layout.activity_common_transparent);
            mIsDisableButton = true;
            // callMemRegist opens the registration web view and finishes this activity, so the
            // flow continues only when the redirect reopens it.
            callMemRegist();
            // URIから起動されたとき
        } else if (mFromRikupon) {
            // Every redirect branch keeps taps blocked, because the token chain started above may
            // still be running.
            mIsDisableButton = true;
            // 種別コードが共通の場合
            if (getString(R.string.shubetsucd_common).equals(mShubetsuCd)) {
                // For the common code only the transparent layout is needed; the chain started in
                // the redirect block does the rest and in the end reaches the top screen.
                setContentView(R.layout.activity_common_transparent);
            } else if (!StringUtil.isEmpty(siteName)) {
                // 提携サイトからの呼び出しの場合はそのままマジエントリー
                setContentView(R.layout.activity_common_transparent);
                // Passes true so that the site-code response records that the user came from the
                // partner site. A site-code mismatch then shows the error dialog, and the entry is
                // sent with flag "1".
                callMajiEntry(true);
            } else {
                // マジエントリー画面表示
                setContentView(R.layout.activity_maji_entry);
                // May finish at once if the code is empty or common; initViewLayout checks this
                // itself.
                initViewLayout();
            }
        } else {
            // サイトカタリスト送信
            SiteCatalyst.pageTrackingEntry();

            // Plain launch: the page is tracked and the entry form is shown without calling any
            // API.
            LogUtil.d(TAG, "マジエントリ画面表示");
            setContentView(R.layout.activity_maji_entry);
            initViewLayout();
        }
    }

    @Override
    public void onPause() {

        // ステータスエンティティ保存
        MajibuUtils.saveMajiStateEntity(mContext);

        // isFinishing separates the final pause from a temporary one; only the final one dismisses
        // the dialog and records the screen.
        if (isFinishing()) {
            clearProgressDialog();
            // 利用済みアクティビティ保存
            if (SharedPreferencesUtils.hasRikuponAccessToken(mContext)) {
                // Records this activity as the last one used, but only while an access token is
                // stored.
                SharedPreferencesUtils.saveCalledActivity(mContext,
                        ".activity.MajiEntryActivity");
            }
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Also dismisses the dialog when the activity is destroyed without a finishing pause, for
        // example on a configuration change.
        clearProgressDialog();
        super.onDestroy();
    }

    /**
     * クリックイベント
     * 
     * @param view
     */
    @Override
    public void onClick(View view) {

        // Drops every tap, including the close and policy links, while a chain is in progress.
        if (mIsDisableButton) {
            LogUtil.d(TAG, "onClick() ボタン無効中 ");
            return;
        }

        switch (view.getId()) {
            case R.id.activity_maji_entry_join_button :
                // 参加ボタンタップ時
                mIsDisableButton = true;
                // Uses the same path as the top screen's login button: network check, token check,
                // optional site-code check, then entry.
                callMajiEntry(false);
                break;

            case R.id.activity_maji_entry_register_button :
                // 新規登録ボタンタップ時
                LogUtil.d(TAG, "clickedRegistButton");
                // Taps stay enabled here; callMemRegist builds the registration URL, opens the web
                // view and finishes this activity.
                callMemRegist();
                break;

            case R.id.activity_maji_entry_agreement_name :
                // 規約URL
                String agreementName =
                        getString(R.string.uri_maji_entry_agreement_url);
                try {
                    // Opens the external browser with NO_HISTORY and NEW_TASK. If no app can
                    // handle the link, the exception branch shows a dialog instead of crashing.
                    MajibuUtils.launchBrowser(this,
                            agreementName,
                            Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
                } catch (ActivityNotFoundException e) {
                    LogUtil.e(TAG, "onClick() ActivityNotFoundException : " + e.getMessage(), e);
                    MajibuUtils.showDisableLinkDialog(mContext, mFragmentManager);
                }
                break;

            case R.id.activity_maji_entry_privacy_policy : {
                // リンク
                try {
                    // 共通プライバシーポリシーURL
                    String resultUrl =
                            MajibuUtils.getMajiStrings(getString(R.string.shubetsucd_common),
                                    "privacy_1_url");

                    // Single-link layout: always opens the first privacy URL taken from the common
                    // type code's strings.
                    MajibuUtils.launchBrowser(this,
                            resultUrl,
                            Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
                } catch (ActivityNotFoundException e) {
                    LogUtil.e(TAG, "onClick() ActivityNotFoundException : " + e.getMessage(), e);
                    MajibuUtils.showDisableLinkDialog(mContext, mFragmentManager);
                }
                break;
            }

            // プライバシーポリシー追加情報の左側
            case R.id.activity_maji_entry_privacy_policy_text_left : {
                // 共通プライバシーポリシーURL
                try {

                    // Left link of the two-link layout; it opens the same first privacy URL as the
                    // single link.
                    String resultUrl =
                            MajibuUtils.getMajiStrings(getString(R.string.shubetsucd_common),
                                    "privacy_1_url");

                    MajibuUtils.launchBrowser(this,
                            resultUrl,
                            Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
                } catch (ActivityNotFoundException e) {
                    LogUtil.e(TAG, "onClick() ActivityNotFoundException : " + e.getMessage(), e);
                    MajibuUtils.showDisableLinkDialog(mContext, mFragmentManager);
                }
                break;
            }

            // プライバシーポリシー追加情報の右側
            case R.id.activity_maji_entry_privacy_policy_text_right : {
                // 追加のプライバシーポリシーURL
                try {
                    // Right link of the two-link layout; it opens the second privacy URL, which
                    // initViewLayout has checked to be non-empty before showing this link.
                    String resultUrl =
                            MajibuUtils.getMajiStrings(getString(R.string.shubetsucd_common),
                                    "privacy_2_url");

                    MajibuUtils.launchBrowser(this,
                            resultUrl,
                            Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
                } catch (ActivityNotFoundException e) {
                    LogUtil.e(TAG, "onClick() ActivityNotFoundException : " + e.getMessage(), e);
                    MajibuUtils.showDisableLinkDialog(mContext, mFragmentManager);
                }
                break;
            }

            case R.id.activity_maji_entry_close_link :
                // 閉じる
                finish();
                break;
        }
    }

    /**
     * APIコール完了時のイベント受取
     * 
     * @param status 結果
     * @param taskId
     */
    @Override
    public void onTaskFinished(int status, int taskId) {

        // taskId identifies the API that finished and picks the handler. The numbers in the log
        // text are labels only, since the real order depends on the branches taken. Unknown ids
        // are ignored, and the entry check in callMajiEntryListGetAndEntry uses its own callback
        // and never comes here.
        if (taskId == MajibuConstants.API_TYPE_ACCESS_TOKEN_REQ) {
            // OAuthアクセストークン要求API完了
            LogUtil.d(TAG, "実行順番：1 OAuthアクセストークン要求API完了");
            oauthAccessTokenReqApiFinished(status);
        } else if (taskId == MajibuConstants.API_TYPE_FAVORITE_LIST) {
            // お気に入り一覧情報取得API完了時
            LogUtil.d(TAG, "実行順番：2 お気に入り一覧情報取得API完了時");
            majiFavoriteListGetApiFinished(status);
        } else if (taskId == MajibuConstants.API_TYPE_MEMBER_INFO_GET) {
            // OAuth会員情報取得API完了時
            LogUtil.d(TAG, "実行順番：3 OAuth会員情報取得API完了時");
            oauthMemInfoGetApiFinished(status);
        } else if (taskId == MajibuConstants.API_TYPE_SITE_CODE_LIST_GET) {
            // サイトコード取得完了時
            LogUtil.d(TAG, "実行順番：4 サイトコード取得完了時");
            majiSiteCodeListGetApiFinished(status);
        } else if (taskId == MajibuConstants.API_TYPE_MAJI_ENTRY) {
            // マジエントリーAPI完了時
            LogUtil.d(TAG, "実行順番：5 マジエントリAPI完了時");
            majiEntryApiFinished(status);
        } else if (taskId == MajibuConstants.API_TYPE_MAJI_ENTRY_LIST_GET) {
            // マジエントリー済みリスト取得完了時
            LogUtil.d(TAG, "実行順番：6 マジエントリ済みリスト取得完了時");
            majiEntryListGetApiFinished(status);
        } else if (taskId == MajibuConstants.API_TYPE_COUPON_HISTORY_GET) {
            // クーポン履歴取得API完了時
            LogUtil.d(TAG, "実行順番：7 クーポン履歴取得API完了時");
            majiCouponHistoryGetApiFinished(status);
        }
    }

    /**
     * ダイアログのボタンタップイベント受取
     * 
     * @param tag
     */
    @Override
    public void onPositiveButtonClick(String tag) {
        LogUtil.d(TAG, "onPositiveButtonClick() finish()");
        // Reached when a dialog shown with this activity as its listener is dismissed with its
        // button; the guard avoids a second finish when one is already in progress.
        if (!isFinishing()) {
            LogUtil.d(TAG, "マジエントリActivity finish()");
            finish();
        }
    }

    /**
     * ダイアログのボタンタップイベント受取
     * 
     * @param tag
     */
    @Override
    public void onNegativeButtonClick(String tag) {
        LogUtil.d(TAG, "onPositiveButtonClick() finish()");
        // Same as the positive button: either button of this activity's error dialogs closes the
        // screen.
        if (!isFinishing()) {
            LogUtil.d(TAG, "マジエントリActivity finish()");
            finish();
        }
    }

    /**
     * マジエントリー画面初期化
     */
    private void initViewLayout() {

        // 種別コードが存在しない、または種別コードが"共通"の場合 Activityを終了させる
        if (StringUtil.isEmpty(mShubetsuCd)
                || getString(R.string.shubetsucd_common).equals(mShubetsuCd)) {
            // With no maji to show, or only the common code, there is nothing to join, so the
            // screen closes before any view is looked up.
            LogUtil.d(TAG, "マジエントリ画面終了のためActivity finish()");
            finish();
            return;
        }

        // The join status decides two things: LOGIN shows a button titled with the maji name and
        // hides the label, and NEVER_LOGIN additionally shows the register block.
        MajibuUtils.UserJoinStatus status = MajibuUtils.getUserJoinStatus(this);

        // マジメインカラーの取得
        int mainColor =
                MajibuConstants.MajiColorPattern.colorPatternOf(mContext, mShubetsuCd).getMainColor(mContext);

        // 参加ボタン
        RelativeLayout joinLayout =
                (RelativeLayout)findViewById(R.id.activity_maji_entry_join_button);
        // The button text lives inside the join button's own layout, so it is looked up from
        // joinLayout, not from the activity.
        TextView buttonText = (TextView)joinLayout.findViewById(R.id.action_button_blue_text);

        // ラベルタイトル
        TextView joinLabelTitle = (TextView)findViewById(R.id.activity_maji_entry_join_label);

        // ボタンタイトル
        String buttonTitle;

        // ログイン済みユーザ の場合
        if (status == MajibuUtils.UserJoinStatus.LOGIN) {
            MajiInfosEntity majiInfosEntity =
                    new MajiInfosDao(this).getMajiInfosEntityByShubetsuCd(mShubetsuCd);
            // Formats the maji title into the join-button resource; for example a title T gives
            // that format with T filled in.
            buttonTitle =
                    String.format(getString(R.string.format_entry_button_label),
                            majiInfosEntity.getMajiTitle());

            joinLabelTitle.setVisibility(View.GONE);
        } else {
            // 未ログイン時
            joinLabelTitle.setVisibility(View.VISIBLE);

            // Users who are not logged in see a generic login-and-join label, and the label above
            // the button stays visible.
            buttonTitle = getString(R.string.login_and_entry_button_label);
        }

        buttonText.setText(buttonTitle);
        joinLayout.setOnClickListener(this);

        LinearLayout registerLayout =
                (LinearLayout)findViewById(R.id.activity_maji_entry_register_layout);

        // 新規登録ボタン（一度もログインしていない場合のみ表示）
        if (status == MajibuUtils.UserJoinStatus.NEVER_LOGIN) {

            // Only users who have never logged in get the register button; the label text is set
            // from a resource.
            registerLayout.setVisibility(View.VISIBLE);

            RelativeLayout registerButton =
                    (RelativeLayout)findViewById(R.id.activity_maji_entry_register_button);
            registerButton.setOnClickListener(this);
            registerLayout.setVisibility(View.VISIBLE);

            TextView buttonRegisterText =
                    (TextView)registerButton.findViewById(R.id.action_button_red_text);
            buttonRegisterText.setText(getString(R.string.label_maji_entry_register_button_label));

        } else {
            // 表示しない
            registerLayout.setVisibility(View.GONE);
        }

        // 閉じるリンク
        TextView closeButton = (TextView)findViewById(R.id.activity_maji_entry_close_link);
        closeButton.setOnClickListener(this);

        // ---------------------------------------
        // 以下、レイアウト設定
        // ---------------------------------------

        // タイトル
        TextView title = (TextView)findViewById(R.id.activity_maji_entry_title);
        // Title, catch copy and supplement are strings looked up per type code, and the title
        // background and catch text use the maji's main color.
        title.setText(MajibuUtils.getMajiStrings(mShubetsuCd, "entry_title"));

        // タイトル背景色をセット
        title.setBackgroundColor(mainColor);

        // キャッチコピー
        TextView entryCatch = (TextView)findViewById(R.id.activity_maji_entry_entry_catch);
        entryCatch.setText(MajibuUtils.getMajiStrings(mShubetsuCd, "entry_catch"));

        // キャッチコピーテキストに色を付ける
        entryCatch.setTextColor(mainColor);

        // 対象年齢制限等（指定なければ非表示）
        MajiInfosEntity majiInfosEntity =
                new MajiInfosDao(this).getMajiInfosEntityByShubetsuCd(mShubetsuCd);


        TextView ageCondition =
                (TextView)findViewById(R.id.activity_maji_entry_years_old_condition);

        // The age line is shown only when both the start and the end birthday are present; if
        // either is missing it is hidden.
        if (MajibuUtils.isEmptyString(majiInfosEntity.getBirthdayStart())
                || MajibuUtils.isEmptyString(majiInfosEntity.getBirthdayEnd())) {
            // non visible
            ageCondition.setVisibility(View.GONE);
        } else {
            // Both dates are parsed with the pattern yyyyMMdd; for example "20000401" gives year
            // 2000, a MONTH field of 3 and date 1.
            Calendar birthdayStart =
                    MajibuUtils.getCalendarFromString("yyyyMMdd",
                            majiInfosEntity.getBirthdayStart());
            Calendar birthdayEnd =
                    MajibuUtils.getCalendarFromString("yyyyMMdd",
                            majiInfosEntity.getBirthdayEnd());

            // Calendar.MONTH counts from zero, so one is added: the example above prints month 4,
            // and the six values fill the format string as start year, month, day and then end
            // year, month, day.
            String str =
                    String.format(getString(R.string.label_maji_entry_target_user_birthday_format),
                            String.valueOf(birthdayStart.get(Calendar.YEAR)),
                            String.valueOf(birthdayStart.get(Calendar.MONTH) + 1),
                            String.valueOf(birthdayStart.get(Calendar.DATE)),
                            String.valueOf(birthdayEnd.get(Calendar.YEAR)),
                            String.valueOf(birthdayEnd.get(Calendar.MONTH) + 1),
                            String.valueOf(birthdayEnd.get(Calendar.DATE)));

            ageCondition.setText(str);
        }

        // 補足
        TextView supplement =
                (TextView)findViewById(R.id.activity_maji_entry_entry_catch_supplement);
        supplement.setText(MajibuUtils.getMajiStrings(mShubetsuCd, "entry_supplement"));

        // 規約リンク
        RelativeLayout termsOfService =
                (RelativeLayout)findViewById(R.id.activity_maji_entry_agreement_name);
        termsOfService.setOnClickListener(this);

        // The second policy is optional: its URL and title are read from the common type code's
        // strings, and if either is empty only the first link is shown.
        String url2 = null;
        String title2 = null;

        // 共通のプライバシーポリシー 表示制御
        String title1 = MajibuUtils.getMajiStrings(getString(R.string.shubetsucd_common),
                "privacy_1_title");

        url2 = MajibuUtils.getMajiStrings(getString(R.string.shubetsucd_common),
                "privacy_2_url");

        title2 = MajibuUtils.getMajiStrings(getString(R.string.shubetsucd_common),
                "privacy_2_title");

        RelativeLayout privacyPolicy =
                (RelativeLayout)findViewById(R.id.activity_maji_entry_privacy_policy);

        RelativeLayout privacyPolicyAddInfo =
                (RelativeLayout)findViewById(R.id.activity_maji_entry_privacy_policy_add_info);

        // 追加のプライバシーポリシーリンクが""、または存在しない場合
        if (MajibuUtils.isEmptyString(url2) || MajibuUtils.isEmptyString(title2)) {

            // 1つのプライバシーポリシーリンクのみ表示する
            privacyPolicy.setVisibility(View.VISIBLE);
            // Single-link mode hides the two-link block; the link opens privacy_1_url through
            // onClick.
            privacyPolicyAddInfo.setVisibility(View.GONE);

            privacyPolicy.setOnClickListener(this);

            TextView privacyPolicyText =
                    (TextView)findViewById(R.id.activity_maji_entry_privacy_policy_text);
            privacyPolicyText.setText(title1);

        } else {
            // Two-link mode: the single link is hidden, the left text opens the first policy and
            // the right text the second, both through onClick.
            privacyPolicy.setVisibility(View.GONE);
            privacyPolicyAddInfo.setVisibility(View.VISIBLE);

            // 共通のプライバシーポリシー
            TextView privacyPolicyText =
                    (TextView)findViewById(R.id.activity_maji_entry_privacy_policy_text_left);
            privacyPolicyText.setText(title1);
            privacyPolicyText.setOnClickListener(this);

            // 追加のプライバシーポリシー
            privacyPolicyText =
                    (TextView)findViewById(R.id.activity_maji_entry_privacy_policy_text_right);
            privacyPolicyText.setText(title2);
            privacyPolicyText.setOnClickListener(this);
        }
    }

    /**
     * マジエントリーAPIコール完了コールバック
     * 
     * @param taskResult 結果
     */
    private void majiEntryApiFinished(int taskResult) {
        // The response is read before the status check and used only on failure. A result of 1
        // means success; 4 with a non-null error field means a server-side error; any other value
        // is handled as a network error.
        MajiEntryResponseEntity.Response response =
                (MajiEntryResponseEntity.Response)mMajiEntryResponseEntity.getResponse();

        // 処理成功
        if (taskResult == 1) {
            LogUtil.d(TAG, "マジエントリAPI  処理成功");

            // 分析タグ
            SiteCatalyst.actionTrackingMajibuEntryComplete();

            // Adjust
            Adjust.trackEvent(new AdjustEvent(
                    MajibuConstants.MajiAdjustEventToken.tokenOf(MajiEntryActivity.this, mShubetsuCd)
                            .getEventToken()));

            // マジエントリー済みリストの最新化用のAPI呼び出し
            callMajiEntryListGat();

            // 失敗
        } else {
            // API内エラーの種別チェック（4: APIエラー）
            if (taskResult == 4 && response != null
                    && response.getError() != null) {
                clearProgressDialog();
                // The error code is trimmed before it is compared with the fixed codes below.
                String errorCode = response.getError().trim();

                // アクセストークンの有効期限エラーチェック
                if (isErrorAccessToken(errorCode, false)) {

                    // For an expired or invalid token the token is already removed without a
                    // dialog, because isShowDialog is false; the login web view reopens with this
                    // type code as state.
                    callOAuthLogin();

                    // 既にエントリー済みの場合
                } else if ("zumi_entry".equals(errorCode)) {
                    // The server says this maji is already joined. It is recorded locally with
                    // status 1, and member info is then fetched, whose handler sees status 1 and
                    // only refreshes the list instead of entering again.
                    LogUtil.e(TAG, "マジエントリAPI エントリ済エラー");
                    registMajiEntryInfos();
                    callOAuthMemInfoGet();
                } else {
                    LogUtil.e(TAG, "マジエントリAPI APIエラー : ");
                    // Any other server error re-enables the buttons and shows the illegal-error
                    // dialog; the chain stops here.
                    mIsDisableButton = false;

                    // API失敗表示
                    MajibuUtils.showMessageFragmentDialog(mFragmentManager,
                            getString(R.string.label_dialog_maji_entry_api_illegal_error));
                }

                // ネットワークエラー
            } else {
                // Network failure: the dialog is cleared, taps are allowed again and the
                // network-error message is shown.
                LogUtil.d(TAG, "マジエントリAPI ネットワークエラー");
                clearProgressDialog();
                mIsDisableButton = false;
                MajibuUtils.showMessageFragmentDialog(mFragmentManager,
                        getString(R.string.label_dialog_maji_entry_api_network_error));
            }
        }
    }

    /**
     * お気に入り一覧情報取得API完了時<br>
     */
    private void majiFavoriteListGetApiFinished(int taskResult) {
        @SuppressWarnings("unchecked")
        List<MajiFavoriteListResponseEntity.MajiGetFavoriteListDto> list =
                ((MajiFavoriteListResponseEntity.Response)mMajiFavoriteListResponseEntity
                        .getResponse()).getFavoritePlaceList();

        // 処理成功
        if (taskResult == 1) {
            LogUtil.d(TAG, "お気に入り一覧情報取得API 処理成功");

            // DBにお気に入り場所一覧を保存
            MajiFavoriteListDao dao = new MajiFavoriteListDao(mContext);
            // The favorites table is emptied and then refilled, so afterwards it holds only what
            // this response returned.
            dao.deleteAll();

            // マジ種別コードを、場所IDと同じようにまとめて保存
            for (MajiFavoriteListResponseEntity.MajiGetFavoriteListDto dto : list) {

                List<MajiFavoriteListResponseEntity.MajiGetFavoriteListDto.MajiPlaceListDto> placeIdList =
                        dto.getMajiPlaceListDto();

                // Each place becomes its own row tagged with its group's type code; a group with
                // three places gives three rows with the same code.
                for (MajiFavoriteListResponseEntity.MajiGetFavoriteListDto.MajiPlaceListDto placeId : placeIdList) {
                    MajiFavoriteListEntity favEntity = new MajiFavoriteListEntity();
                    favEntity.setShubetsuCd(dto.getMajiShbtsCd());
                    favEntity.setPlaceId(placeId.getPlaceId());
                    favEntity.setFavoriteDate(placeId.getCreatedAt());
                    dao.insertOrUpdate(favEntity);
                }
            }

            // OAuth会員情報取得API
            callOAuthMemInfoGet();

            // 失敗
        } else {
            LogUtil.d(TAG, "お気に入り一覧情報取得API  処理失敗");
            clearProgressDialog();
            // On failure the user is logged out, and the dialog gets this activity as its
            // listener, so closing it finishes the screen.
            MajibuUtils.logout(this);
            mIsDisableButton = false;
            MajibuUtils.showMessageFragmentDialog(mFragmentManager,
                    getString(R.string.label_dialog_maji_login_api_illegal_error), this);
        }
    }

    /**
     * OAuth会員情報取得API完了時<br>
     */
    private void oauthMemInfoGetApiFinished(int taskResult) {
        OAuthMemInfoGetResponseEntity.Response response =
                (OAuthMemInfoGetResponseEntity.Response)mOAuthMemInfoGetResponseEntity
                        .getResponse();

        // 処理成功
        if (taskResult == 1) {
            LogUtil.d(TAG, "OAuth会員情報取得API 処理成功");

            // 会員情報DBに値を保存
            UserInfoDao dao = new UserInfoDao(mContext);

            String nm_sei = response.getNmSei(); // 姓
            String nm_mei = response.getNmMei(); // 名
            String nm_sei_kana = response.getNmSeiKana(); // 姓カナ
            String nm_mei_kana = response.getNmMeiKana(); // 名カナ
            String birthday = response.getBirthday(); // 生年月日
            String capMemberId = response.getCapMemberId(); // キャップが割り振る会員ID
            String nickname = response.getNickname(); // ニックネーム
            String sex = response.getSex(); // 性別
            String mailAddress = response.getMainEmail(); // メールアドレス
            String dBCapMemId = null;

            // The member ID stored before this login is read before the insert below overwrites
            // it.
            UserInfoEntity dBUserInfoEntity = dao.getUserInfoEntity();

            if (dBUserInfoEntity != null) {
                dBCapMemId = dBUserInfoEntity.getCapMemberId();
            }

            // DBに保存されていた会員番号が受取った会員番号と違えばプッシュ最終起動時刻をクリアする
            if (dBCapMemId != null && (!dBCapMemId.isEmpty())) {

                // A different member ID means another account logged in, so the stored last push
                // launch time is removed. With no stored ID, or an empty one, nothing is removed.
                if (!dBCapMemId.equals(capMemberId)) {
                    SharedPreferencesUtils.removePusnaLastPushLaunchAt(mContext);
                }
            }

            // プッシュなな用CAPID保存
            SharedPreferencesUtils.savePusnaCapId(mContext, capMemberId);

            // 会員情報を保存
            dao.insertOrUpdate(new UserInfoEntity(nm_sei, nm_mei, nm_sei_kana, nm_mei_kana,
                    birthday, capMemberId, nickname, null, sex, mailAddress));

            // プッシュなな登録日時保存
            long loginDate = System.currentTimeMillis();
            // The login time and the type code are saved for the push registration that follows.
            SharedPreferencesUtils.savePusnaLoginDate(mContext, loginDate);

            // プッシュなな登録時種別コード
            SharedPreferencesUtils.savePusnaShubetsuCd(mContext, mShubetsuCd);

            // プッシュななにデバイス登録
            PusnaDeviceRegistrar.registerWithServer(mContext);

            // Marks the user as logged in, and the next line flags the favorites screen for a
            // refresh because the favorites table was just rewritten.
            SharedPreferencesUtils.saveLoginManage(mContext, true);

            // お気に入りFragmentの表示リフレッシュフラグを立てる
            SharedPreferencesUtils.saveFavoriteFragmentRefreshFlag(this, true);

            // マジエントリー済みリストの最新化用のAPI呼び出し
            MajiEntryInfosEntity entity =
                    new MajiEntryInfosDao(this).getMajiEntryEntityByShubetsuCd(mShubetsuCd);
            // For the common code, or a maji whose local row already has status 1, only the list
            // is refreshed; otherwise the server list is checked first and the entry is made only
            // if it is still missing.
            if (mShubetsuCd.equals(getString(R.string.shubetsucd_common))
                    || (entity != null && entity.getStatus() == 1)) {
                callMajiEntryListGat();
            } else {
                // 対象マジにエントリーをする
                callMajiEntryListGetAndEntry();
            }

            // 失敗
        } else {
            clearProgressDialog();
            LogUtil.d(TAG, "OAuth会員情報取得API  処理失敗");
            // The failure path matches the favorites handler: logout, re-enable, and a dialog that
            // finishes the screen when closed.
            MajibuUtils.logout(this);
            mIsDisableButton = false;
            MajibuUtils.showMessageFragmentDialog(mFragmentManager,
                    getString(R.string.label_dialog_maji_login_api_illegal_error), this);
        }
    }

    /**
     * マジクーポン履歴取得API完了時
     * 
     * @param taskResult 取得結果
     */
    private void majiCouponHistoryGetApiFinished(int taskResult) {
        MajiCouponHistoryGetResponseEntity.Response response =
                (MajiCouponHistoryGetResponseEntity.Response)mMajiCouponHistoryGetResponseEntity
                        .getResponse();

        // タスク成功
        if (taskResult == 1) {
            // The coupon-used flag becomes true exactly when the history list has at least one
            // item.
            LogUtil.d(TAG, "マジクーポン履歴取得API 処理成功");

            // クーポン使用済フラグを保存
            SharedPreferencesUtils
                    .saveCouponUsedFlag(
                            this,
                            ((MajiCouponHistoryGetResponseEntity.Response)mMajiCouponHistoryGetResponseEntity
                                    .getResponse()).getMajiCouponHistoryList().size() > 0);

            /** マジ・共通ごとの遷移動作 */
            if (mShubetsuCd.startsWith(getString(R.string.shubetsucd_common))) {
                // A type code that starts with the common code leads to the top screen; any other
                // leads to the calling screen or to the maji detail screen.
                intentActivity(FROM_TOP);
            } else {
                intentActivity(FROM_MAJI);
            }

            // タスク失敗
        } else {

            // API内エラーの種別チェック
            if (taskResult == 4 && response != null
                    && response.getError() != null) {
                // With isShowDialog true, a token error removes the token and shows the expiry
                // dialog; only other server errors reach the error dialog below.
                clearProgressDialog();
                // アクセストークンの有効期限エラーチェック
                if (!isErrorAccessToken(response.getError().trim(), true)) {
                    LogUtil.d(TAG, "マジチェックインクライアント取得API APIエラー");
                    mIsDisableButton = false;
                    MajibuUtils.showMessageFragmentDialog(mFragmentManager,
                            getString(R.string.label_dialog_chk_in_client_get_api_server_error));
                }
            } else {
                // Any failure other than a server error with a body is shown as a network error,
                // and taps are allowed again.
                clearProgressDialog();
                LogUtil.d(TAG, "マジチェックインクライアント取得API ネットワークエラー");
                mIsDisableButton = false;
                MajibuUtils.showMessageFragmentDialog(mFragmentManager,
                        getString(R.string.label_dialog_chk_in_client_get_api_network_error));
            }
        }
    }

    /**
     * マジエントリー済みリスト取得API完了時<br>
     */
    private void majiEntryListGetApiFinished(int taskResult) {
        MajiEntryListGetResponseEntity.Response response =
                (MajiEntryListGetResponseEntity.Response)mMajiEntryListGetResponseEntity
                        .getResponse();

        // タスク成功
        if (taskResult == 1) {
            LogUtil.d(TAG, "マジエントリ済み取得API 処理成功");

            // マジエントリー済みリストをDBに保存
            MajiEntryInfosDao dao = new MajiEntryInfosDao(mContext);
            // The entry table is cleared and rebuilt from the response, so rows for maji the
            // server no longer lists disappear.
            dao.deleteAll();

            for (MajiEntryListGetResponseEntity.MajiGetMemberEntryDto dto : response.getMajiEntryList()) {

                String shubetsu = dto.getMajiShbtsCd();
                String majiId = dto.getMajiId();
                String otherSiteRegisterFlg = dto.getOtherSiteRegisterFlg();
                String entryTime = dto.getMajiEntryDate();

                // After deleteAll this lookup can only find rows inserted earlier in this same
                // loop; if the response lists a code twice, the second item updates the first
                // row's status and time.
                MajiEntryInfosEntity entity = dao.getMajiEntryEntityByShubetsuCd(shubetsu);

                // 無ければ新規作成
                if (entity == null) {
                    // A new row stores the server's maji ID, status 1, the partner-site flag and
                    // the entry date.
                    entity =
                            new MajiEntryInfosEntity(shubetsu, majiId, 1, otherSiteRegisterFlg,
                                    entryTime);

                    // あれば上書き保存
                } else {
                    entity.setStatus(1);
                    entity.setEntryTime(entryTime);
                }

                // DB保存
                dao.insertOrUpdate(entity);
            }

            LogUtil.e(TAG, "mNewFlag = " + mNewFlag);

            // 新規登録の場合
            if (FLAG_NEW_USER.equals(mNewFlag)) {
                // Sent only when the redirect carried the new-member flag "1"; logins without the
                // flag send nothing here.
                Adjust.trackEvent(new AdjustEvent("ADJUST_EVENT_TOKEN"));
            }

            // 共通から来た場合はローカルにクーポンが無いときのみクーポン履歴取得APIを呼ぶ
            if (mShubetsuCd.equals(getString(R.string.shubetsucd_common))) {

                CouponHistoryDao couponDao = new CouponHistoryDao(mContext);

                // A null cursor leaves noLocalCoupon false, so the flow goes straight to the top
                // screen without calling the coupon API.
                Cursor couponCursor = couponDao.query();
                boolean noLocalCoupon = false;
                if (couponCursor != null) {
                    try {
                        noLocalCoupon = couponCursor.getCount() == 0;
                    } finally {
                        // The cursor is closed in finally so that it is released even if getCount
                        // throws.
                        couponCursor.close();
                    }
                }
                // ローカルにクーポンがあるかどうか
                if (noLocalCoupon) {
                    // クーポンが存在しない場合、クーポンAPIを呼んで存在するかどうかを見ていく
                    callMajiCouponHistoryGet();
                } else {
                    // それ以外はTOPへ遷移
                    intentActivity(FROM_TOP);
                }
            } else {
                // For a specific maji the coupon history is always fetched, and its handler then
                // navigates.
                callMajiCouponHistoryGet();
            }

            // タスク失敗
        } else {

            // API内エラーの種別チェック
            if (taskResult == 4 && response != null
                    && response.getError() != null) {
                // Same error split as the coupon handler: token errors show the expiry dialog,
                // other server errors the server-error dialog.
                clearProgressDialog();
                // アクセストークンの有効期限エラーチェック
                if (!isErrorAccessToken(response.getError().trim(), true)) {
                    LogUtil.d(TAG, "マジチェックインクライアント取得API APIエラー");
                    mIsDisableButton = false;
                    MajibuUtils.showMessageFragmentDialog(mFragmentManager,
                            getString(R.string.label_dialog_chk_in_client_get_api_server_error));
                }
            } else {
                clearProgressDialog();
                LogUtil.d(TAG, "マジチェックインクライアント取得API ネットワークエラー");
                mIsDisableButton = false;
                MajibuUtils.showMessageFragmentDialog(mFragmentManager,
                        getString(R.string.label_dialog_chk_in_client_get_api_network_error));
            }
        }
    }

    /**
     * サイトコード取得API完了時
     * 
     * @param taskResult 取得結果
     */
    private void majiSiteCodeListGetApiFinished(int taskResult) {
        MajiSiteCodeGetResponseEntity.Response response =
                (MajiSiteCodeGetResponseEntity.Response)mMajiSiteCodeGetResponseEntity
                        .getResponse();

        // タスク成功
        if (taskResult == 1) {

            LogUtil.d(TAG, "サイトコード取得API 処理成功");

            // Set when the maji's configured site code appears in the member's linked site codes.
            boolean isSiteCodeLink = false;

            // マジ化サイトコード取得
            final String majiSiteCode =
                    MajibuUtils.getMajiStrings(mShubetsuCd, "site_code");

            // A linear search that stops at the first match; for example, with the maji's code HPG
            // and the list JLN, HPG, it stops on the second item.
            for (String siteCode : response.getSiteCodeList()) {

                if (majiSiteCode.equals(siteCode)) {
                    isSiteCodeLink = true;
                    break;
                }
            }

            // レスポンスから取得したサイトコードリストの内１つでもマジ化サイトコードがあったら
            if (isSiteCodeLink) {

                // OAuth アクセストークン取得
                String loginAccessToken = SharedPreferencesUtils.getRikuponAccessToken(mContext);
                // アクセストークンなし
                if (StringUtil.isEmpty(loginAccessToken)) {
                    // A match with no stored token sends the user to the login web view, and a
                    // match with a token goes straight to the entry API.
                    LogUtil.d(TAG, "アクセストークンなし ログイン画面呼出し");
                    callOAuthLogin();
                    // アクセストークンあり
                } else {
                    callMajiEntryTask(loginAccessToken);
                }
                // 連携済みのサイトコードが一致しなかった場合 ダイアログ表示
            } else {
                // No match: the dialog is cleared and one of two dialogs is built from the strings
                // collected in the Bundle.
                clearProgressDialog();

                // ダイアログ用の文字列を取得
                Bundle bundle = getSiteCodeStringEntity();

                // 提携web画面から来た場合は、別のダイアログを出す
                if (mMajiSiteCodeGetResponseEntity.isFromWeb()) {
                    // Users who came from the partner site get the error dialog, whose OK finishes
                    // the screen and whose cancel does nothing.
                    MajibuAlertDialogFragment
                            .newInstance(
                                    bundle.getString(SITE_CODE_DIALOG_ERROR_TITLE),
                                    bundle.getString(SITE_CODE_DIALOG_ERROR_MESSAGE))
                            .setListener(new MajibuAlertDialogFragment.OnDialogButtonClickListener() {

                                @Override
                                public void onPositiveButtonClick(String tag) {
                                    finish();
                                }

                                @Override
                                public void onNegativeButtonClick(String tag) {}
                            }).show(mFragmentManager, null);
                } else {

                    // Users who came from elsewhere are offered to link the site: OK opens the
                    // partner page, cancel only re-enables the buttons.
                    MajibuAlertDialogFragment
                            .newInstance(bundle.getString(SITE_CODE_DIALOG_TITLE),
                                    bundle.getString(SITE_CODE_DIALOG_MESSAGE),
                                    bundle.getString(SITE_CODE_DIALOG_BUTTON_OK),
                                    bundle.getString(SITE_CODE_DIALOG_BUTTON_CANCLE))
                            .setListener(new MajibuAlertDialogFragment.OnDialogButtonClickListener() {

                        @Override
                        public void onPositiveButtonClick(String tag) {
                            // サイトコードによってサイトカタリスト送信種別を変更

                            if (majiSiteCode.equals("JLN")) {
                                // ---------------------- じゃらん ----------------------
                                mWebViewSiteCatalystType = "wv_JLN";
                            } else if (majiSiteCode.equals("HPG")) {
                                // ---------------------- ホットペッパーグルメ ----------------------
                                mWebViewSiteCatalystType = "wv_HPG";
                            }

                            // registCooperationSite starts WebViewActivity with the site URL and
                            // finishes this activity.
                            registCooperationSite();
                        }

                        @Override
                        public void onNegativeButtonClick(String tag) {
                            mIsDisableButton = false;
                        }
                    }).show(mFragmentManager, null, true);
                }
            }

        } else {
            // Failures here follow the same split as the coupon handler: token errors show the
            // expiry dialog, other server errors or network failures show an error message.
            if (taskResult == 4 && response != null
                    && response.getError() != null) {
                clearProgressDialog();
                // アクセストークンの有効期限エラーチェック
                if (!isErrorAccessToken(response.getError().trim(), true)) {
                    LogUtil.d(TAG, "マジチェックインクライアント取得API APIエラー");
                    mIsDisableButton = false;
                    MajibuUtils.showMessageFragmentDialog(mFragmentManager,
                            getString(R.string.label_dialog_chk_in_client_get_api_server_error));
                }
            } else {
                clearProgressDialog();
                LogUtil.d(TAG, "マジチェックインクライアント取得API ネットワークエラー");
                mIsDisableButton = false;
                MajibuUtils.showMessageFragmentDialog(mFragmentManager,
                        getString(R.string.label_dialog_chk_in_client_get_api_network_error));
            }
        }
    }

    /**
     * OAuthアクセストークン要求APIコール完了コールバック<br>
     * 取得したアクセストークンを保存する
     * 
     * @param taskResult 結果
     */
    private void oauthAccessTokenReqApiFinished(int taskResult) {
        OAuthAccessTokenReqResponseEntity.Response response =
                (OAuthAccessTokenReqResponseEntity.Response)mOAuthAccessTokenReqResponseEntity
                        .getResponse();

        // 処理成功
        if (taskResult == 1) {
            LogUtil.d(TAG, "OAuthアクセストークン要求API" + "処理成功");

            // アクセストークンを保存する
            String accessToken = response.getAccessToken();
            // The token is saved before the next call, because callMajiFavoriteListGet reads it
            // back from preferences instead of taking it as an argument.
            SharedPreferencesUtils.saveRikuponAccessToken(mContext, accessToken);

            // 分析タグ
            SiteCatalyst.actionTrackingLoginComplete();

            // お気に入り一覧情報取得APIの実行
            callMajiFavoriteListGet();

            // 失敗
        } else {

            // API内エラーの種別チェック
            if (taskResult == 4 && response != null
                    && response.getError() != null) {
                // Failures in this step end the chain at once; the error codes are not checked for
                // an expired token.
                clearProgressDialog();
                LogUtil.d(TAG, "OAuthアクセストークン要求API API" + "エラー");
                mIsDisableButton = false;
                MajibuUtils.showMessageFragmentDialog(mFragmentManager,
                        getString(R.string.label_dialog_maji_entry_api_illegal_error));

                // ネットワークエラー
            } else {
                clearProgressDialog();
                LogUtil.d(TAG, "OAuthアクセストークン要求API" + " ネットワークエラー");
                mIsDisableButton = false;
                MajibuUtils.showMessageFragmentDialog(mFragmentManager,
                        getString(R.string.label_dialog_maji_entry_api_network_error));
            }
        }
    }

    /**
     * マジエントリー<br>
     * ・すでにマジエントリーをしている場合、マジTOP画面へ遷移<br>
     * 
     * @param isFromWeb
     */
    private void callMajiEntry(boolean isFromWeb) {
        LogUtil.d(TAG, "callMajiEntry isFromWeb : " + isFromWeb);
        // ネットワーク接続不可の時
        if (!MajibuUtils.isNetworkAvailable(mContext)) {
            // Without a network the buttons are re-enabled and the function returns before any
            // progress dialog is shown.
            mIsDisableButton = false;

            // API失敗表示
            MajibuUtils.showMessageFragmentDialog(mFragmentManager,
                    getString(R.string.label_dialog_maji_entry_api_network_error));
            return;
        }

        // ネットワーク接続可能な場合
        showProgressDialog(getString(R.string.label_progress_dialog_maji_entry));

        // OAuth アクセストークン取得
        String loginAccessToken = SharedPreferencesUtils.getRikuponAccessToken(mContext);
        // アクセストークンなし
        if (StringUtil.isEmpty(loginAccessToken)) {

            LogUtil.d(TAG, "アクセストークンなし ログイン画面呼出し");

            // With no token, callOAuthLogin clears the dialog, opens the login web view with this
            // type code as state and finishes.
            callOAuthLogin();
            // アクセストークンあり
        } else {
            LogUtil.d(TAG, "OAuthアクセストークン要求API処理成功 または アクセストークンあり かつ "
                    + "旅行領域以外のマジ マジエントリAPI実行");

            // 既にエントリー済み
            MajiEntryInfosEntity entity =
                    new MajiEntryInfosDao(mContext).getMajiEntryEntityByShubetsuCd(mShubetsuCd);

            // If entry already exists
            if (entity != null && entity.getStatus() == 1) {

                // A local row with status 1 means the maji is already joined, so the API is
                // skipped and the top screen opens.
                intentActivity(FROM_TOP);
                return;
            }

            // マジ化サイトコード取得（デバッグ時は連携スキップ設定で無効化）
            String siteCode = MajibuUtils.getMajiStrings(mShubetsuCd, "site_code");

            // In debuggable builds a preference can clear the site code, which makes isSiteCode
            // false and skips the linkage check.
            if (MajibuUtils.isDebuggable(this)
                    && SharedPreferencesUtils.getSkipSiteCodeLinkage(mContext)) {
                siteCode = null;
            }

            // もし提携サイトが存在した場合、提携サイトに既に登録があるかどうかの確認を行う
            if (isSiteCode(siteCode)) {
                // A site code of JLN or HPG first checks which sites the member has linked;
                // majiSiteCodeListGetApiFinished then goes on to the entry, the login or a dialog.
                MajiSiteCodeGetRequestEntity requestEntity =
                        new MajiSiteCodeGetRequestEntity(mContext, loginAccessToken);
                // レスポンスに提携サイトから来た場合はtrueを設定
                mMajiSiteCodeGetResponseEntity =
                        new MajiSiteCodeGetResponseEntity(isFromWeb);
                // The response entity is created with isFromWeb before the task runs, so the
                // handler and callMajiEntryTask can read that flag.
                UseApiTask task = new UseApiTask(this, requestEntity, mMajiSiteCodeGetResponseEntity);
                MajibuUtils.execAsync(task, null);
            } else {
                // 提携サイトが存在しない場合はそのままマジエントリ
                callMajiEntryTask(loginAccessToken);
            }
        }
    }

    /**
     * マジエントリーAPIの実行
     */
    private void callMajiEntryTask(String loginAccessToken) {
        // 提携サイトからエントリーをしてきた場合、登録フラグを1にする
        if (mMajiSiteCodeGetResponseEntity != null
                && mMajiSiteCodeGetResponseEntity.isFromWeb()) {
            // The flag is "1" only when a site-code check ran during this activity's life with
            // isFromWeb true; without any check the entity is null and the flag is "0".
            LogUtil.d(TAG, "連携サイト登録経由エントリー");
            mOtherSiteRegisterFlg = "1";
        } else {
            LogUtil.d(TAG, "連携サイト登録非経由エントリー");
            mOtherSiteRegisterFlg = "0";
        }

        MajiEntryRequestEntity requestEntity =
                new MajiEntryRequestEntity(mContext, loginAccessToken, mShubetsuCd,
                        mOtherSiteRegisterFlg);
        // The response is kept in a field because majiEntryApiFinished and registMajiEntryInfos
        // both read it later.
        mMajiEntryResponseEntity = new MajiEntryResponseEntity();
        UseApiTask task = new UseApiTask(this, requestEntity, mMajiEntryResponseEntity);
        MajibuUtils.execAsync(task, null);
    }

    /**
     * お気に入り一覧情報取得API実行
     */
    private void callMajiFavoriteListGet() {
        String rikuponAccessToken = SharedPreferencesUtils.getRikuponAccessToken(mContext);

        // Only a null token stops the chain here; it logs the user out and shows the illegal-error
        // dialog.
        if (rikuponAccessToken == null) {
            MajibuUtils.logout(this);
            mIsDisableButton = false;
            MajibuUtils.showMessageFragmentDialog(mFragmentManager,
                    getString(R.string.label_dialog_maji_entry_api_illegal_error));
            return;
        }

        // The field is replaced before the task is built, so the handler reads this call's result.
        mMajiFavoriteListResponseEntity = new MajiFavoriteListResponseEntity();
        MajiFavoriteListRequestEntity requestEntity =
                new MajiFavoriteListRequestEntity(mContext, rikuponAccessToken);

        MajibuUtils.execAsync(new UseApiTask(this, requestEntity, mMajiFavoriteListResponseEntity), null);
    }

    /**
     * OAuth会員情報取得APIを実行する<br>
     * アクセストークンとともにAPIコール。<br>
     */
    private void callOAuthMemInfoGet() {
        String rikuponAccessToken = SharedPreferencesUtils.getRikuponAccessToken(mContext);

        // Same guard as the favorites call: with no token the user is logged out and the chain
        // stops.
        if (rikuponAccessToken == null) {
            MajibuUtils.logout(this);
            mIsDisableButton = false;
            MajibuUtils.showMessageFragmentDialog(mFragmentManager,
                    getString(R.string.label_dialog_maji_entry_api_illegal_error));
            return;
        }

        mOAuthMemInfoGetResponseEntity = new OAuthMemInfoGetResponseEntity();
        OAuthMemInfoGetRequestEntity requestEntity =
                new OAuthMemInfoGetRequestEntity(mContext, rikuponAccessToken);

        MajibuUtils.execAsync(new UseApiTask(this, requestEntity, mOAuthMemInfoGetResponseEntity), null);
    }

    /**
     * マジクーポン履歴取得API実行処理
     */
    private void callMajiCouponHistoryGet() {

        String rikuponAccessToken = SharedPreferencesUtils.getRikuponAccessToken(mContext);

        // With no token only an error dialog is shown; the user stays logged in.
        if (rikuponAccessToken == null) {
            mIsDisableButton = false;
            MajibuUtils.showMessageFragmentDialog(mFragmentManager,
                    getString(R.string.label_dialog_maji_entry_api_illegal_error));
            return;
        }

        mMajiCouponHistoryGetResponseEntity = new MajiCouponHistoryGetResponseEntity();
        MajiCouponHistoryGetRequestEntity requestEntity =
                new MajiCouponHistoryGetRequestEntity(mContext, rikuponAccessToken, null);

        MajibuUtils.execAsync(new UseApiTask(this, requestEntity, mMajiCouponHistoryGetResponseEntity), null);
    }

    /**
     * マジエントリー済み一覧取得API実行処理
     */
    private void callMajiEntryListGat() {
        String rikuponAccessToken = SharedPreferencesUtils.getRikuponAccessToken(mContext);

        // アクセストークンなし
        if (rikuponAccessToken == null) {
            // With no token the progress dialog is cleared and the login-error message is shown;
            // the chain stops.
            clearProgressDialog();
            mIsDisableButton = false;
            MajibuUtils.showMessageFragmentDialog(mFragmentManager,
                    getString(R.string.label_dialog_maji_login_api_illegal_error));
            return;
        }

        // A new entity is created for this call; majiEntryListGetApiFinished reads it through the
        // shared field.
        mMajiEntryListGetResponseEntity = new MajiEntryListGetResponseEntity();
        MajiEntryListGetRequestEntity requestEntity =
                new MajiEntryListGetRequestEntity(mContext, rikuponAccessToken);

        MajibuUtils.execAsync(new UseApiTask(this, requestEntity, mMajiEntryListGetResponseEntity), null);
    }

    /**
     * マジエントリーリスト取得＋マジエントリー処理<br>
     * マジエントリー済みリストを再取得し、未エントリーであればマジエントリーする
     */
    private void callMajiEntryListGetAndEntry() {
        String rikuponAccessToken = SharedPreferencesUtils.getRikuponAccessToken(mContext);

        // アクセストークンなし
        if (rikuponAccessToken == null) {
            // Same token guard as callMajiEntryListGat, so both ways of fetching the list fail the
            // same way.
            clearProgressDialog();
            mIsDisableButton = false;
            MajibuUtils.showMessageFragmentDialog(mFragmentManager,
                    getString(R.string.label_dialog_maji_login_api_illegal_error));
            return;
        }

        // マジエントリー済みリスト取得APIを呼び出し、対象マジのエントリーがあるか確認し
        // 無ければマジエントリー
        MajiEntryListGetRequestEntity requestEntity =
                new MajiEntryListGetRequestEntity(mContext, rikuponAccessToken);

        // The shared field is reused, so majiEntryListGetApiFinished, called from the callback
        // below, reads this same response.
        mMajiEntryListGetResponseEntity = new MajiEntryListGetResponseEntity();

        // An anonymous callback is used instead of this activity, so the result is not routed by
        // taskId and cannot be mistaken for the ordinary entry-list completion.
        MajibuUtils.execAsync(new UseApiTask(new UseApiTask.UseApiTaskCallback() {

            @Override
            public void onTaskFinished(int result, int taskId) {
                LogUtil.d(TAG, "実行順番：X マジエントリ済み"
                        + "リスト取得完了時(エントリ前確認用)");
                MajiEntryListGetResponseEntity.Response response =
                        (MajiEntryListGetResponseEntity.Response)mMajiEntryListGetResponseEntity
                                .getResponse();

                // タスク成功
                if (result == 1) {
                    // マジエントリー済みリストをDBに保存
                    MajiEntryInfosDao dao = new MajiEntryInfosDao(mContext);
                    // On success the local entry table is rebuilt from the server list, the same
                    // way majiEntryListGetApiFinished does it.
                    dao.deleteAll();

                    for (MajiEntryListGetResponseEntity.MajiGetMemberEntryDto dto : response.getMajiEntryList()) {

                        String shubetsu = dto.getMajiShbtsCd();
                        String majiId = dto.getMajiId();
                        String otherSiteRegisterFlg = dto.getOtherSiteRegisterFlg();
                        String entryTime = dto.getMajiEntryDate();

                        MajiEntryInfosEntity entity =
                                dao.getMajiEntryEntityByShubetsuCd(shubetsu);

                        // 無ければ新規作成
                        if (entity == null) {
                            entity =
                                    new MajiEntryInfosEntity(shubetsu, majiId, 1,
                                            otherSiteRegisterFlg,
                                            entryTime);

                            // あれば上書き保存
                        } else {
                            entity.setStatus(1);
                            entity.setEntryTime(entryTime);
                        }

                        // DB保存
                        dao.insertOrUpdate(entity);
                    }
                }

                // The local row is checked even when the fetch failed, in which case it reflects
                // the table as it was before this call.
                MajiEntryInfosEntity entity =
                        new MajiEntryInfosDao(mContext)
                                .getMajiEntryEntityByShubetsuCd(mShubetsuCd);

                // 共通またはエントリー済みの場合は完了処理、それ以外はエントリーAPIを呼び込む
                if (mShubetsuCd.equals(getString(R.string.shubetsucd_common))
                        || (entity != null && entity.getStatus() == 1)) {

                    // Already joined, or the common code: the normal handler runs with the same
                    // result, going on to coupon history on success or showing the error dialogs
                    // on failure.
                    majiEntryListGetApiFinished(result);
                } else {
                    // Not joined yet: the full entry path runs, with the network check, the
                    // optional site-code check, the entry API and then the list refresh.
                    callMajiEntry(false);
                }

            }
        }, requestEntity, mMajiEntryListGetResponseEntity), null);
    }

    /**
     * OAuthアクセストークン要求APIの実行<br>
     * 認可コードを使いアクセストークンを取得する<br>
     */
    private void callOAuthAccessTokenReq() {
        // プログレス
        showProgressDialog(getString(R.string.label_dialog_jalan_login));

        // 認可コードを渡してOAuthアクセストークン要求APIを呼び込む
        OAuthAccessTokenReqRequestEntity requestEntity =
                new OAuthAccessTokenReqRequestEntity(mContext, mGrantCode);

        // The response field is set before the task starts, because oauthAccessTokenReqApiFinished
        // reads the token from it.
        mOAuthAccessTokenReqResponseEntity = new OAuthAccessTokenReqResponseEntity();
        MajibuUtils.execAsync(new UseApiTask(this, requestEntity, mOAuthAccessTokenReqResponseEntity), null);
    }

    /**
     * OAuthログイン画面呼び出し
     */
    private void callOAuthLogin() {
        // The dialog is dismissed before the web view opens, because this activity finishes inside
        // startLogin.
        clearProgressDialog();

        mWebViewSiteCatalystType = "wv_りくぽんログイン";

        // ログインパス生成
        StringBuilder path = new StringBuilder();
        path.append(mContext.getString(R.string.login_path_entry_aws));
        // For a type code C the path ends in ?state=C, and the redirect returns C in the state
        // parameter read by onCreate.
        path.append("?state=").append(mShubetsuCd);
        try {
            // startLogin opens WebViewActivity and finishes this activity; a missing handler shows
            // a browser-unavailable dialog instead.
            startLogin(path.toString());
        } catch (ActivityNotFoundException e) {
            LogUtil.e(TAG, "callOAuthLogin() ActivityNotFoundException : " + e.getMessage(), e);

            MajibuUtils.showDisableBrowserDialog(mContext, mFragmentManager);
        }
    }

    /**
     * 共通会員登録画面呼出し<br>
     */
    private void callMemRegist() {
        clearProgressDialog();

        // A separate tracking type marks the registration path in the web view.
        mWebViewSiteCatalystType = "wv_りくぽんログイン会員登録";

        // 会員登録パス生成（stateに種別コードを含める）
        StringBuilder path = new StringBuilder();
        // The registration path also carries the type code as state, so the maji is still known
        // after sign-up.
        path.append(mContext.getString(R.string.login_path_regist_cmn_staging));
        path.append("?state=").append(mShubetsuCd);
        try {
            startLogin(path.toString());
        } catch (ActivityNotFoundException e) {

            LogUtil.e(TAG, "callMemRegist() ActivityNotFoundException : " + e.getMessage(), e);

            MajibuUtils.showDisableBrowserDialog(mContext, mFragmentManager);
        }
    }

    /**
     * マジエントリー情報の登録<br>
     * マジIDをマジエントリー情報Entityに保存<br>
     * 種別コードをマジエントリー情報Entityに保存<br>
     * 加入日時をマジエントリー情報Entityに保存<br>
     */
    private void registMajiEntryInfos() {

        MajiEntryResponseEntity.Response response =
                (MajiEntryResponseEntity.Response)mMajiEntryResponseEntity.getResponse();

        // マジエントリー情報保存
        MajiEntryInfosDao dao = new MajiEntryInfosDao(mContext);
        // An existing row for this code is updated, not replaced, so a stored entry time and maji
        // ID are kept.
        MajiEntryInfosEntity entity = dao.getMajiEntryEntityByShubetsuCd(mShubetsuCd);

        // もしInfoEntityが存在しない場合、新規作成
        if (entity == null) {
            entity = new MajiEntryInfosEntity();
            entity.setShubetsuCd(mShubetsuCd);
        }

        // マジID
        String majiId = null;
        if (response != null) {
            majiId = response.getMajiId();
        }

        // 取得したマジIDがnullや空、文字列の"null"の場合は保存しない
        if (!TextUtils.isEmpty(majiId) && !"null".equals(majiId)) {
            entity.setMajiId(majiId);
        }

        // 登録日時が無い場合は現在時刻を設定する
        if (StringUtil.isEmpty(entity.getEntryTime())) {
            // 加入日時
            String format = getString(R.string.format_entry_date);

            // The current time is used only when the row has no entry time, formatted with the
            // pattern from the format_entry_date resource.
            String entryDate =
                    new SimpleDateFormat(format, Locale.getDefault()).format(System
                            .currentTimeMillis());

            entity.setEntryTime(entryDate);
        }
        // ステータス 1:エントリー済み
        entity.setStatus(1);

        // 提携サイトエントリーフラグ 0:提携サイトから以外のエントリーを経由 1.提携サイトからのエントリー
        entity.setOtherSiteRegisterFlg(mOtherSiteRegisterFlg);

        // 保存
        dao.insertOrUpdate(entity);
    }

    /**
     * 進捗ダイアログ表示
     * 
     * @param message
     */
    private void showProgressDialog(String message) {

        // 多重表示しない
        if (mProgressDialog == null) {
            // One dialog instance is reused, so repeated calls change its message instead of
            // stacking dialogs.
            mProgressDialog = new MajibuProgressDialog(this);
        }

        // 表示
        mProgressDialog.setMessage(message);
        // The user can dismiss the dialog with back; the running task still finishes and its
        // handler still runs.
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    /**
     * 進捗ダイアログクリア
     */
    private void clearProgressDialog() {

        // Once the activity is destroyed, the dialog is left untouched.
        if (isDestroyed()) {
            return;
        }

        // 解除
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            // Dismissing only happens when the dialog is showing, so calling this twice, or before
            // any dialog was created, has no effect.
            mProgressDialog.dismiss();
        }
    }

    /**
     * OAuth画面ログイン起動呼出し
     * 
     * @param path パス
     */
    private void startLogin(String path) throws ActivityNotFoundException {
        // The full URL is the main scheme and host plus the given path, including the state query.
        String urlString = MajibuUtils.getMainSchemeAndHostName(getApplicationContext())
                .toString() + path;

        LogUtil.d(TAG, "ログインURI : " + urlString);

        intentWebViewLogin(urlString);
    }

    /**
     * 提携web画面へ遷移
     */
    private void registCooperationSite() throws ActivityNotFoundException {
        // This activity is recorded as the last one used before it leaves for the partner page,
        // but only while a token is stored.
        if (SharedPreferencesUtils.hasRikuponAccessToken(mContext)) {
            SharedPreferencesUtils.saveCalledActivity(mContext,
                    ".activity.MajiEntryActivity");
        }

        // The partner URL depends on the build type and the site code; see getUrl.
        String urlString = getUrl();
        intentWebViewLogin(urlString);
    }

    /**
     * 遷移先画面へ遷移
     * 
     * @param path 遷移元種別（FROM_TOP / FROM_MAJI）
     */
    private void intentActivity(String path) {
        // The dialog is cleared first, because the activity finishes at the end of this method.
        clearProgressDialog();

        Intent intent = new Intent();
        if (path.equals(FROM_TOP)) {
            intent.setClass(this, MajiTopActivity.class);
            // マジ詳細または遷移元画面へ
        } else if (path.equals(FROM_MAJI)) {

            // If the activity was not started by a redirect and a source name was given, it
            // returns there, for example to the package name plus ".activity.X"; otherwise it
            // opens the maji detail screen, saving the type code and setting the
            // from_register_and_entry extra.
            if (!mFromRikupon && !MajibuUtils.isEmptyString(mFromActivityName)) {
                String activityName = getPackageName() + mFromActivityName;
                intent.setClassName(mContext, activityName);
            } else {
                intent.setClass(this, MajiDetailActivity.class);
                SharedPreferencesUtils.saveShubetuCode(getApplication(), mShubetsuCd);
                intent.putExtra("from_register_and_entry", true);
            }

            // 利用済みアクティビティを削除
            SharedPreferencesUtils.removeCalledActivity(mContext);

        } else {
            // Any value other than the two constants also opens the top screen.
            intent.setClass(this, MajiTopActivity.class);
        }

        // 遷移先より上のActivityをクリアする
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // CLEAR_TOP removes the activities above the destination if it is already in the stack,
        // and from_entry tells the destination where the user came from.
        intent.putExtra("from_entry", true);

        startActivity(intent);

        // 利用済みアクティビティを保存して終了
        if (!isFinishing()) {
            // The activity is recorded and finished only if it is not already finishing.
            SharedPreferencesUtils.saveCalledActivity(mContext,
                    ".activity.MajiEntryActivity");
            finish();
        }
    }

    /**
     * Opens WebViewActivity with the URL, the redirect-permission flag and the current tracking
     * type, then finishes this activity, so the flow can resume only through a new launch such as
     * the redirect URI handled in onCreate.
     */
    private void intentWebViewLogin(String path) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("webview_url", path);
        intent.putExtra("majibu_permit_redirect_webview", true);
        intent.putExtra("webview_site_catalyst_send_type", mWebViewSiteCatalystType);
        startActivity(intent);
        finish();
    }

    /**
     * 提携サイトコードかどうか
     * 
     * @param siteCode
     * @return true / false
     */
    private boolean isSiteCode(String siteCode) {
        // Only the two site codes JLN and HPG need a linkage check; an empty or null code is never
        // one.
        return !StringUtil.isEmpty(siteCode)
                && ("JLN".equals(siteCode) || "HPG".equals(siteCode));
    }

    /**
     * サイトコードダイアログの文字列をBundleに格納する
     * 
     * @return ダイアログ用文字列
     */
    private Bundle getSiteCodeStringEntity() {
        String shubetuCd = mShubetsuCd;
        // If this type code has no site-code dialog title, the common type code's strings are used
        // for every text in the Bundle.
        if (StringUtil.isEmpty(MajibuUtils.getMajiStrings(shubetuCd,
                "dialog_sitecode_title"))) {
            shubetuCd = getString(R.string.shubetsucd_common);
        }

        Bundle bundle = new Bundle();

        bundle.putString(SITE_CODE_DIALOG_ERROR_TITLE,
                MajibuUtils.getMajiStrings(shubetuCd, "dialog_sitecode_error_title"));
        bundle.putString(SITE_CODE_DIALOG_ERROR_MESSAGE,
                MajibuUtils.getMajiStrings(shubetuCd, "dialog_sitecode_error_message"));
        bundle.putString(SITE_CODE_DIALOG_TITLE,
                MajibuUtils.getMajiStrings(shubetuCd, "dialog_sitecode_title"));
        bundle.putString(SITE_CODE_DIALOG_MESSAGE,
                MajibuUtils.getMajiStrings(shubetuCd, "dialog_sitecode_message"));
        bundle.putString(SITE_CODE_DIALOG_BUTTON_OK,
                MajibuUtils.getMajiStrings(shubetuCd, "dialog_sitecode_button"));
        // The cancel label comes from a fixed resource, not from the per-type-code strings.
        bundle.putString(SITE_CODE_DIALOG_BUTTON_CANCLE,
                getString(R.string.label_dialog_first_launch_negative));

        return bundle;
    }

    /**
     * 提携サイトのURLを取得
     * 
     * @return URL
     */
    private String getUrl() {

        // マジ種別コードから対象サイトコードを取得
        String rsltUrl = "";
        // The site code selects the host: HPG gets its own host and any other code the default
        // one.
        String siteCode = MajibuUtils.getMajiStrings(mShubetsuCd, "site_code");

        if (MajibuUtils.isDebuggable(mContext)) {
            // Debuggable builds start from the debug URL given by MajibuUtils, and HPG then
            // replaces it with the staging host.
            rsltUrl = MajibuUtils.getDebugJalanUrl(mContext);
            // ホットペッパーゲート
            if (siteCode.equals("HPG")) {
                rsltUrl = getString(R.string.hostname_gate_hpg_api_staging);
            }

        } else {
            // Release builds use the release host resources, with the same HPG override.
            rsltUrl = getString(R.string.hostname_gate_jalan_api_release);
            // ホットペッパーゲート
            if (siteCode.equals("HPG")) {
                rsltUrl = getString(R.string.hostname_gate_hpg_api_release);
            }
        }

        LogUtil.d(TAG, "じゃらんかHPGログインURI : " + rsltUrl);

        return rsltUrl;
    }

    /**
     * AccessTokenのエラーかチェックする
     * 
     * @param errorCode
     * @param isShowDialog
     * @return true / false
     */
    private boolean isErrorAccessToken(String errorCode, boolean isShowDialog) {
        boolean isError = false;

        // Three server codes count as token errors; any other code returns false and changes
        // nothing.
        if ("api_expired_token".equals(errorCode) || "invalid_token".equals(errorCode)
                || "expired_token".equals(errorCode)) {
            LogUtil.e(TAG, "Token有効期限などの不正エラー " + errorCode);

            isError = true;
            // A token error re-enables the buttons, removes the stored token, clears the saved
            // notification JSON and records this activity as the last one used.
            mIsDisableButton = false;

            // アクセストークン削除、通知マネージャー削除、利用済みのActivity保存
            SharedPreferencesUtils.removeRikuponAccessToken(mContext);
            SharedPreferencesUtils.clearNotificationManageJson(this);
            SharedPreferencesUtils.saveCalledActivity(mContext,
                    ".activity.MajiEntryActivity");

            // The expiry dialog cannot be cancelled; callers that pass false, such as the entry
            // handler, open the login screen themselves instead.
            if (isShowDialog) {
                // アクセストークンの有効期限が切れているのでダイアログを表示
                MajibuAlertDialogFragment f =
                        MajibuAlertDialogFragment.newInstance(
                                getString(R.string.label_dialog_expire_access_token));
                f.setCancelable(false);
                f.show(mFragmentManager, null, true);
            }
        }
        return isError;
    }
}
