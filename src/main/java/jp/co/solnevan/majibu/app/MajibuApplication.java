/*
 * Runs once at process start to set up logging, crash reporting, push, the notification channel,
 * analytics and image loading, and keeps device-wide values in static fields for the rest of the
 * app. onCreate calls the init methods in a fixed order, and the static getters then read what
 * those methods stored: screen size, image scale rates, a user-agent string and the string
 * entities grouped by category code. Before onCreate has run, those getters return zero or null,
 * and the string lookup throws. Two lifecycle callback objects are registered: one counts activity
 * transitions, the other forwards resume and pause to Adjust.
 */
package jp.co.solnevan.majibu.app;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import java.util.List;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.ds.dao.MajiStringsDao;
import jp.co.solnevan.majibu.ds.entity.MajiStateEntity;
import jp.co.solnevan.majibu.ds.entity.MajiStringsEntity;
import jp.co.solnevan.majibu.log.sitecatalyst.SiteCatalyst;
import jp.co.solnevan.majibu.util.CustomHashMap;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;

import calvizo.core.util.ApplicationUtil;
import calvizo.core.util.ConfigUtil;
import calvizo.pusna.rs.PusnaRsManager;
import calvizo.sds.R2ExceptionHandler;

public class MajibuApplication extends Application {

    private final static String TAG = "MajibuApplication";

    /** 画像圧縮サイズ変換率の調整割合 */
    public final static int IMAGE_SIZE_CHANGE_AJUSTER = 10000;
    /** 画面のデフォルト幅 */
    public final static int DISPLAY_WIDTH_DEFAULT = 720;
    /** 画面のデフォルト高さ */
    public final static int DISPLAY_HEIGHT_DEFAULT = 1184;
    /** 画面の高さ */
    private static int mDisplayHeight;
    /** 画面の幅 */
    private static int mDisplayWidth;
    /** 画像の高さの変換率 */
    private static int mImageHeightRate;
    /** 画像の幅の変換率 */
    private static int mImageWidthRate;
    /** HttpConnection user agent */
    private static String mUserAgent;

    /**マイブ文言区分*/
    private static CustomHashMap<String, MajiStringsEntity> sMajiStringsMap;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs before every other step, so the debug state LogUtil holds is in place before any of
        // the log calls that follow.
        LogUtil.setDebugableState(getApplicationContext());

        LogUtil.d(TAG, "MajibuApplication onCreate()");

        // LeakCanary設定
        initLeakCanary();

        // R2クラッシュレポート
        R2ExceptionHandler.init(getApplicationContext());

        // r2 push
        PusnaRsManager.getInstance(getApplicationContext()).init();

        // 画面の高さ、幅を取得
        initDisplayInfo(getApplicationContext());

        // マイ部状態の取得/格納
        initMajiState(getApplicationContext());

        // マイ部文言の取得/格納
        initMajiStrings(getApplicationContext());

        // ユーザーエージェント設定
        initUserAgent();

        // SiteCatalystの初期化
        SiteCatalyst.init(this);

        // Picassoライブラリの設定
        initPicassoLib(this);

        initNotificationChannel();

        // Registered during onCreate, before any activity exists, so the static counters in
        // MyLifeCycleHandler see every start, resume, pause and stop from the first activity on.
        registerActivityLifecycleCallbacks(new MyLifeCycleHandler());

        // ログイン管理情報を読み込んで保存し直す
        boolean isShownTutorial = SharedPreferencesUtils.getLoginManage(getApplicationContext());
        // Reads the stored login flag and writes the same value back, so the entry is written even
        // on a first launch, when the read yields its default.
        SharedPreferencesUtils.saveLoginManage(getApplicationContext(), isShownTutorial);

        // デバッグ時のみの環境設定
        if (ApplicationUtil.isDebuggable(getApplicationContext())) {
            // Uses the same read-then-save pattern for the environment flag and then the server
            // type, but only in debuggable builds.
            boolean isEnv = SharedPreferencesUtils.getEnvManage(getApplicationContext());
            SharedPreferencesUtils.saveEnvManage(getApplicationContext(), isEnv);

            // サーバー種別の設定
            String serverType = SharedPreferencesUtils.getDebugServerTypeManage(getApplicationContext());
            SharedPreferencesUtils.saveDebugServerTypeManage(getApplicationContext(), serverType);

            // ログ表示機能
            ConfigUtil.setDebug(true);
        }

