/*
 * Builds and sends Adobe Mobile SDK analytics calls for the app. init registers the SDK
 * extensions, fixes a persistent visitor ID and picks the environment, while pageTrackStateResume
 * and pageTrackStatePause open and close each foreground lifecycle session. Page-view methods
 * start from commonTrackingPage, add screen-specific props, eVars and &&events, may pass the map
 * through memberContextData, and hand it to sendPageTrackState (MobileCore.trackState). Action
 * methods follow the same path through commonTrackingAction and sendPageTrackAction
 * (MobileCore.trackAction), and every prop set is paired with the eVar of the same number. The
 * static mIsLogin flag is refreshed only on resume and read by every page-view map, so until the
 * first resume those maps report not_login.
 */
package jp.co.solnevan.majibu.log.sitecatalyst;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.adobe.marketing.mobile.AdobeCallback;
import com.adobe.marketing.mobile.Analytics;
import com.adobe.marketing.mobile.Identity;
import com.adobe.marketing.mobile.InvalidInitException;
import com.adobe.marketing.mobile.Lifecycle;
import com.adobe.marketing.mobile.LoggingMode;
import com.adobe.marketing.mobile.MobileCore;
import com.adobe.marketing.mobile.Signal;
import com.adobe.marketing.mobile.UserProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.activity.AreaListActivity;
import jp.co.solnevan.majibu.activity.LicenceActivity;
import jp.co.solnevan.majibu.activity.MajiDetailActivity;
import jp.co.solnevan.majibu.activity.MajiPreferenceActivity;
import jp.co.solnevan.majibu.activity.SdsNotificationListActivity;
import jp.co.solnevan.majibu.activity.TutorialActivity;
import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.ds.dao.MajiEntryInfosDao;
import jp.co.solnevan.majibu.ds.dao.UserInfoDao;
import jp.co.solnevan.majibu.ds.entity.MajiEntryInfosEntity;
import jp.co.solnevan.majibu.ds.entity.UserInfoEntity;
import jp.co.solnevan.majibu.util.AbTestPlans;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;

import calvizo.core.util.StringUtil;
import calvizo.sds.R2AbtestHandler;

/**
 * SiteCatalyst.
 */
public class SiteCatalyst {

    /**
     * Log tag for every LogUtil call in this class, covering both init messages and the per-entry
     * debug dumps.
     */
    private static final String TAG = "SiteCatalyst";

    /** EnvironmentId */
    private static final String ENV_ID_DEV = "YOUR_ADOBE_LAUNCH_ENVIRONMENT_ID_DEV";
    private static final String ENV_ID_STG = "YOUR_ADOBE_LAUNCH_ENVIRONMENT_ID_STG";
    private static final String ENV_ID_PROD = "YOUR_ADOBE_LAUNCH_ENVIRONMENT_ID_PROD";

    /** 配列の区切り文字 */
    private static final String COMMA = ",";

    /** User login state */
    private static boolean mIsLogin = false;

    /** ログの出力ON/OFF */
    private static boolean isDebugable = false;

    // ========================================================
    // Channel values
    // ========================================================

    /**
     * Channel
     */
    private static class Channel {
        // context key
        public static final String CHANNEL_KEY = "channel";

        // value
        public static final String TOP = "トップ";
        /**
         * commonTrackingPage stores the channel value under CHANNEL_KEY. The setting and license
         * pages pass PageGroup1 constants with the same text as their channel rather than these,
         * so a text change must be made in both places to stay in step.
         */
        public static final String SETTING = "設定";
        public static final String RIKUPON = "りくぽん";
        public static final String TUTORIAL = "チュートリアル";
        public static final String NOTIFICATION = "お知らせ";
        public static final String LICENSE = "ライセンス";
        public static final String MAJI = "マジ";
    }

    // ========================================================
    // Page Group1 values
    // ========================================================

    private static class PageGroup1 {

        // value
        public static final String TOP = "トップ";
        /**
         * PageGroup1 values are written to prop15 and eVar15 by commonTrackingPage.
         */
        public static final String SETTING = "設定";
        public static final String RIKUPON = "りくぽん";
        public static final String REGISTER = "会員登録";
        public static final String TUTORIAL = "チュートリアル";
        public static final String NOTIFICATION = "お知らせ";
        public static final String LICENSE = "ライセンス";
        public static final String ENTRY = "エントリ";
        public static final String MAJI = "マジ";
        public static final String COUPON = "クーポン";
    }

    // ========================================================
    // Page Group2 values
    // ========================================================

    private static class PageGroup2 {

        // value
        public static final String TOP = "トップ";
        /**
         * PageGroup2 values are written to prop16 and eVar16; several methods also reuse them as
         * the state name, for example MAJI_DETAIL, ENTRY and COUPON.
         */
        public static final String SETTING = "設定";
        public static final String RIKUPON = "りくぽん";
        public static final String REGISTER = "会員登録";
        public static final String TUTORIAL = "チュートリアル";
        public static final String NOTIFICATION = "お知らせ";
        public static final String NOTIFICATION_DETAIL = "お知らせ詳細";
        public static final String LICENSE = "ライセンス";
        public static final String MAJI = "マジ";
        public static final String HOW_TO_USE = "使い方";
        public static final String MAJI_DETAIL = "マジ詳細";
        public static final String AREA = "エリア";
        public static final String ENTRY = "エントリ";
        public static final String PLACE = "施設";
        public static final String COUPON = "クーポン";
    }

    // ========================================================
    // Page Name values
    // ========================================================
    public static class PageName {
        /**
         * Private constructor so the class serves only as a holder for page-name constants.
         */
        private PageName() {
        }

        public static final String TOP_HOME = "TOP ホーム";
        public static final String TOP_FAVORITE = "TOP お気に入り";

        public static final String SETTING = "設定";
        public static final String RIKUPON_REGISTR = "wv_りくぽんログイン会員登録";
        public static final String RIKUPON_LOGIN = "wv_りくぽんログイン";
        public static final String NOTIFICATION_LIST = "お知らせ一覧";
        public static final String NOTIFICATION_DETAIL = "お知らせ詳細";
        public static final String TUTORIAL = "チュートリアル";
        public static final String LICENSE = "ライセンス";
        public static final String SHARE_QUEUE = "シェアキュー";
        public static final String MAJI_DETAIL = "マジ詳細";
        public static final String AREA_LIST = "エリア一覧";
        public static final String ENTRY = "エントリ";
        public static final String QR_CODE_READER = "ＱＲコードリーダ";
        public static final String SEARCH_PLACE_LIST_MAP = "施設検索結果地図";
        public static final String SEARCH_PLACE_LIST = "施設検索結果一覧";
        public static final String PLACE_DETAIL = "施設詳細";
        public static final String COUPON = "クーポン";
        public static final String COUPON_COMPLETE = "クーポン完了";
        public static final String HOW_TO_USE_WEB_VIEW = "使い方WebView";
        public static final String J_MAJI_LIST = "wv_Ｊマジ試合一覧";
        public static final String OTHER_ENTRY = "wv_他領域エントリー";

        public static final String NOTIFICATION = "wv_お知らせ";

        /**
         * Prefix only: webViewTrackingOtherShow appends the caller's page name, so "top" becomes
         * "wv_top" in both the state name and prop14/eVar14.
         */
        public static final String OTHER_SHOW = "wv_";
    }

    // ========================================================
    // Action Name values
    // ========================================================
    public static class ActionName {
        /**
         * Private constructor so the class serves only as a holder for action-name constants.
         */
        private ActionName() {
        }

        /**
         * Prefix only: actionTrackingBrowser appends the URL to it to form the action name.
         */
        public static final String EXTERNAL_BROWSER_URL = "db_";
        public static final String FAVORITE_REGISTER = "お気に入り登録";
        public static final String LOGIN_COMPLETE = "ログイン完了";
        public static final String MAJI_ENTRY = "マジ部のエントリー";
        /**
         * These three tab names are listed in actionTrackingPlaceDetailTabTap's doc as its
         * expected actionName values; that method itself accepts any string and sends it
         * unchanged.
         */
        public static final String PLACE_DETAIL_TAP_COUPON_TAB = "施設詳細_クーポン一覧";
        public static final String PLACE_DETAIL_TAP_INFO_TAB = "施設詳細_施設詳細";
        public static final String PLACE_DETAIL_TAP_YADO_TAB = "施設詳細_宿";
        public static final String REGISTER_COMPLETE = "会員登録完了";
        public static final String SEARCH_MAP_LANDMARK = "地図ランドマーク検索";
        public static final String SHARE = "ソーシャルシェア";
        public static final String SMS_COMPLETE = "電話番号認証完了";
        public static final String START = "起動";
        public static final String TUTORIAL_REGISTER = "チュートリアル_新規登録ボタン_タップ";
        public static final String USE_COUPON = "クーポン利用";
    }

    // ========================================================
    // traffic values
    // ========================================================
    private enum traffic {
        /**
         * Only name() of these constants is read, as context-data keys, so each constant's
         * spelling is the key that is sent and renaming one changes the reported data. prop46 is
         * the device date-time slot filled by both common builders.
         */
        prop1,
        prop2,
        prop3,
        prop4,
        prop5,
        prop6,
        prop7,
        prop8,
        prop9,
        prop10,
        prop11,
        prop12,
        prop13,
        prop14,
        prop15,
        prop16,
        prop17,
        prop18,
        prop19,
        prop20,
        prop21,
        prop22,
        prop23,
        prop24,
        prop25,
        prop26,
        prop27,
        prop46
    }

    // ========================================================
    // conversion values
    // ========================================================
    private enum conversion {
        /**
         * As with traffic, name() is the context-data key sent for each eVar, so the spelling must
         * match the reporting variable; eVar46 carries the device date-time.
         */
        eVar1,
        eVar2,
        eVar3,
        eVar4,
        eVar5,
        eVar6,
        eVar7,
        eVar8,
        eVar9,
        eVar10,
        eVar11,
        eVar12,
        eVar13,
        eVar14,
        eVar15,
        eVar16,
        eVar17,
        eVar18,
        eVar19,
        eVar20,
        eVar21,
        eVar22,
        eVar23,
        eVar24,
        eVar25,
        eVar26,
        eVar27,
        eVar46
    }

    // ========================================================
    // Event values
    // ========================================================
    /**
     * Event
     */
    public enum Event {
        /**
         * Its key is used as the context-data key while the other constants' keys are the values.
         * A method that needs two events joins keys with COMMA into a single value, as in
         * "event1,event6" for the map search page.
         */
        EVENT_AMPERSAND("&&events"),
        /** 一覧で探す結果一覧ページビュー */
        EVENT1("event1"),
        EVENT5("event5"),
        /** 地図で探す結果一覧ページビュー */
        EVENT6("event6"),
        /** 施設詳細ビュー数 */
        EVENT7("event7"),
        /** お気に入り登録数 */
        EVENT8("event8"),
        /** プッシュ通知起動 */
        EVENT11("event11"),
        /** リモート通知起動 */
        EVENT12("event12"),
        EVENT13("event13"),
        /** ログイン完了 */
        EVENT14("event14"),
        EVENT15("event15"),
        /** マジ部エントリー完了 */
        EVENT16("event16"),
        EVENT17("event17"),
        EVENT18("event18"),
        /** シェアイベント */
        EVENT19("event19"),
        /** 暗黙的インテント */
        EVENT20("event20");

        String key;