        // A second debuggable check goes through MajibuUtils; if either this check or the
        // ApplicationUtil one above passes, ConfigUtil debug is switched on.
        if (MajibuUtils.isDebuggable(this)) {
            ConfigUtil.setDebug(true);
        }
        // Adjustの初期化
        initAdjust();
    }

    private void initLeakCanary() {
    }

    /**
     * 画面の高さ、幅を取得
     */
    private static void initDisplayInfo(Context context) {
        // 画面の幅、高さを取得する
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        // getSize reports the area available to the app, which can be smaller than the physical
        // panel when system bars are left out.
        display.getSize(point);
        mDisplayHeight = point.y;
        LogUtil.d(TAG, "onCreate() " + "画面の高さ: " + mDisplayHeight);
        mDisplayWidth = point.x;
        LogUtil.d(TAG, "onCreate() " + "画面の幅: " + mDisplayWidth);
        //画面比を算出する
        mImageHeightRate = mDisplayHeight * IMAGE_SIZE_CHANGE_AJUSTER / DISPLAY_HEIGHT_DEFAULT;
        // Both rates are scale factors in units of 1/10000 against a 720x1184 reference screen,
        // and integer division truncates them. A 1080x1920 screen gives width 1080*10000/720 =
        // 15000 (1.5x) and height 1920*10000/1184 = 16216 (about 1.62x). A reference-sized screen
        // gives 10000 for both.
        mImageWidthRate = mDisplayWidth * IMAGE_SIZE_CHANGE_AJUSTER / DISPLAY_WIDTH_DEFAULT;
        LogUtil.d(TAG, "onCreate() " + "画面の高さ倍率: " + mImageHeightRate);
        LogUtil.d(TAG, "onCreate() " + "画面の幅倍率: " + mImageWidthRate);
    }

    /**
     * ユーザーエージェントを保存.
     */
    private static void initUserAgent() {
        // Built from a fixed app version and the device API level, so on API level 30 the value
        // ends in os ver.30; getUserAgent returns null until this has run.
        mUserAgent = "Android majibu ver.11.1.0, os ver."
                + Build.VERSION.SDK_INT;
    }

    /**
     * Picassoライブラリで、Picassoクラスのビルダーを設定する.
     *
     * @param context context
     */
    private static void initPicassoLib(Context context) {
        //PicassoLibはSingletonで宣言されるので、一回だけしか設定できない。
        Picasso.Builder builder = new Picasso.Builder(context);
        //キャッシュサイズ変更
        builder.downloader(new OkHttpDownloader(context, Integer.MAX_VALUE));
        //デバッグモード
        if (MajibuUtils.isDebuggable(context)) {
            //画像読み込み失敗時、＋ログ表示
            builder.listener(new Picasso.Listener() {
                // Picasso calls this for each failed load; it logs only the URI path, not the host
                // or query, and then every stack frame of the exception.
                @Override public void onImageLoadFailed(Picasso picasso, Uri uri,
                                                        Exception e) {
                    LogUtil.e(TAG, "Picasso error url : " + uri.getPath());
                    StackTraceElement[] stackTrace = e.getStackTrace();
                    for (StackTraceElement st : stackTrace) {
                        LogUtil.e(TAG, st.toString());
                    }
                }
            });
            Picasso picasso = builder.build();
            //読み込むたびに、色がつける。
            picasso.setIndicatorsEnabled(true);
            //ログ表示機能無効
            picasso.setLoggingEnabled(false);
            // Picasso accepts a singleton only once, and only before its default instance is first
            // used, otherwise it throws IllegalStateException, which is why this runs in
            // Application.onCreate.
            Picasso.setSingletonInstance(picasso);
        }
    }

    /**
     * マイ部状態の取得/格納
     * 一度だけ実行すればいい処理
     *
     * @param context context
     */
    private void initMajiState(Context context) {
        // MajiStateEntityの中身を初期化
        MajiStateEntity.getInstance();
        // データベースからマイ部状態を取得し、値を格納する
        MajibuUtils.getMajiStateEntity(context);
    }

    private void initNotificationChannel() {
        String channelName = getString(R.string.notification_channel_default);
        // Created on every launch with the same fixed id. When the channel already exists, the
        // system keeps the user's own settings and updates only the name, so a changed string
        // resource still shows up.
        NotificationChannel channel = new NotificationChannel("majibu_default_notification_channel",
                channelName, NotificationManager.IMPORTANCE_DEFAULT);
        channel.enableVibration(false);
        channel.enableLights(false);
        channel.setShowBadge(false);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        // getSystemService can return null, in which case no channel is created.
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Adjust トラッキングの初期化
     */
    private void initAdjust() {

        // デバッグ時はサンドボックス環境を使う
        String environment = MajibuUtils.isDebuggable(this) ?
                AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;

        // The environment chosen above decides whether tracked events go to Adjust's sandbox or
        // its production environment.
        AdjustConfig config = new AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", environment);
        config.setAppSecret(0L, 0L, 0L, 0L, 0L);
        // Adjust must be configured here before the callbacks below start forwarding resume and
        // pause to it.
        Adjust.onCreate(config);

        // Registered last in onCreate, so Adjust sees the resume and pause of every activity from
        // the first one on.
        registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }

    /**
     * マイ部状態を取得
     *
     * @return マイ部状態
     */
    public static MajiStateEntity getMajiState() {
        // Returns the shared singleton, the same instance that initMajiState touches during
        // onCreate.
        return MajiStateEntity.getInstance();
    }

    /**
     * マイブ文言区分とマイブ文言のHashMapを保持する.
     *
     * @param context context
     */
    public static void initMajiStrings(Context context) {
        LogUtil.d(TAG, "setMajiStringsShubetsu");
        MajiStringsDao majiStringsDao = new MajiStringsDao(context);
        MajiStringsEntity[] majiStringsEntities =
                majiStringsDao.getMajiStringsEntities();
        // Each call replaces the map with a new one, so calling this again reloads everything from
        // the database; when the DAO returns null, the map is left empty rather than null.
        sMajiStringsMap = new CustomHashMap<>();
        if (null != majiStringsEntities) {
            for (MajiStringsEntity majiStringsEntity : majiStringsEntities) {
                // Each entity is filed under its category code, and get on this map yields a List
                // for each code.
                sMajiStringsMap.put(majiStringsEntity.getShubetsuCd(),
                        majiStringsEntity);
            }
        }
    }

    /**
     * マイ部文言の"区分コード"を指定されたら、該当するマイ部文言（MajiStringsEntity）のリストを返す.
     *
     * @param shubetsuCd マイブ文言の”区分コード”
     * @return MajiStringsEntityのリスト
     */
    public static List<MajiStringsEntity> getMajiStringsByShubetsuCd(String shubetsuCd) {
        LogUtil.d(TAG, "getMajiStringsByShubetsuCd(): " + shubetsuCd);
        // Valid only after initMajiStrings has run; before that the map is null and this line
        // throws NullPointerException.
        return sMajiStringsMap.get(shubetsuCd);
    }

    /**
     * 画面の高さを取得
     *
     * @return 画面の高さ
     */
    public static int getDisplayHeight() {
        // This and the width getter return zero until initDisplayInfo has run in onCreate.
        return mDisplayHeight;
    }

    /**
     * 画面の幅を取得
     *
     * @return 画面の幅
     */
    public static int getDisplayWidth() {
        return mDisplayWidth;
    }

    /**
     * 画面の高さ倍率を取得
     *
     * @return 画面の高さ倍率
     */
    public static int getImageHeightRate() {
        // Divide by IMAGE_SIZE_CHANGE_AJUSTER to get the factor, so 15000 means 1.5 times the
        // reference height; the width rate works the same way.
        return mImageHeightRate;
    }

    /**
     * 画面の幅倍率を取得
     *
     * @return 画面の幅倍率
     */
    public static int getImageWidthRate() {
        return mImageWidthRate;
    }

    /**
     * ユーザーエージェントを取得
     *
     * @return ユーザーエージェント
     */
    public static String getUserAgent() {
        return mUserAgent;
    }

    /**
     * Only resume and pause reach Adjust, which tracks sessions from them; the other callbacks do
     * nothing.
     */
    private static final class AdjustLifecycleCallbacks implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

        @Override
        public void onActivityStarted(Activity activity) { }

        @Override
        public void onActivityResumed(Activity activity) {
            LogUtil.d(TAG, "AdjustLifecycleCallbacks onActivityResumed");
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            LogUtil.d(TAG, "AdjustLifecycleCallbacks onActivityPaused");
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) { }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

        @Override
        public void onActivityDestroyed(Activity activity) { }


    }

}