        Event(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    /**
     * Sent in prop19/eVar19 when couponType equals "1"; SUB_COUPON is sent for every other value.
     */
    public static final String MAIN_COUPON = "main";
    public static final String SUB_COUPON = "sub";

    /** りくぽんログイン済み */
    public static final String LOGIN = "login";
    /** りくぽんログインなし */
    public static final String NOT_LOGIN = "not_login";

    /** エリアから探す */
    public static final String AREA_SEARCH_KW = "エリアから探す";
    /** 地図から探す */
    public static final String TEXT_MAP_TITLE = "地図から探す";
    /** 特集から探す */
    public static final String BANNER_SEARCH_KW = "特集から探す";
    /** フリーワード */
    public static final String FREEWORD_SEARCH_KW = "FW";
    /** 閲覧履歴 */
    public static final String HISTORY_LIST_KW = "閲覧履歴";
    /** お気に入り */
    public static final String FAVORITE_LIST_KW = "お気に入り";

    /** HPG連携 */
    public static final String OTHER_ENTRY_HPG = "wv_HPG";
    /** JLN連携 */
    public static final String OTHER_ENTRY_JNL = "wv_JLN";

    /** 値がない場合 */
    public static final String NO_DATA = "no_data";

    /** 初回起動 */
    public static final String FIRST_START_APP = "New";
    /** 2回目以降起動 */
    public static final String START_APP = "Repeat";

    /** Twitter */
    public static final String SHARE_TWITTER = "Twitter";

    /** unknown */
    public static final String UN_KNOWN = "unknown";

    /**
     * LaunchType
     */
    public enum LaunchType {
        /**
         * Selects which event and which prop/eVar pair actionTrackingStartApp adds for its value
         * argument.
         */
        NORMAL, REMOTE_PUSH, LOCAL_PUSH, IMPLICIT_INTENT,
    }

    // ========================================================
    // 初期化・アプリレベルのトラッキング
    // ========================================================

    /**
     * SiteCatalystの初期化を行う.
     *
     * @param application {@link android.app.Application}
     */
    public static void init(final Application application) {
        // Visitor ID from an older preferences file. It is read first but used only when
        // SharedPreferencesUtils holds no ID yet.
        String visitorId = null;
        final SharedPreferences cache = application.getSharedPreferences("APP_MEASUREMENT_CACHE", Context.MODE_PRIVATE);
        // A null preferences object leaves visitorId null, which forces a new UUID when no ID is
        // stored elsewhere.
        if (cache != null) {
            visitorId = cache.getString("APP_MEASUREMENT_VISITOR_ID", null);
        }

        // Application の初期化
        MobileCore.setApplication(application);

        // Log の出力(debug)
        MobileCore.setLogLevel(LoggingMode.DEBUG);

        // 各拡張機能を登録する
        try {
            // Extensions are registered before MobileCore.start. If any call in this try block
            // throws InvalidInitException, the remaining registrations and the start call are
            // skipped and only the message is logged.
            Analytics.registerExtension();
            // Visitor ID resolution order: the ID SharedPreferencesUtils already stored, else the
            // legacy cache value, else a new random UUID. Example: on a first run with neither
            // stored a UUID is generated and saved, so the next launch takes the else branch and
            // reuses that same ID.
            String visitorIdStr = SharedPreferencesUtils.getAdobeVisitorId(application);
            if (MajibuUtils.isEmptyString(visitorIdStr)) {
                if (visitorId == null) {
                    visitorId = UUID.randomUUID().toString();
                }
                // Saved before being set, so later launches report the same visitor instead of
                // generating another UUID.
                SharedPreferencesUtils.saveAdobeVisitorId(application, visitorId);
                LogUtil.d(TAG, "新 Visitor id : " + visitorId);
                // The identifier is set after Analytics is registered and before start is called.
                Analytics.setVisitorIdentifier(visitorId);
            } else {
                LogUtil.d(TAG, "発行済 Visitor id : " + visitorIdStr);
                Analytics.setVisitorIdentifier(visitorIdStr);
            }
            UserProfile.registerExtension();
            Identity.registerExtension();
            Lifecycle.registerExtension();
            // All five extensions are registered before start, which must come last in this
            // sequence.
            Signal.registerExtension();
            // 各拡張機能を実行する
            MobileCore.start(new AdobeCallback() {
                @Override
                public void call(Object o) {
                    // Runs in the start callback: debuggable builds configure with the development
                    // environment ID and all other builds with the production ID.
                    if (MajibuUtils.isDebuggable(application.getApplicationContext())) {
                        MobileCore.configureWithAppID(ENV_ID_DEV);
                    } else {
                        MobileCore.configureWithAppID(ENV_ID_PROD);
                    }
                }
            });
        } catch (InvalidInitException e) {
            // Initialization failure is only logged; init neither rethrows nor retries.
            LogUtil.e(TAG, e.getMessage());
        }
    }

    /**
     * アプリレベルのトラッキング
     * Activity#onResume, Service#onStartCommand でコールする
     *
     * @param application Application
     * @param currentTopActivity エントリーアクティビティ
     */
    public static void pageTrackStateResume(Application application, Context currentTopActivity) {
        // setApplication is repeated on every resume, then a lifecycle session starts with no
        // extra context data; pageTrackStatePause ends it, so the two calls are expected in pairs.
        MobileCore.setApplication(application);
        MobileCore.lifecycleStart(null);

        // ログイン状態判定
        mIsLogin = SharedPreferencesUtils.hasRikuponAccessToken(currentTopActivity);

        // mIsLogin is refreshed just before this dispatch so the page-view map built below reports
        // the current login state. Only these six activity types get a page view from this method;
        // any other activity gets the lifecycle call alone.
        if (currentTopActivity instanceof MajiPreferenceActivity) {
            SiteCatalyst.pageTrackingSetting(currentTopActivity);
        } else if (currentTopActivity instanceof TutorialActivity) {
            SiteCatalyst.pageTrackingTutorial(currentTopActivity);
        } else if (currentTopActivity instanceof SdsNotificationListActivity) {
            SiteCatalyst.pageTrackingNotificationList();
        } else if (currentTopActivity instanceof LicenceActivity) {
            SiteCatalyst.pageTrackingLicense();
        } else if (currentTopActivity instanceof MajiDetailActivity) {
            SiteCatalyst.pageTrackingMajiDetail(currentTopActivity);
        } else if (currentTopActivity instanceof AreaListActivity) {
            SiteCatalyst.pageTrackingAreaList();
        }
    }

    /**
     * アプリレベルのトラッキング
     * Activity#onPause, Service#onDestroy でコールする
     */
    public static void pageTrackStatePause() {
        // Closes the lifecycle session opened by lifecycleStart in pageTrackStateResume.
        MobileCore.lifecyclePause();
    }

    /**
     * ページトラッキングを実行する共通処理
     *
     * @param pageName            ページ名
     * @param channelValue        ch
     * @param pageGroup1Value     pg1
     * @param pageGroup2Value     pg2
     * @return 共通パラメータのMap
     */
    private static HashMap<String, String> commonTrackingPage(String pageName,
                                                              String channelValue,
                                                              String pageGroup1Value,
                                                              String pageGroup2Value) {
        // A fresh map is built per call, so callers may add keys freely before sending. Login
        // state comes from the static mIsLogin as of the last resume rather than a new check.
        // getCurrentDate is called separately for prop46 and eVar46.
        HashMap<String, String> activityDataMap = new HashMap<>();

        // チャネル
        activityDataMap.put(Channel.CHANNEL_KEY, channelValue);
        // プロパティー11：お客様ログイン状態
        activityDataMap.put(traffic.prop11.name(), mIsLogin ? LOGIN : NOT_LOGIN);
        // プロパティー14：ページ名
        activityDataMap.put(traffic.prop14.name(), pageName);
        // プロパティー15：ページグループ1
        activityDataMap.put(traffic.prop15.name(), pageGroup1Value);
        // プロパティー16：ページグループ2
        activityDataMap.put(traffic.prop16.name(), pageGroup2Value);
        // プロパティー46： 端末日付時刻
        activityDataMap.put(traffic.prop46.name(), MajibuUtils.getCurrentDate());

        // eVar11：お客様ログイン状態
        activityDataMap.put(conversion.eVar11.name(), !mIsLogin ? NOT_LOGIN : LOGIN);
        // eVar14：ページ名
        activityDataMap.put(conversion.eVar14.name(), pageName);
        // eVar15：ページグループ1
        activityDataMap.put(conversion.eVar15.name(), pageGroup1Value);
        // eVar16：ページグループ2
        activityDataMap.put(conversion.eVar16.name(), pageGroup2Value);
        // eVar46： 端末日付時刻
        activityDataMap.put(conversion.eVar46.name(), MajibuUtils.getCurrentDate());

        // Callers add their screen-specific keys to this map and choose the state name themselves,
        // which is not always the same text as prop14.
        return activityDataMap;
    }

    /**
     * Page状態のトラッキングの実行
     *
     * @param pageName           ページパス名
     * @param contextData     カスタムコンテキスト情報マップ
     */
    private static void sendPageTrackState(String pageName, final Map<String, String> contextData) {
        // ページトラッキング
        MobileCore.trackState(pageName, contextData);
        // Per-entry logging runs only when isDebugable is set; the trackState call above is made
        // regardless. CRLF pairs in the logged text are turned into LF so each entry logs with a
        // single line ending style.
        if (isDebugable) {
            for (Map.Entry<String, String> map : contextData.entrySet()) {
                LogUtil.d(TAG,
                        ("sendPageTrackState " + pageName + " : " + map.getKey() + " : " + map.getValue())
                                .replaceAll("\r\n", "\n"));
            }
        }
    }

    /**
     * ページトラッキング トップ画面
     *
     * @param context  Context
     * @param pageName 画面名
     */
    public static void pageTrackingTop(final Context context, String pageName) {
        // 共通処理
        final HashMap<String, String> contextData = commonTrackingPage(
                pageName,
                Channel.TOP,
                PageGroup1.TOP,
                PageGroup2.TOP);
        // 会員情報を付与して送信
        sendPageTrackState(pageName, memberContextData(context, contextData));
    }

    /**
     * ページトラッキング 設定画面
     *
     * @param context Context
     */
    public static void pageTrackingSetting(final Context context) {
        // 共通処理
        final HashMap<String, String> contextData = commonTrackingPage(
                PageGroup2.SETTING,
                PageGroup1.SETTING,
                PageGroup1.SETTING,
                PageGroup1.SETTING);
        // 会員情報を付与して送信
        sendPageTrackState(PageGroup1.SETTING, memberContextData(context, contextData));
    }

    /**
     * ページトラッキング チュートリアル画面
     */
    public static void pageTrackingTutorial(final Context context) {
        // Reads the A/B test case of the tutorial renewal plan. When one is present it is appended
        // to the name placed in prop14/eVar14: test case "B" gives "チュートリアル_B", while an empty
        // result leaves the plain tutorial name.
        String testcase = R2AbtestHandler.getTestcase(context, AbTestPlans.TestPlans.TUTORIAL_RENEWAL.getTestPlanId());
        String pageName;
        if (!MajibuUtils.isEmptyString(testcase)) {
            pageName = PageGroup1.TUTORIAL + "_" + testcase;
        } else {
            pageName = PageGroup1.TUTORIAL;
        }
        // 共通処理
        final HashMap<String, String> contextData = commonTrackingPage(
                pageName,
                Channel.TUTORIAL,
                PageGroup1.TUTORIAL,
                PageGroup2.TUTORIAL);

        // The state name stays the plain tutorial name whatever the test case, so the variant
        // appears only in prop14/eVar14; no member data is attached here.
        sendPageTrackState(PageGroup1.TUTORIAL, contextData);

    }

    /**
     * ページトラッキング お知らせ一覧
     */
    public static void pageTrackingNotificationList() {
        // 共通処理
        final HashMap<String, String> activityDataMap = commonTrackingPage(
                PageName.NOTIFICATION_LIST,
                Channel.NOTIFICATION,
                PageGroup1.NOTIFICATION,
                PageGroup2.NOTIFICATION);

        // The notification list sends only the common keys; no member data and no event are
        // attached.
        sendPageTrackState(PageName.NOTIFICATION_LIST, activityDataMap);
    }

    /**
     * ページトラッキング お知らせ詳細
     *
     * @param context   Context
     * @param endpoint  endpoint
     * @param pushKeyId pushKeyId
     */
    public static void pageTrackingNotificationDetail(Context context, String endpoint, String pushKeyId) {
        // The resource format receives the label, the endpoint and the push key ID as its three
        // arguments in that order; the formatted text is used both as the state name and as
        // prop14/eVar14.
        String api = PageGroup2.NOTIFICATION_DETAIL;
        String regex = context.getString(R.string.sds_detail_site_catalyst_format);
        final String pageName = String.format(regex, api, endpoint, pushKeyId);

        // 共通処理
        final HashMap<String, String> activityDataMap = commonTrackingPage(
                pageName,
                Channel.NOTIFICATION,
                PageGroup1.NOTIFICATION,
                PageGroup2.NOTIFICATION_DETAIL);

        sendPageTrackState(pageName, activityDataMap);
    }

    /**
     * ページトラッキング ライセンス
     */
    public static void pageTrackingLicense() {
        // 共通処理
        final HashMap<String, String> activityDataMap = commonTrackingPage(
                PageGroup2.LICENSE,
                PageGroup1.LICENSE,
                PageGroup1.LICENSE,
                PageGroup1.LICENSE);
        // On the license page the channel and both page groups are the same text, and no member
        // data is attached.
        sendPageTrackState(PageGroup1.LICENSE, activityDataMap);
    }

    // ========================================================
    // マジ関連のページトラッキング
    // ========================================================

    /**
     * ページトラッキング マジ詳細・個別マジトップ
     *
     * @param context {@link android.content.Context}
     */
    public static void pageTrackingMajiDetail(final Context context) {
        // 共通処理
        final HashMap<String, String> activityDataMap = commonTrackingPage(
                PageName.MAJI_DETAIL,
                Channel.MAJI,
                PageGroup1.MAJI,
                PageGroup2.MAJI_DETAIL);

        // &&events イベント15
        activityDataMap.put(Event.EVENT_AMPERSAND.getKey(), Event.EVENT15.getKey());
        // プロパティー17：種別コード
        activityDataMap.put(traffic.prop17.name(), MajibuApplication.getMajiState().getShubetsuCd());

        // eVar17：種別コード
        activityDataMap.put(conversion.eVar17.name(), MajibuApplication.getMajiState().getShubetsuCd());

        // 会員情報を付与して送信
        sendPageTrackState(PageGroup2.MAJI_DETAIL, memberContextData(context, activityDataMap));
    }

    /**
     * ページトラッキング エリア一覧
     */
    public static void pageTrackingAreaList() {
        // 共通処理
        final HashMap<String, String> activityDataMap = commonTrackingPage(
                PageName.AREA_LIST,
                Channel.MAJI,
                PageGroup1.MAJI,
                PageGroup2.AREA);

        // プロパティー17：種別コード
        activityDataMap.put(traffic.prop17.name(), MajibuApplication.getMajiState().getShubetsuCd());

        // eVar17：種別コード
        activityDataMap.put(conversion.eVar17.name(), MajibuApplication.getMajiState().getShubetsuCd());
        // The kind code is read from the shared MajiState when this runs, so it reflects whichever
        // kind is current then; no member data is attached.
        sendPageTrackState(PageName.AREA_LIST, activityDataMap);
    }

    /**
     * ページトラッキング エントリ
     */
    public static void pageTrackingEntry() {
        // 共通処理
        final HashMap<String, String> activityDataMap = commonTrackingPage(
                PageName.ENTRY,
                Channel.MAJI,
                PageGroup1.ENTRY,
                PageGroup2.ENTRY);

        // プロパティー17：種別コード
        activityDataMap.put(traffic.prop17.name(), MajibuApplication.getMajiState().getShubetsuCd());

        // eVar17：種別コード
        activityDataMap.put(conversion.eVar17.name(), MajibuApplication.getMajiState().getShubetsuCd());
        // The state name is the PageGroup2 entry text, which matches PageName.ENTRY, so state name
        // and prop14 agree.
        sendPageTrackState(PageGroup2.ENTRY, activityDataMap);
    }

    /**
     * ページトラッキング 施設検索結果一覧
     *
     * @param keywordCode &&eventsにevent1と併せて付与する値
     * @param areaCode 都道府県コード
     * @param placeCategory プロパティー23：施設カテゴリー
     * @param placeType プロパティー2：施設種類
     * @param shubetsuCd プロパティー17：種別コード
     */
    public static void pageTrackingSearchPlaceList(String keywordCode, String areaCode, String placeCategory, String placeType, String shubetsuCd) {
        // 共通処理
        final HashMap<String, String> activityDataMap = commonTrackingPage(
                PageName.SEARCH_PLACE_LIST,
                Channel.MAJI,
                PageGroup1.MAJI,
                PageGroup2.PLACE);
        // keywordCode is appended verbatim after event1 and a comma: keywordCode "event5" gives
        // "event1,event5", and an empty keywordCode leaves "event1," with a trailing comma.
        String event = Event.EVENT1.getKey() + COMMA + keywordCode;
        activityDataMap.put(Event.EVENT_AMPERSAND.getKey(), event);
        // prop1/eVar1 are left out when areaCode is null or empty; category, type and kind code
        // are put as given even when empty, and the kind code comes from the parameter rather than
        // MajiState.
        if (!StringUtil.isEmpty(areaCode)) {
            // プロパティー1：都道府県エリアコード
            activityDataMap.put(traffic.prop1.name(), areaCode);
            // eVar1：都道府県エリアコード
            activityDataMap.put(conversion.eVar1.name(), areaCode);
        }

        // プロパティー23：施設カテゴリー
        activityDataMap.put(traffic.prop23.name(), placeCategory);
        // eVar23：施設カテゴリー
        activityDataMap.put(conversion.eVar23.name(), placeCategory);

        // プロパティー2：施設種類
        activityDataMap.put(traffic.prop2.name(), placeType);

        // eVar2：施設種類
        activityDataMap.put(conversion.eVar2.name(), placeType);

        // プロパティー17：種別コード
        activityDataMap.put(traffic.prop17.name(), shubetsuCd);

        // eVar17：種別コード
        activityDataMap.put(conversion.eVar17.name(), shubetsuCd);

        sendPageTrackState(PageName.SEARCH_PLACE_LIST, activityDataMap);
    }

    /**
     * ページトラッキング 施設検索結果地図
     *
     * @param placeType プロパティー2：施設種類
     */
    public static void pageTrackingSearchPlaceListMap(String placeType) {
        // 共通処理
        final HashMap<String, String> activityDataMap = commonTrackingPage(
                PageName.SEARCH_PLACE_LIST_MAP,
                Channel.MAJI,
                PageGroup1.MAJI,
                PageGroup2.PLACE);

        // &&events イベント情報はイベント1、イベント6
        String event = Event.EVENT1.getKey() + COMMA + Event.EVENT6.getKey();
        // Unlike the list page, the map page always sends event1 together with event6, uses the
        // fixed 地図から探す text as the category, and takes the kind code from MajiState instead of a
        // parameter.
        activityDataMap.put(Event.EVENT_AMPERSAND.getKey(), event);

        // プロパティー17：種別コード
        activityDataMap.put(traffic.prop17.name(), MajibuApplication.getMajiState().getShubetsuCd());

        // 施設カテゴリープロパティー23：＝「地図から探す」
        activityDataMap.put(traffic.prop23.name(), TEXT_MAP_TITLE);

        // プロパティー2：施設種類
        activityDataMap.put(traffic.prop2.name(), placeType);

        // eVar2：施設種類
        activityDataMap.put(conversion.eVar2.name(), placeType);

        // eVar17：種別コード
        activityDataMap.put(conversion.eVar17.name(), MajibuApplication.getMajiState().getShubetsuCd());

        // eVar23：施設カテゴリー
        activityDataMap.put(conversion.eVar23.name(), TEXT_MAP_TITLE);

        sendPageTrackState(PageName.SEARCH_PLACE_LIST_MAP, activityDataMap);
    }

    /**
     * ページトラッキング 施設詳細
     *
     * @param placeId プロパティー24：施設ID
     */
    public static void pageTrackingPlaceDetail(String placeId) {
        // 共通処理
        final HashMap<String, String> activityDataMap = commonTrackingPage(
                PageName.PLACE_DETAIL,
                Channel.MAJI,
                PageGroup1.MAJI,
                PageGroup2.PLACE);

        // &&events イベント7
        activityDataMap.put(Event.EVENT_AMPERSAND.getKey(), Event.EVENT7.getKey());

        // プロパティー24：施設ID
        activityDataMap.put(traffic.prop24.name(), placeId);

        // プロパティー17：種別コード
        activityDataMap.put(traffic.prop17.name(), MajibuApplication.getMajiState().getShubetsuCd());

        // eVar24：施設ID
        activityDataMap.put(conversion.eVar24.name(), placeId);

        // eVar17：種別コード
        activityDataMap.put(conversion.eVar17.name(), MajibuApplication.getMajiState().getShubetsuCd());
        // event7 is set on every place-detail view; the place ID goes to prop24/eVar24 as given
        // and the kind code comes from MajiState.
        sendPageTrackState(PageName.PLACE_DETAIL, activityDataMap);
    }

    /**
     * ページトラッキング クーポン
     *
     * @param couponNo   プロパティー18：クーポン番号/ eVar18：クーポン番号
     * @param couponType プロパティー19：クーポン種類/ eVar19：クーポン種類
     */
    public static void pageTrackingCoupon(String couponNo, String couponType) {
        // 共通処理
        final HashMap<String, String> activityDataMap = commonTrackingPage(
                PageName.COUPON,
                Channel.MAJI,
                PageGroup1.COUPON,
                PageGroup2.COUPON);

        // プロパティー18：クーポン番号
        activityDataMap.put(traffic.prop18.name(), couponNo);

        // プロパティー19：クーポン種類
        activityDataMap.put(traffic.prop19.name(), couponType.equals("1") ? MAIN_COUPON : SUB_COUPON);

        // プロパティー17：種別コード
        activityDataMap.put(traffic.prop17.name(), MajibuApplication.getMajiState().getShubetsuCd());

        // eVar18：クーポン番号
        activityDataMap.put(conversion.eVar18.name(), couponNo);

        // eVar19：クーポン種類
        activityDataMap.put(conversion.eVar19.name(), !couponType.equals("1") ? SUB_COUPON : MAIN_COUPON);

        // eVar17：種別コード
        activityDataMap.put(conversion.eVar17.name(), MajibuApplication.getMajiState().getShubetsuCd());

        // couponType must be non-null because equals is called on it; "1" maps to main and
        // anything else, including an empty string, maps to sub. Unlike the completion page, no
        // member data is attached here.
        sendPageTrackState(PageGroup2.COUPON, activityDataMap);
    }

    /**
     * ページトラッキング クーポン完了
     *
     * @param context    Context
     * @param couponNo   プロパティー18：クーポン番号/ eVar18：クーポン番号
     * @param couponType プロパティー19：クーポン種類/ eVar19：クーポン種類
     */
    public static void pageTrackingCouponComplete(Context context, String couponNo, String couponType) {
        // 共通処理
        final HashMap<String, String> activityDataMap = commonTrackingPage(
                PageName.COUPON_COMPLETE,
                Channel.MAJI,
                PageGroup1.COUPON,
                PageGroup2.COUPON);

        // プロパティー18：クーポン番号
        activityDataMap.put(traffic.prop18.name(), couponNo);

        // プロパティー19：クーポン種類
        activityDataMap.put(traffic.prop19.name(), couponType.equals("1") ? MAIN_COUPON : SUB_COUPON);

        // プロパティー17：種別コード
        activityDataMap.put(traffic.prop17.name(), MajibuApplication.getMajiState().getShubetsuCd());

        // eVar18：クーポン番号
        activityDataMap.put(conversion.eVar18.name(), couponNo);

        // eVar19：クーポン種類
        activityDataMap.put(conversion.eVar19.name(), !couponType.equals("1") ? SUB_COUPON : MAIN_COUPON);

        // eVar17：種別コード
        activityDataMap.put(conversion.eVar17.name(), MajibuApplication.getMajiState().getShubetsuCd());

        // 会員情報を付与して送信
        sendPageTrackState(PageName.COUPON_COMPLETE, memberContextData(context, activityDataMap));
    }

    /**
     * ページトラッキング 使い方WebView
     */
    public static void pageTrackingHowToUseWebView() {
        // 共通処理
        final HashMap<String, String> activityDataMap = commonTrackingPage(
                PageName.HOW_TO_USE_WEB_VIEW,
                Channel.MAJI,
                PageGroup1.MAJI,

                PageGroup2.HOW_TO_USE);

        // プロパティー17：種別コード
        activityDataMap.put(traffic.prop17.name(), MajibuApplication.getMajiState().getShubetsuCd());

        // eVar17：種別コード
        activityDataMap.put(conversion.eVar17.name(), MajibuApplication.getMajiState().getShubetsuCd());
        // The how-to WebView page adds only the MajiState kind code to the common keys.
        sendPageTrackState(PageName.HOW_TO_USE_WEB_VIEW, activityDataMap);
    }

    /**
     * ページトラッキング シェアキュー画面
     *
     * @param context {@link android.content.Context}
     */
    public static void pageTrackingShareQueue(final Context context) {
        // 共通処理
        final HashMap<String, String> contextData = commonTrackingPage(
                PageName.SHARE_QUEUE,
                Channel.TOP,
                PageGroup1.TOP,
                PageGroup2.TOP);
        // 会員情報を付与して送信
        sendPageTrackState(PageName.SHARE_QUEUE, memberContextData(context, contextData));
    }

    // ========================================================
    // ページに紐づかないActionタグログ
    // ========================================================

    /**
     * 共通処理
     *
     * @param contextDataValue 任意
     * @return 共通パラメータのMap
     */
    private static Map<String, String> commonTrackingAction(String contextDataValue) {
        // Action maps carry only the page name and the date: no channel, page groups or login
        // state, unlike commonTrackingPage. The value passed in fills prop14/eVar14, and each
        // caller also uses it as the action name.
        Map<String, String> activityDataMap = new HashMap<String, String>();
        // プロパティー14：ページ名
        activityDataMap.put(traffic.prop14.name(), contextDataValue);

        // プロパティー46： 端末日付時刻
        activityDataMap.put(traffic.prop46.name(), MajibuUtils.getCurrentDate());

        // eVar14：ページ名
        activityDataMap.put(conversion.eVar14.name(), contextDataValue);
        // eVar46： 端末日付時刻
        activityDataMap.put(conversion.eVar46.name(), MajibuUtils.getCurrentDate());

        // Callers add events and props to this map before passing it to sendPageTrackAction.
        return activityDataMap;
    }

    /**
     * Actionのトラッキングの実行
     *
     * @param onDemandValue  アクション名
     * @param contextData カスタムコンテキスト情報マップ
     */
    private static void sendPageTrackAction(final String onDemandValue, final Map<String, String> contextData) {
        // アクショントラッキング
        MobileCore.trackAction(onDemandValue, contextData);
        // Same gated per-entry logging as sendPageTrackState, but without the line-ending
        // replacement.
        if (isDebugable) {
            for (Map.Entry<String, String> map : contextData.entrySet()) {
                LogUtil.d(TAG,
                        "sendPageTrackAction " + onDemandValue + " : " + map.getKey() + " : " + map.getValue());
            }
        }
    }

    /**
     * ステートレストラッキング 起動
     *
     * @param context    Context
     * @param launchType LaunchType
     * @param value      プロパティー22：通知ＩＤ/プロパティー26：PollingKey/ プロパティー27：暗黙的インテントURL
     */
    public static void actionTrackingStartApp(final Context context, final LaunchType launchType, String value) {
        // Sends the start type, then one event and one prop/eVar pair chosen by launchType, then
        // member data. A nonzero data-access state in MajiState is reported as New and zero as
        // Repeat; prop12 and eVar12 get the same result even though their conditions are written
        // inverted.
        Map<String, String> contextData = commonTrackingAction(ActionName.START);

        // 今回の起動が初回起動か
        final boolean isFistStartApp = MajibuApplication.getMajiState().getDataAccessState() != 0;

        // プロパティー12：起動タイプ
        contextData.put(traffic.prop12.name(), isFistStartApp ? FIRST_START_APP : START_APP);
        // eVar12：起動タイプ
        contextData.put(conversion.eVar12.name(), !isFistStartApp ? START_APP : FIRST_START_APP);
        // launchType must be non-null, since both name() here and the switch below dereference it.
        LogUtil.d(TAG, "actionTrackingStartApp LaunchType : " + launchType.name());
        switch (launchType) {
            // Remote push: event12 plus the notification ID in prop22/eVar22.
            case REMOTE_PUSH:
                // イベント情報はイベント12
                contextData.put(Event.EVENT_AMPERSAND.getKey(), Event.EVENT12.getKey());
                // プロパティー22：通知ＩＤ
                contextData.put(traffic.prop22.name(), value);

                // eVar22：通知ＩＤ
                contextData.put(conversion.eVar22.name(), value);

                break;
            // Local push: event11 plus the polling key in prop26/eVar26.
            case LOCAL_PUSH:
                // イベント情報はイベント11
                contextData.put(Event.EVENT_AMPERSAND.getKey(), Event.EVENT11.getKey());
                // プロパティー26：PollingKey
                contextData.put(traffic.prop26.name(), value);

                // eVar26：PollingKey
                contextData.put(conversion.eVar26.name(), value);

                break;
            // Implicit intent: event20 is always added, while the URL goes into prop27/eVar27 only
            // when value is non-empty.
            case IMPLICIT_INTENT:
                // イベント情報はイベント20
                contextData.put(Event.EVENT_AMPERSAND.getKey(), Event.EVENT20.getKey());
                // プロパティー27：暗黙的インテントURL
                if (!MajibuUtils.isEmptyString(value)) {
                    contextData.put(traffic.prop27.name(), value);

                    // eVar27：暗黙的インテントURL
                    contextData.put(conversion.eVar27.name(), value);
                }
                break;
            // NORMAL lands here, adding no event and ignoring value.
            default:
                break;
        }

        // 会員情報を付与して送信
        sendPageTrackAction(ActionName.START, memberContextData(context, contextData));
    }

    /**
     * ステートレストラッキング シェア
     *
     * @param acd   プロパティー17：種別コード/ eVar17：種別コード
     * @param placeId プロパティー24：施設ID
     * @param shareType プロパティー20：シェア先種別
     */
    public static void actionTrackingShare(String acd, String placeId, String shareType) {
        // The share action sends event19 and attaches no member data.
        Map<String, String> contextData = commonTrackingAction(ActionName.SHARE);
        // &&events イベント情報
        contextData.put(Event.EVENT_AMPERSAND.getKey(), Event.EVENT19.getKey());

        // プロパティー17：種別コード
        contextData.put(traffic.prop17.name(), "MJZZ9999999".equals(acd) ? NO_DATA : acd);

        // プロパティー24：施設ID
        contextData.put(traffic.prop24.name(), StringUtil.isEmpty(placeId) ? NO_DATA : placeId);

        // プロパティー20：シェア先種別
        contextData.put(traffic.prop20.name(), shareType);

        // eVar17：種別コード
        contextData.put(conversion.eVar17.name(), "MJZZ9999999".equals(acd) ? NO_DATA : acd);

        // eVar24：施設ID
        contextData.put(conversion.eVar24.name(), StringUtil.isEmpty(placeId) ? NO_DATA : placeId);

        // eVar20：シェア先種別
        contextData.put(conversion.eVar20.name(), shareType);

        // An acd equal to exactly "MJZZ9999999" and a null or empty placeId are each reported as
        // no_data; shareType is sent as given.
        sendPageTrackAction(ActionName.SHARE, contextData);
    }

    /**
     * ステートレストラッキング チュートリアル_新規登録ボタン_タップ
     */
    public static void actionTrackingTutorialRegister(String testCase) {
        // Example: testCase "A" gives "チュートリアル_新規登録ボタン_タップ_A", while null or empty gives the base
        // name; the same string becomes the action name and prop14/eVar14.
        String tutorialName;
        if (MajibuUtils.isEmptyString(testCase)) {
            tutorialName = ActionName.TUTORIAL_REGISTER;
        } else {
            tutorialName = ActionName.TUTORIAL_REGISTER + "_" + testCase;
        }
        Map<String, String> contextData = commonTrackingAction(tutorialName);
        sendPageTrackAction(tutorialName, contextData);
    }

    /**
     * ステートレストラッキング　ログイン完了
     */
    public static void actionTrackingLoginComplete() {
        // Adds only event14; login state is not part of the map because action maps omit prop11.
        Map<String, String> contextData = commonTrackingAction(ActionName.LOGIN_COMPLETE);
        // &&events イベント14を追加
        contextData.put(Event.EVENT_AMPERSAND.getKey(), Event.EVENT14.getKey());
        sendPageTrackAction(ActionName.LOGIN_COMPLETE, contextData);
    }

    /**
     * ステートレストラッキング　マジ部エントリー完了
     */
    public static void actionTrackingMajibuEntryComplete() {
        // Adds event16 and the kind code read from MajiState at call time.
        Map<String, String> contextData = commonTrackingAction(ActionName.MAJI_ENTRY);

        // &&events イベント16を追加
        contextData.put(Event.EVENT_AMPERSAND.getKey(), Event.EVENT16.getKey());
        // プロパティー17：種別コード
        contextData.put(traffic.prop17.name(), MajibuApplication.getMajiState().getShubetsuCd());
        // eVar17：種別コード
        contextData.put(conversion.eVar17.name(), MajibuApplication.getMajiState().getShubetsuCd());

        sendPageTrackAction(ActionName.MAJI_ENTRY, contextData);
    }

    /**
     * 外部ブラウザ関連
     *
     * @param url アクション名に付与する値
     */
    public static void actionTrackingBrowser(String url) {
        // Example: url "foo" gives the action name "db_foo"; a null url gives "db_null" through
        // string concatenation.
        String actionName = ActionName.EXTERNAL_BROWSER_URL + url;
        Map<String, String> contextData = commonTrackingAction(actionName);
        sendPageTrackAction(actionName, contextData);
    }

    /**
     * ステートレストラッキング　地図ランドマーク検索
     *
     * @param landmarkName プロパティー25：ランドマーク名/eVar25：ランドマーク名
     */
    public static void actionTrackingSearchMapLandmark(String landmarkName) {
        // Landmark search sends the MajiState kind code and the landmark name in prop25/eVar25,
        // with no event.
        Map<String, String> contextData = commonTrackingAction(ActionName.SEARCH_MAP_LANDMARK);
        // プロパティー17：種別コード
        contextData.put(traffic.prop17.name(), MajibuApplication.getMajiState().getShubetsuCd());
        contextData.put(traffic.prop25.name(), landmarkName);
        // eVar17：種別コード
        contextData.put(conversion.eVar17.name(), MajibuApplication.getMajiState().getShubetsuCd());
        contextData.put(conversion.eVar25.name(), landmarkName);
        sendPageTrackAction(ActionName.SEARCH_MAP_LANDMARK, contextData);
    }

    /**
     * ステートレストラッキング お気に入り登録
     *
     * @param acd   プロパティー17：種別コード/ eVar17：種別コード
     * @param placeId プロパティー24：施設ID/ eVar24：施設ID
     */
    public static void actionTrackingFavoriteRegister(String acd, String placeId) {
        // Adds event8; acd and placeId are sent as given, without the no_data substitution that
        // actionTrackingShare applies.
        Map<String, String> contextData = commonTrackingAction(ActionName.FAVORITE_REGISTER);
        // イベント情報(イベント8)
        contextData.put(Event.EVENT_AMPERSAND.getKey(), Event.EVENT8.getKey());
        // プロパティー17：種別コード
        contextData.put(traffic.prop17.name(), acd);
        contextData.put(traffic.prop24.name(), placeId);
        // eVar17：種別コード
        contextData.put(conversion.eVar17.name(), acd);
        contextData.put(conversion.eVar24.name(), placeId);
        sendPageTrackAction(ActionName.FAVORITE_REGISTER, contextData);
    }

    /**
     * ステートレストラッキング 施設詳細タブタップ
     *
     * @param actionName eVar14：ページ名.施設詳細_クーポン一覧/「施設詳細_施設詳細」/「施設詳細_宿/
     * @param acd 種別コード
     * @param placeId 施設ID
     */
    public static void actionTrackingPlaceDetailTabTap(String actionName, String acd, String placeId) {
        // actionName is used unchanged for prop14/eVar14 and for the action call; no event is
        // added.
        Map<String, String> contextData = commonTrackingAction(actionName);

        // プロパティー17：種別コード
        contextData.put(traffic.prop17.name(), acd);
        // eVar17：種別コード
        contextData.put(conversion.eVar17.name(), acd);
        // プロパティー24：施設ID/（evar24）
        contextData.put(traffic.prop24.name(), placeId);
        contextData.put(conversion.eVar24.name(), placeId);
        sendPageTrackAction(actionName, contextData);
    }

    /**
     * ステートレストラッキング 電話番号認証完了
     */
    public static void actionTrackingSmsComplete() {
        // Only the common name and date keys are sent.
        Map<String, String> contextData = commonTrackingAction(ActionName.SMS_COMPLETE);
        sendPageTrackAction(ActionName.SMS_COMPLETE, contextData);
    }

    /**
     * WebView遷移りくぽんページトラッキング
     *
     * @param pageName 画面名
     */
    public static void webViewTrackingRikupon(String pageName) {
        // pageName is sent unchanged as the state name and as prop14/eVar14, under the RIKUPON
        // channel and page groups, without member data.
        final HashMap<String, String> contextData = commonTrackingPage(pageName,
                Channel.RIKUPON,
                PageGroup1.RIKUPON,
                PageGroup2.RIKUPON);
        sendPageTrackState(pageName, contextData);
    }

    /**
     * WebView遷移Ｊマジ試合一覧
     */
    public static void webViewTrackingJMaji() {
        // 共通処理
        final HashMap<String, String> activityDataMap = commonTrackingPage(
                PageName.J_MAJI_LIST,
                Channel.MAJI,
                PageGroup1.MAJI,
                PageGroup2.MAJI);
        // The J match-list WebView uses MAJI for the channel and both page groups.
        sendPageTrackState(PageName.J_MAJI_LIST, activityDataMap);
    }

    /**
     * WebView遷移他領域エントリー
     */
    public static void webViewTrackingOtherEntry() {
        // 共通処理
        final HashMap<String, String> activityDataMap = commonTrackingPage(
                PageName.OTHER_ENTRY,
                Channel.MAJI,
                PageGroup1.MAJI,
                PageGroup2.ENTRY);
        // The other-area entry WebView uses the MAJI channel with ENTRY as its second page group.
        sendPageTrackState(PageName.OTHER_ENTRY, activityDataMap);
    }

    /**
     * WebView遷移送客コード
     *
     * @param pageName その他のエントリ
     */
    public static void webViewTrackingSendSiteCode(String pageName) {
        // 共通処理
        final HashMap<String, String> activityDataMap = commonTrackingPage(
                pageName,
                Channel.MAJI,
                PageGroup1.ENTRY,
                PageGroup2.ENTRY);
        // Like the other-entry page, but the name comes from the caller and ENTRY is used for both
        // page groups.
        sendPageTrackState(pageName, activityDataMap);
    }

    /**
     * WebView
     *
     * @param pageName ページ名
     */
    public static void webViewTrackingOtherShow(final String pageName) {
        // 共通処理
        final HashMap<String, String> activityDataMap = commonTrackingPage(
                PageName.OTHER_SHOW + pageName,
                Channel.MAJI, PageGroup1.MAJI,
                PageGroup2.MAJI);

        // The prefixed name is built twice, once for the map and once for the state name, so both
        // carry the same "wv_" text.
        sendPageTrackState(PageName.OTHER_SHOW + pageName, activityDataMap);
    }

    /**
     * ログイン中の場合、渡されたコンテキストデータに会員情報を付与する。
     *
     * @param context           Context
     * @param activityDataMap コンテキストデータ
     * @return 会員情報を付与したコンテキストデータ
     */
    public static Map<String, String> memberContextData(final Context context, final Map<String, String> activityDataMap) {
        // Checks the token directly instead of mIsLogin, so member data follows the current login
        // state even between resumes. When not logged in, the map is returned untouched. The
        // passed map is modified in place and the same instance is returned.
        boolean isMemberLogin = SharedPreferencesUtils.hasRikuponAccessToken(context);
        if (isMemberLogin) {
            List<String> visitDates = new ArrayList<>();
            UserInfoDao userInfoDao = new UserInfoDao(context);
            UserInfoEntity userInfo = userInfoDao.getUserInfoEntity();
            // Stays 0 when no user row exists, which makes prop3/eVar3 unknown further down.
            int fiscalOld = 0;

            if (userInfo != null) {
                // 会員情報を取得し、現在時点の年齢を計算
                long profileBirthday = MajibuUtils.getMilliseconds(userInfo.getBirthday(), "yyyy-MM-dd HH:mm:ss");
                // Current time is the reference for the present age; the variable is reused later
                // for the earliest entry time.
                long visitDate = System.currentTimeMillis();
                fiscalOld = MajibuUtils.getFiscalOld(profileBirthday, visitDate);

                // An empty member ID gives unknown; otherwise the first 16 characters of
                // MajibuUtils.convertMD5's result are sent in place of the raw ID.
                if (StringUtil.isEmpty(userInfo.getCapMemberId())) {
                    activityDataMap.put(traffic.prop5.name(), UN_KNOWN);
                    activityDataMap.put(conversion.eVar5.name(), UN_KNOWN);
                } else {
                    // 会員IDのMD5ハッシュ値の先頭16桁を送信
                    String memberId = MajibuUtils.convertMD5(userInfo.getCapMemberId()).substring(0, 16);
                    activityDataMap.put(traffic.prop5.name(), memberId);
                    activityDataMap.put(conversion.eVar5.name(), memberId);
                }

                // 会員年齢を追加
                String memberAge = fiscalOld > 0 ? String.valueOf(fiscalOld) : UN_KNOWN;
                // prop8/eVar8 and prop3/eVar3 receive the same age text: an age of 25 gives "25",
                // and zero or less gives unknown.
                activityDataMap.put(traffic.prop8.name(), memberAge);
                activityDataMap.put(conversion.eVar8.name(), memberAge);

                // エントリー情報を取得
                MajiEntryInfosDao majiEntryInfosDao = new MajiEntryInfosDao(context);
                // A null result skips prop7/eVar7 and prop9/eVar9 entirely; an empty array sends
                // unknown for prop7 and no prop9.
                MajiEntryInfosEntity[] entryInfos = majiEntryInfosDao.getMajiEntryEntities();
                // エントリー中のマジ種別を取得
                if (entryInfos != null) {
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < entryInfos.length; i++) {
                        MajiEntryInfosEntity data = entryInfos[i];
                        builder.append(data.getShubetsuCd());
                        // A comma follows every code except the last: codes A, B and C give
                        // "A,B,C", and a single entry gives "A" with no comma.
                        if (entryInfos.length - i != 1) {
                            builder.append(COMMA);
                        }
                        // エントリー日時を保持
                        visitDates.add(data.getEntryTime());
                    }
                    activityDataMap.put(traffic.prop7.name(), !StringUtil.isEmpty(builder.toString()) ? builder.toString() : UN_KNOWN);
                    activityDataMap.put(conversion.eVar7.name(), !StringUtil.isEmpty(builder.toString()) ? builder.toString() : UN_KNOWN);
                    // Entry times are strings, so this sorts them lexicographically; that puts the
                    // earliest first when all share the yyyy-MM-dd HH:mm:ss layout they are parsed
                    // with below.
                    Collections.sort(visitDates); // 日付順に並び変える
                    // プロパティー9：最も古いエントリー日時時点の年齢
                    if (!visitDates.isEmpty()) {
                        // Age is computed at the earliest entry time instead of now, with the same
                        // birthday and getFiscalOld; a result of zero or less becomes unknown.
                        visitDate = MajibuUtils.getMilliseconds(visitDates.get(0), "yyyy-MM-dd HH:mm:ss");
                        int entryFiscalOld = MajibuUtils.getFiscalOld(profileBirthday, visitDate);
                        String entryAge = entryFiscalOld > 0 ? String.valueOf(entryFiscalOld) : UN_KNOWN;
                        activityDataMap.put(traffic.prop9.name(), entryAge);
                        activityDataMap.put(conversion.eVar9.name(), entryAge);
                    }
                }
            }

            // プロパティー3：会員年齢
            String memberAge = (fiscalOld > 0) ? String.valueOf(fiscalOld) : UN_KNOWN;
            // Set outside the profile null check, so a logged-in user without a stored profile
            // still sends unknown here.
            activityDataMap.put(traffic.prop3.name(), memberAge);
            activityDataMap.put(conversion.eVar3.name(), memberAge);
            // Records whether fine location is granted at send time; any result other than granted
            // is reported as denied.
            final int locationPermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
            String isLocationPermission = "authorized";
            if (locationPermission != PackageManager.PERMISSION_GRANTED) {
                isLocationPermission = "denied";
            }

            // プロパティー10：位置情報取得許可有無	->	eVar10：位置情報取得許可有無
            activityDataMap.put(traffic.prop10.name(), isLocationPermission);
            activityDataMap.put(conversion.eVar10.name(), isLocationPermission);
        }
        return activityDataMap;
    }

}
