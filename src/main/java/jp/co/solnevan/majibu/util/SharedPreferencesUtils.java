/*
 * Stores and reads app settings and state in the default SharedPreferences of the Context passed
 * to each static helper. Most keys have a small group of helpers (save, get, sometimes remove)
 * that read or write one typed value. Every write ends in commit, so it finishes before the call
 * returns. Two keys hold whole JSON arrays that Gson turns into HowToModalControl or
 * LocalNotificationManage lists; the helpers for those read the array, change or rebuild it in
 * memory, and write all of it back. Some boolean and string keys are named by string resources
 * instead of constants, and getServerDate can return the device's current time in place of the
 * stored value when the build is debuggable and a preference flag is set.
 */
package jp.co.solnevan.majibu.util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import jp.co.solnevan.majibu.R;

/**
 * SharedPreferencesに関するユーティリティクラス.
 * tokenやチュートリアルを表示するかどうか、起動回数などの情報を扱う.
 * PreferenceManager.getDefaultSharedPreferencesを引き数付きで呼び出す関数で
 * 毎回sharedPrefsに対して同期的なアクセスがあることに注意
 */
public final class SharedPreferencesUtils {
    /**
     * The private constructor keeps the class static-only, so there is never an instance to hold
     * state; all state lives in the preferences file.
     */
    private SharedPreferencesUtils() {}

    /**
     * Log tag passed to LogUtil.d by the called-Activity helpers, the faked server date and the
     * JSON list helpers.
     */
    private static final String TAG = "SharedPreferencesUtils";

    /**
     * Each string below is the key a value is stored under. Renaming the Java constant is
     * harmless, but changing the string leaves values already saved under the old key unreachable.
     * Some constant names differ from their stored strings: for example, JSON_ETAG_STRING is
     * stored under "json_update" and RIKUPON_ACCESS_TOKEN under "access_token".
     */
    private static final String PUSNA_CAP_ID = "pusna_cap_id";
    private static final String PUSNA_DEVICE_ID = "pusna_device_id";
    private static final String PUSNA_LAST_PUSH_LAUNCH_AT = "pusna_last_push_launch_at";
    private static final String PUSNA_LOGIN_DATE = "pusna_login_date_long";
    private static final String JSON_ETAG_STRING = "json_update";
    private static final String CLIANT_INFOS_UPDATE = "client_infos_update";
    private static final String PUSNA_SHUBETSU_CD = "pusna_shubetsu_cd";
    private static final String APP_VERSION_CODE = "app_version_code";
    private static final String RIKUPON_ACCESS_TOKEN = "access_token";
    private static final String CALLED_ACTIVITY = "called_activity";
    /**
     * saveLaunchLogin and isLaunchLogin read and write this key, so the stored flag is the
     * launch-login flag even though the string says first launch.
     */
    private static final String MAJI_FIRST_LAUNCH = "MAJI_FIRST_LAUNCH";
    private static final String DISPLAYED_TUTORIAL_FLAG = "displayed_tutorial_flag";
    /**
     * Holds the int written by saveAppVersion. This is a different key from APP_VERSION_CODE,
     * which getAppVersionCode reads, and the two getters fall back to different values (0 here, 1
     * there).
     */
    private static final String MAJI_UPDATE = "MAJI_UPDATE";
    private static final String SHUBETU_CODE_KEY = "SHUBETU_CODE_KEY";
    private static final String SERVER_DATE_KEY = "SERVER_DATE_KEY";
    private static final String RID_LOG_KEY = "RID_LOG_KEY";
    private static final String LAST_CONNECTED_JSON_SERVER_URL = "last_connected_json_server_url";
    private static final String LAUNCH_COUNTER_FOR_REVIEW_DIALOG = "launch_counter_for_review_dialog";
    private static final String COUPON_USED_FLAG = "coupon_used_flag";
    private static final String AFTER_USING_COUPON_FIRST_LAUNCH = "after_using_coupon_first_launch";
    private static final String POSTED_REVIEW = "posted_review";
    private static final String CANCEL_REVIEW_DATE = "cancel_review_date";
    private static final String FAVORITE_FRAGMENT_REFRESH_FLAG = "FAVORITE_FRAGMENT_REFRESH_FLAG";
    /**
     * Holds one JSON array of HowToModalControl objects keyed by shubetsu code. The WebView dialog
     * helpers always rewrite the whole array, never a single element.
     */
    private static final String WEB_VIEW_DIALOG_COUNTER_JSON = "WEB_VIEW_DIALOG_COUNTER_JSON";
    /**
     * Holds one JSON array of LocalNotificationManage objects; the empty string written by
     * clearNotificationManageJson means there is no list.
     */
    private static final String LOCAL_NOTIFICATION_MANAGE_JSON = "local_notification_manage_json";
    private static final String LAUNCH_COUNTER = "launch_counter";
    private static final String RIKUPON_BASIC_AUTH_ID = "rikupon_basic_auth_id";
    private static final String RIKUPON_BASIC_AUTH_PW = "rikupon_basic_auth_pw";
    private static final String ADOBE_VISITOR_ID = "adobe_visitor_id";
    private static final String TWITTER_ACCESS_TOKEN = "twitter_access_token";
    private static final String TWITTER_TOKEN_SECRET = "twitter_token_secret";

    /**
     * Keys for the MAJI_STATE group. Each of the nine keys below has its own save, get and remove
     * helpers further down.
     */
    private static final String MAJI_STATE_SHUBETSU_CD = "maji_state_shubetsu_cd";
    private static final String MAJI_STATE_SEARCH_CATEGORY_TYPE = "maji_state_search_category_type";
    private static final String MAJI_STATE_CATEGORY_EXPLANATION = "maji_state_category_explanation";
    private static final String MAJI_STATE_CATEGORY_CONDITION = "maji_state_category_condition";
    private static final String MAJI_STATE_AREA_ID = "maji_state_area_id";
    private static final String MAJI_STATE_PLACE_ID = "maji_state_place_id";
    private static final String MAJI_STATE_SEARCH_WORD = "maji_state_search_word";
    private static final String MAJI_STATE_TRANSACTION_STATE = "maji_state_transaction_state";
    private static final String MAJI_STATE_DATA_ACCESS_STATE = "maji_state_data_access_state";

    /**
     * One long per MajiShubetsu layer, chosen by the three switch statements in the manner
     * helpers. YUKI_FUKUSHIMA_23_24 is stored under a string that does not contain "23_24", so
     * match by the constant, not by the text.
     */
    private static final String GOLF_MANNER_LAST_LAUNCH_AT = "golf_manner_last_launch_at";
    private static final String GOLF_PLUS_MANNER_LAST_LAUNCH_AT = "golf_plus_manner_last_launch_at";
    private static final String YUKI19_MANNER_LAST_LAUNCH_AT = "yuki19_manner_last_launch_at";
    private static final String YUKI20_MANNER_LAST_LAUNCH_AT = "yuki20_manner_last_launch_at";
    private static final String YUKI_FUKUSHIMA_MANNER_LAST_LAUNCH_AT = "fukushima_manner_last_launch_at";
    private static final String YUKI_FUKUSHIMA_23_24_MANNER_LAST_LAUNCH_AT = "fukushima_grad_manner_last_launch_at";
    private static final String OYU_MANNER_LAST_LAUNCH_AT = "oyu_manner_last_launch_at";
    private static final String MARINE_MANNER_LAST_LAUNCH_AT = "marine_manner_last_launch_at";
    private static final String J_MANNER_LAST_LAUNCH_AT = "j_manner_last_launch_at";

    /**
     * Public fallback values that callers can compare results against. Where a getter uses -1, a
     * result of -1 means nothing has been saved for that key, or it was removed.
     */
    public static final long FIRST_LAUNCH_TIME_NONE = -1;
    public static final long FIRST_LAUNCH_TIME_DEFAULT = 0;
    public static final long MANNER_LAST_LAUNCH_AT_DEFAULT = -1;
    public static final long MAJI_FIRST_ENTRY_AT_DEFAULT = -1;
    /**
     * This is a separate constant but has the same value, -1, so a missing OYU_ALL entry reads the
     * same as a missing entry for any other layer.
     */
    public static final long OYU_MANNER_LAST_LAUNCH_AT_DEFAULT = -1;
    public static final long PUSNA_LOGIN_DATE_DEFAULT = -1;
    public static final long PUSNA_LAST_PUSH_LAUNCH_AT_DEFAULT = -1;
    public static final int MAJI_STATE_DETAIL_TAB_INDEX_DEFAULT = -1;

    /**
     * Private fallbacks passed to getInt. APP_VERSION_CODE_DEFAULT is 1, so a fresh install reads
     * version code 1 rather than 0. The -1 values let a "never saved" state be told apart from a
     * stored 0.
     */
    private static final int APP_VERSION_CODE_DEFAULT = 1;
    private static final int MAJI_STATE_SEARCHING_AROUND_STATE_DEFAULT = 0;
    private static final int MAJI_STATE_DATA_ACCESS_STATE_DEFAULT = -1;
    private static final int MAJI_STATE_SEARCH_CATEGORY_TYPE_DEFAULT = -1;
    private static final int MAJI_STATE_TRANSACTION_STATE_DEFAULT = -1;

    /**
     * チュートリアルを今後の表示しないフラグを保存する.
     * @param context Context
     * @param value 表示したかどうかのフラグ
     */
    public static void saveShowTutorialFlag(Context context, boolean value) {
        // commit writes to storage on the calling thread and returns a success boolean, which is
        // not used here. The same pattern repeats in every save and remove helper below.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(DISPLAYED_TUTORIAL_FLAG, value).commit();
    }

    /**
     * 今後チュートリアルを表示しないフラグが格納されているかを取得する.
     * @param context Context
     * @return 表示したかどうか
     */
    public static boolean isDisplayedTutorialFlag(Context context) {
        // Falls back to false, so on a fresh install the flag reads as not stored until
        // saveShowTutorialFlag(context, true) runs.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(DISPLAYED_TUTORIAL_FLAG, false);
    }

    /**
     * Pusna　Cap Id を取得する.
     * @param context Context
     * @return Pusna Capid
     */
    public static String getPusnaCapId(Context context) {
        // Returns null when no id has been saved, so callers must check for null before using the
        // result.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PUSNA_CAP_ID, null);
    }

    /**
     * Pusna Cap Idを保存する.
     * @param context Context
     * @param value Pusna Cap Id
     */
    public static void savePusnaCapId(Context context, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PUSNA_CAP_ID, value).commit();
    }

    /**
     * タイマープッシュが設定された時間を保存する.
     * @param context Context
     * @param time 設定時間
     */
    public static void savePusnaLastPushLaunchAt(Context context, long time) {
        // Overwrites any earlier time. After removePusnaLastPushLaunchAt, getPusnaLastPushLaunchAt
        // falls back to -1 again.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(PUSNA_LAST_PUSH_LAUNCH_AT, time).commit();
    }

    /**
     * 保存したタイマープッシュ設定時間を取得する.
     * @param context Context
     * @return 設定時間
     */
    public static long getPusnaLastPushLaunchAt(Context context) {
        // Returns PUSNA_LAST_PUSH_LAUNCH_AT_DEFAULT (-1) when nothing was saved or the key was
        // removed.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(PUSNA_LAST_PUSH_LAUNCH_AT, PUSNA_LAST_PUSH_LAUNCH_AT_DEFAULT);
    }

    /**
     * タイマープッシュの設定時間を削除する.
     * @param context Context
     */
    public static void removePusnaLastPushLaunchAt(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(PUSNA_LAST_PUSH_LAUNCH_AT).commit();
    }

    /**
     * Pusnaログイン時間を取得
     * @param context Context
     * @return Pusna log in Date
     */
    public static long getPusnaLoginDate(Context context) {
        // Returns -1 when no login time was saved, so callers can tell "never" apart from a real
        // stored value.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(PUSNA_LOGIN_DATE, PUSNA_LOGIN_DATE_DEFAULT);
    }

    /**
     * Pusnaログイン時間を保存
     * @param context Context
     * @param nanoTime PusnaLogin Date
     */
    public static void savePusnaLoginDate(Context context, long nanoTime) {
        // The value is stored unchanged as a long, whatever unit the caller used. Readers get back
        // exactly that number, with no conversion.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(PUSNA_LOGIN_DATE, nanoTime).commit();
    }

    /**
     * PusnaDeviceId を取得する
     * @param context Context
     * @return PusnaDeviceId
     */
    public static String getPusnaDeviceId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PUSNA_DEVICE_ID, null);
    }

    /**
     * Pusna Device Idを保存する.
     * @param context Context
     * @param value Pusna Device Id
     */
    public static void savePusnaDeviceId(Context context, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PUSNA_DEVICE_ID, value).commit();
    }

    /**
     * JSON ETAGを取得.
     * @param context Context
     * @return json etag
     */
    public static String getJsonEtagString(Context context) {
        // Returns null until saveJsonEtagString has stored a value.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(JSON_ETAG_STRING, null);
    }

    /**
     * JSON ETAGを保存.
     * @param context Context
     * @param jsonString json etag
     */
    public static void saveJsonEtagString(Context context, String jsonString) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(JSON_ETAG_STRING, jsonString).commit();
    }

    /**
     * JSON FILEのバージョンを取得.
     * @param context Context
     * @return JSON FILEのバージョン
     */
    public static String getClientInfosUpdate(Context context) {
        // Returns null before the first save and again after removeClientInfosUpdate.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(CLIANT_INFOS_UPDATE, null);
    }

    /**
     * JSON FILEのバージョンを保存.
     * @param context Context
     * @param jsonString JSON FILEのバージョン
     */
    public static void saveClientInfosUpdate(Context context, String jsonString) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(CLIANT_INFOS_UPDATE, jsonString).commit();
    }

    /**
     * クライアントのJSON FILEバージョンを削除.
     * @param context Context
     */
    public static void removeClientInfosUpdate(Context context) {
        // Removing the key, rather than storing an empty string, makes getClientInfosUpdate return
        // null.
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(CLIANT_INFOS_UPDATE).commit();
    }

    /**
     * Pusna種別コードを取得.
     * @param context Context
     * @return shubetsuCd
     */
    public static String getPusnaShubetsuCd(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PUSNA_SHUBETSU_CD, null);
    }

    /**
     * Pusna種別コードを保存.
     * @param context Context
     * @param shubetsuCd shubetsuCd
     */
    public static void savePusnaShubetsuCd(Context context, String shubetsuCd) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PUSNA_SHUBETSU_CD, shubetsuCd).commit();
    }

    /**
     * アプリバージョンコードを取得.
     * @param context Context
     * @return versionCode
     */
    public static int getAppVersionCode(Context context) {
        // Falls back to APP_VERSION_CODE_DEFAULT (1) rather than 0 when nothing is stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(APP_VERSION_CODE, APP_VERSION_CODE_DEFAULT);
    }

    /**
     * アプリバージョンコードを保存.
     * @param context Context
     * @param versionCode versionCode
     */
    public static void saveAppVersionCode(Context context, int versionCode) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(APP_VERSION_CODE, versionCode).commit();
    }

    /**
     * 前回接続したJson FILEのサーバーURLを取得.
     * @param context Context
     * @return jsonUrl
     */
    public static String getLastConnectedJsonServerUrl(Context context) {
        // Returns null until a URL has been saved with saveLastConnectedJsonServerUrl.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(LAST_CONNECTED_JSON_SERVER_URL, null);
    }

    /**
     * 前回接続したJson FILEのサーバーURLを保存.
     * @param context Context
     * @param jsonUrl jsonUrl
     */
    public static void saveLastConnectedJsonServerUrl(Context context, String jsonUrl) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(LAST_CONNECTED_JSON_SERVER_URL, jsonUrl).commit();
    }

    /**
     * コールされたActivityのクラス名を取得.
     * @param context Context
     * @return クラス名
     */
    public static String getCalledActivity(Context context) {
        // The value is read into a local first, so the log line shows exactly what is returned,
        // including null.
        String activityName = PreferenceManager.getDefaultSharedPreferences(context).getString(CALLED_ACTIVITY, null);
        LogUtil.d(TAG, "getCalledActivity() : " + activityName);
        return activityName;
    }

    /**
     * コールされたActivityのクラス名を保存.
     * @param context Context
     * @param className 指定したActivityのクラス名
     */
    public static void saveCalledActivity(Context context, String className) {
        LogUtil.d(TAG, "saveCalledActivity() : " + className);
        // The name is logged before it is stored, and it is kept as plain text; nothing here
        // checks it against real classes.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(CALLED_ACTIVITY, className).commit();
    }

    /**
     * コールされたActivityのクラス名を削除.
     * @param context Context
     */
    public static void removeCalledActivity(Context context) {
        LogUtil.d(TAG, "removeCalledActivity()");
        // After removal, getCalledActivity returns null.
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(CALLED_ACTIVITY).commit();
    }

    /**
     * 各レイヤー毎のマナー誘導表示用の起動回数を取得.
     * @param context Context
     * @param shubetsu 種別
     * @return 保存値
     */
    public static long getMannerLastLaunchAt(Context context, MajibuConstants.MajiShubetsu shubetsu) {
        // Chooses the per-layer key from the enum value, so shubetsu must not be null: a switch on
        // a null enum throws NullPointerException. For example, GOLF with nothing saved returns
        // -1, and after saveMannerLastLaunchAt(context, GOLF, 5) it returns 5.
        switch (shubetsu) {
            // ゴルフ
            case GOLF :
                return PreferenceManager.getDefaultSharedPreferences(context).getLong(GOLF_MANNER_LAST_LAUNCH_AT, MANNER_LAST_LAUNCH_AT_DEFAULT);
            // ゴルフプラス
            case GOLF_PLUS :
                return PreferenceManager.getDefaultSharedPreferences(context).getLong(GOLF_PLUS_MANNER_LAST_LAUNCH_AT, MANNER_LAST_LAUNCH_AT_DEFAULT);
            // ゆき19
            case YUKI19 :
                return PreferenceManager.getDefaultSharedPreferences(context).getLong(YUKI19_MANNER_LAST_LAUNCH_AT, MANNER_LAST_LAUNCH_AT_DEFAULT);
            // ゆき20
            case YUKI20 :
                return PreferenceManager.getDefaultSharedPreferences(context).getLong(YUKI20_MANNER_LAST_LAUNCH_AT, MANNER_LAST_LAUNCH_AT_DEFAULT);
            // ゆき福島
            case YUKI_FUKUSHIMA :
                return PreferenceManager.getDefaultSharedPreferences(context).getLong(YUKI_FUKUSHIMA_MANNER_LAST_LAUNCH_AT, MANNER_LAST_LAUNCH_AT_DEFAULT);
            // ゆき福島(23,24卒)
            case YUKI_FUKUSHIMA_23_24 :
                return PreferenceManager.getDefaultSharedPreferences(context).getLong(YUKI_FUKUSHIMA_23_24_MANNER_LAST_LAUNCH_AT, MANNER_LAST_LAUNCH_AT_DEFAULT);
            // 温泉
            case OYU_ALL :
                return PreferenceManager.getDefaultSharedPreferences(context).getLong(OYU_MANNER_LAST_LAUNCH_AT, OYU_MANNER_LAST_LAUNCH_AT_DEFAULT);
            // マリン
            case MARINE :
                return PreferenceManager.getDefaultSharedPreferences(context).getLong(MARINE_MANNER_LAST_LAUNCH_AT, MANNER_LAST_LAUNCH_AT_DEFAULT);
            // Jリーグ
            case J_LEAGUE:
                return PreferenceManager.getDefaultSharedPreferences(context).getLong(J_MANNER_LAST_LAUNCH_AT, MANNER_LAST_LAUNCH_AT_DEFAULT);
            // Enum values with no case here return 0, not -1, so for them a caller cannot tell
            // "unmapped layer" apart from a stored 0.
            default :
                return 0;
        }
    }

    /**
     * 各レイヤーごとのマナー誘導表示させるための起動回数を保存.
     * @param context Context
     * @param shubetsu 種別
     * @param value 起動回数
     */
    public static void saveMannerLastLaunchAt(Context context, MajibuConstants.MajiShubetsu shubetsu, long value) {
        // Uses the same enum-to-key mapping as getMannerLastLaunchAt, so a value saved for a layer
        // is read back only for that same layer. A null shubetsu throws NullPointerException here
        // too.
        switch (shubetsu) {
            // ゴルフ
            case GOLF :
                PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(GOLF_MANNER_LAST_LAUNCH_AT, value).commit();
                break;
            // ゴルフプラス
            case GOLF_PLUS :
                PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(GOLF_PLUS_MANNER_LAST_LAUNCH_AT, value).commit();
                break;
            // ゆき19
            case YUKI19 :
                PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(YUKI19_MANNER_LAST_LAUNCH_AT, value).commit();
                break;
            // ゆき20
            case YUKI20 :
                PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(YUKI20_MANNER_LAST_LAUNCH_AT, value).commit();
                break;
            // ゆき福島
            case YUKI_FUKUSHIMA :
                PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(YUKI_FUKUSHIMA_MANNER_LAST_LAUNCH_AT, value).commit();
                break;
            // ゆき福島（23,24卒）
            case YUKI_FUKUSHIMA_23_24 :
                PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(YUKI_FUKUSHIMA_23_24_MANNER_LAST_LAUNCH_AT, value).commit();
                break;
            // 温泉
            case OYU_ALL :
                PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(OYU_MANNER_LAST_LAUNCH_AT, value).commit();
                break;
            // マリン
            case MARINE :
                PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(MARINE_MANNER_LAST_LAUNCH_AT, value).commit();
                break;
            // Jリーグ
            case J_LEAGUE:
                PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(J_MANNER_LAST_LAUNCH_AT, value).commit();
                break;
            // For unmapped layers nothing is written, so a later getMannerLastLaunchAt for them
            // still returns 0.
            default :
                break;
        }
    }

    /**
     * 各レイヤー毎のマナー誘導表示用の起動回数を削除する
     * @param context Context
     * @param shubetsu 種別
     */
    public static void removeMannerLastLaunchAt(Context context, MajibuConstants.MajiShubetsu shubetsu) {
        // Removing a layer's key makes getMannerLastLaunchAt fall back to -1 for that layer; other
        // layers are unchanged.
        switch (shubetsu) {
            // ゴルフ
            case GOLF :
                PreferenceManager.getDefaultSharedPreferences(context).edit().remove(GOLF_MANNER_LAST_LAUNCH_AT).commit();
                break;
            // ゴルフプラス
            case GOLF_PLUS :
                PreferenceManager.getDefaultSharedPreferences(context).edit().remove(GOLF_PLUS_MANNER_LAST_LAUNCH_AT).commit();
                break;
            // ゆき19
            case YUKI19 :
                PreferenceManager.getDefaultSharedPreferences(context).edit().remove(YUKI19_MANNER_LAST_LAUNCH_AT).commit();
                break;
            // ゆき20
            case YUKI20 :
                PreferenceManager.getDefaultSharedPreferences(context).edit().remove(YUKI20_MANNER_LAST_LAUNCH_AT).commit();
                break;
            // ゆき福島
            case YUKI_FUKUSHIMA :
                PreferenceManager.getDefaultSharedPreferences(context).edit().remove(YUKI_FUKUSHIMA_MANNER_LAST_LAUNCH_AT).commit();
                break;
            // ゆき福島（23,24卒）
            case YUKI_FUKUSHIMA_23_24 :
                PreferenceManager.getDefaultSharedPreferences(context).edit().remove(YUKI_FUKUSHIMA_23_24_MANNER_LAST_LAUNCH_AT).commit();
                break;
            // 温泉
            case OYU_ALL :
                PreferenceManager.getDefaultSharedPreferences(context).edit().remove(OYU_MANNER_LAST_LAUNCH_AT).commit();
                break;
            // マリン
            case MARINE :
                PreferenceManager.getDefaultSharedPreferences(context).edit().remove(MARINE_MANNER_LAST_LAUNCH_AT).commit();
                break;
            // Jリーグ
            case J_LEAGUE:
                PreferenceManager.getDefaultSharedPreferences(context).edit().remove(J_MANNER_LAST_LAUNCH_AT).commit();
                break;
            // Unmapped layers have no key, so there is nothing to remove.
            default :
                break;
        }
    }

    /**
     * 種別コードの保存
     * @param context Context
     * @param shubetsuCd 種別コード
     */
    public static void saveMajiStateShubetsuCd(Context context, String shubetsuCd) {
        // One of the nine MAJI_STATE values; each is saved on its own, so updating several of them
        // takes several separate commits.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(MAJI_STATE_SHUBETSU_CD, shubetsuCd).commit();
    }

    /**
     * 種別コードの取得
     * @param context Context
     * @return shubetsuCd
     */
    public static String getMajiStateShubetsuCd(Context context) {
        // Returns null when the code was never saved or has been removed.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(MAJI_STATE_SHUBETSU_CD, null);
    }

    /**
     * 種別コードの削除.
     * @param context Context
     */
    public static void removeMajiStateShubetsuCd(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(MAJI_STATE_SHUBETSU_CD).commit();
    }

    /**
     * カテゴリー種別の保存
     * @param context Context
     * @param value カテゴリー種別
     */
    public static void saveMajiStateSearchCategoryType(Context context, int value) {
        // Stored as an int; reading it back with getMajiStateSearchCategoryType returns -1 when
        // nothing is saved.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(MAJI_STATE_SEARCH_CATEGORY_TYPE, value).commit();
    }

    /**
     * カテゴリー取得
     * @param context Context
     * @return カテゴリー種別
     */
    public static int getMajiStateSearchCategoryType(Context context) {
        // Returns -1 when nothing is saved, which keeps "no category type" separate from a stored
        // 0.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(MAJI_STATE_SEARCH_CATEGORY_TYPE, MAJI_STATE_SEARCH_CATEGORY_TYPE_DEFAULT);
    }

    /**
     * カテゴリー種別の削除.
     * @param context Context
     */
    public static void removeMajiStateSearchCategoryType(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(MAJI_STATE_SEARCH_CATEGORY_TYPE).commit();
    }

    /**
     * カテゴリー説明の保存
     * @param context Context
     * @param value カテゴリー説明
     */
    public static void saveMajiStateCategoryExplanation(Context context, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(MAJI_STATE_CATEGORY_EXPLANATION, value).commit();
    }

    /**
     * カテゴリー説明の取得
     * @param context Context
     * @return カテゴリー説明
     */
    public static String getMajiStateCategoryExplanation(Context context) {
        // Returns null when no explanation has been saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(MAJI_STATE_CATEGORY_EXPLANATION, null);
    }

    /**
     * カテゴリー説明の削除.
     * @param context Context
     */
    public static void removeMajiStateCategoryExplanation(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(MAJI_STATE_CATEGORY_EXPLANATION).commit();
    }

    /**
     * カテゴリー状態の保存
     * @param context Context
     * @param value カテゴリー状態
     */
    public static void saveMajiStateCategoryCondition(Context context, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(MAJI_STATE_CATEGORY_CONDITION, value).commit();
    }

    /**
     * カテゴリー状態の取得
     * @param context Context
     * @return カテゴリー状態
     */
    public static String getMajiStateCategoryCondition(Context context) {
        // Returns null when no condition has been saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(MAJI_STATE_CATEGORY_CONDITION, null);
    }

    /**
     * カテゴリー状態の削除.
     * @param context Context
     */
    public static void removeMajiStateCategoryCondition(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(MAJI_STATE_CATEGORY_CONDITION).commit();
    }

    /**
     * エリアIDの保存
     * @param context Context
     * @param areaCode エリアID
     */
    public static void saveMajiStateAreaId(Context context, String areaCode) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(MAJI_STATE_AREA_ID, areaCode).commit();
    }

    /**
     * エリアIDの取得
     * @param context Context
     * @return areaId
     */
    public static String getMajiStateAreaId(Context context) {
        // Returns null when no area id has been saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(MAJI_STATE_AREA_ID, null);
    }

    /**
     * エリアIDの削除.
     * @param context Context
     */
    public static void removeMajiStateAreaId(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(MAJI_STATE_AREA_ID).commit();
    }

    /**
     * Place IDの保存
     * @param context Context
     * @param placeId Place ID
     */
    public static void saveMajiStatePlaceId(Context context, String placeId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(MAJI_STATE_PLACE_ID, placeId).commit();
    }

    /**
     * Place IDの取得
     * @param context Context
     * @return placeId
     */
    public static String getMajiStatePlaceId(Context context) {
        // Returns null when no place id has been saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(MAJI_STATE_PLACE_ID, null);
    }

    /**
     * Place IDの削除.
     * @param context Context
     */
    public static void removeMajiStatePlaceId(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(MAJI_STATE_PLACE_ID).commit();
    }

    /**
     * 検索ワードの保存
     * @param context Context
     * @param searchWord 検索ワード
     */
    public static void saveMajiStateSearchWord(Context context, String searchWord) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(MAJI_STATE_SEARCH_WORD, searchWord).commit();
    }

    /**
     * 検索ワードの取得
     * @param context Context
     * @return searchWord
     */
    public static String getMajiStateSearchWord(Context context) {
        // Returns null when no search word has been saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(MAJI_STATE_SEARCH_WORD, null);
    }

    /**
     * 検索ワードの削除.
     * @param context Context
     */
    public static void removeMajiStateSearchWord(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(MAJI_STATE_SEARCH_WORD).commit();
    }

    /**
     * トランザクション状態の保存
     * @param context Context
     * @param state state
     */
    public static void saveMajiStateTransactionState(Context context, int state) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(MAJI_STATE_TRANSACTION_STATE, state).commit();
    }

    /**
     * トランザクション状態の取得
     * @param context Context
     * @return state
     */
    public static int getMajiStateTransactionState(Context context) {
        // Returns -1 when nothing is saved, so 0 can be used as a real state.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(MAJI_STATE_TRANSACTION_STATE, MAJI_STATE_TRANSACTION_STATE_DEFAULT);
    }

    /**
     * トランザクション状態の削除.
     * @param context Context
     */
    public static void removeMajiStateTransactionState(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(MAJI_STATE_TRANSACTION_STATE).commit();
    }

    /**
     * データアクセス状態の保存
     * @param context Context
     * @param state state
     */
    public static void saveMajiStateDataAccessState(Context context, int state) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(MAJI_STATE_DATA_ACCESS_STATE, state).commit();
    }

    /**
     * データアクセス状態の取得
     * @param context Context
     * @return state
     */
    public static int getMajiStateDataAccessState(Context context) {
        // Returns -1 when nothing is saved, so 0 can be used as a real state.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(MAJI_STATE_DATA_ACCESS_STATE, MAJI_STATE_DATA_ACCESS_STATE_DEFAULT);
    }

    /**
     * データアクセス状態の削除.
     * @param context Context
     */
    public static void removeMajiStateDataAccessState(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(MAJI_STATE_DATA_ACCESS_STATE).commit();
    }

    /**
     * Rikuponアクセストークンの取得.
     * @param context Context
     * @return token
     */
    public static String getRikuponAccessToken(Context context) {
        // Returns null when no token is stored; hasRikuponAccessToken is built on this null check.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(RIKUPON_ACCESS_TOKEN, null);
    }

    /**
     * Rikuponアクセストークンの保存.
     * @param context Context
     * @param accessToken アクセストークン
     */
    public static void saveRikuponAccessToken(Context context, String accessToken) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(RIKUPON_ACCESS_TOKEN, accessToken).commit();
    }

    /**
     * Rikuponアクセストークンの削除.
     * @param context Context
     */
    public static void removeRikuponAccessToken(Context context) {
        // The token is removed and committed first, then MajibuUtils.deleteWebViewCookie is
        // called. The stored token is gone even if that second call throws.
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(RIKUPON_ACCESS_TOKEN).commit();
        MajibuUtils.deleteWebViewCookie();
    }

    /**
     * Rikuponアクセストークンを保持しているかどうかを確認する.
     * @param context Context
     * @return アクセストークンを保持していればtrue それ以外はfalse
     */
    public static boolean hasRikuponAccessToken(Context context) {
        // Only null counts as "no token", so an empty string saved through saveRikuponAccessToken
        // still makes this return true.
        return getRikuponAccessToken(context) != null;
    }

    /**
     * アプリバージョンの保存.
     * @param context Context
     * @param version MAJIのバージョン
     */
    public static void saveAppVersion(Context context, int version) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(MAJI_UPDATE, version).commit();
    }

    /**
     * アプリバージョンの取得.
     * @param context Context
     */
    public static int getAppVersion(Context context) {
        // Returns 0 when saveAppVersion has never run.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(MAJI_UPDATE, 0);
    }

    /**
     * アプリの初期起動ログイン済みフラグの保存.
     * @param context Context
     * @param flag アプリを起動したかどうかのフラグ
     */
    public static void saveLaunchLogin(Context context, boolean flag) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(MAJI_FIRST_LAUNCH, flag).commit();
    }

    /**
     * アプリ起動ログインフラグ確認.
     * @param context Context
     * @return ログイン済みかどうか
     */
    public static boolean isLaunchLogin(Context context) {
        // Returns false until saveLaunchLogin(context, true) has been called.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(MAJI_FIRST_LAUNCH, false);
    }

    /**
     * 種別コード保存.
     * @param context Context
     * @param shubetsuCd 種別
     */
    public static void saveShubetuCode(Context context, String shubetsuCd) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(SHUBETU_CODE_KEY, shubetsuCd).commit();
    }

    /**
     * 種別コードを取得.
     * @param context Context
     * @return 種別コード
     */
    public static String getShubetuCode(Context context) {
        // Returns null until saveShubetuCode has stored a code. This key is separate from both
        // MAJI_STATE_SHUBETSU_CD and PUSNA_SHUBETSU_CD.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(SHUBETU_CODE_KEY, null);
    }

    /**
     * サーバー日時を保存.
     * @param context Context
     * @param date サーバー時間
     */
    public static void saveServerDate(Context context, String date) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(SERVER_DATE_KEY, date).commit();
    }

    /**
     * サーバー日時を取得.
     * @param context Context
     * @return サーバー時間
     */
    public static String getServerDate(Context context) {
        // The stored value is replaced only when both MajibuUtils.isDebuggable and
        // getUseFakeServerDateFlag return true; in every other case the stored server date is
        // returned.
        if (MajibuUtils.isDebuggable(context) && getUseFakeServerDateFlag(context)) {
            // サーバー時刻偽装
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPAN);
            String date = sdf.format(System.currentTimeMillis());
            LogUtil.d(TAG, "サーバ時刻偽装, 時刻 : " + date);
            return date;
        } else {
            // Returns null when no server date has been saved.
            return PreferenceManager.getDefaultSharedPreferences(context).getString(SERVER_DATE_KEY, null);
        }
    }

    /**
     * RIDを保存.
     * @param context Context
     * @param rid rid
     */
    public static void saveRid(Context context, String rid) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(RID_LOG_KEY, rid).commit();
    }

    /**
     * RIDを取得.
     * @param context Context
     * @return rid
     */
    public static String getRid(Context context) {
        // Returns null until saveRid has stored a value.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(RID_LOG_KEY, null);
    }

    /**
     * アクセス回数を保存.
     * @param context Context
     * @param counter アクセス回数
     */
    public static void saveLaunchCounterForReviewDialog(Context context, int counter) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(LAUNCH_COUNTER_FOR_REVIEW_DIALOG, counter).commit();
    }

    /**
     * アクセス回数を取得.
     * @param context Context
     */
    public static int getLaunchCounterForReviewDialog(Context context) {
        // Returns 0 when nothing has been counted yet.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(LAUNCH_COUNTER_FOR_REVIEW_DIALOG, 0);
    }

    /**
     * アクセス回数をインクリメント.
     * @param context Context
     */
    public static void incrementLaunchCounterForReviewDialog(Context context) {
        // Reads the current count (0 if none) and saves count + 1 through
        // saveLaunchCounterForReviewDialog. On a fresh install the first call stores 1 and the
        // second stores 2.
        saveLaunchCounterForReviewDialog(context,  PreferenceManager.getDefaultSharedPreferences(context).getInt(LAUNCH_COUNTER_FOR_REVIEW_DIALOG, 0) + 1);
    }

    /**
     * クーポン利用状況を保存.
     * @param context Context
     * @param used クーポンを使ったかどうかのフラグ
     */
    public static void saveCouponUsedFlag(Context context, boolean used) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(COUPON_USED_FLAG, used).commit();
    }

    /**
     * クーポン利用状況を取得.
     * @param context Context
     * @return クーポンを使ったかどうか
     */
    public static boolean isCouponUsed(Context context) {
        // Returns false until saveCouponUsedFlag(context, true) has run.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(COUPON_USED_FLAG, false);
    }

    /**
     * クーポンを使った後に初回起動したかどうかのフラグを保存
     * 0:初回でない、1:初回、2:処理済み
     * @param context Context
     * @param afterUsingCouponFirstLaunch 保存値
     */
    public static void saveAfterUsingCouponFirstLaunch(Context context, int afterUsingCouponFirstLaunch) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(AFTER_USING_COUPON_FIRST_LAUNCH, afterUsingCouponFirstLaunch).commit();
    }

    /**
     * クーポンを使った後に初回起動したかどうかのフラグを取得
     * 0:初回でない、1:初回、2:処理済み
     * @param context Context
     * @return afterUsingCouponFirstLaunch
     */
    public static int getAfterUsingCouponFirstLaunch(Context context) {
        // Returns 0 when nothing is saved, which is the "not first launch" state in the 0/1/2
        // scheme above.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(AFTER_USING_COUPON_FIRST_LAUNCH, 0);
    }

    /**
     * レビュー投稿が完了したかを保存.
     * @param context Context
     * @param posted レビュー投稿の可否フラグ
     */
    public static void saveIsPostedReview(Context context, boolean posted) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(POSTED_REVIEW, posted).commit();
    }

    /**
     * レビュー投稿の完了状態を取得.
     * @param context Context
     * @return true: 投稿完了 false: 未投稿
     */
    public static boolean isPostedReview(Context context) {
        // Returns false until a posted review has been saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(POSTED_REVIEW, false);
    }

    /**
     * レビュー催促ダイアログで直近に後で、をタップした日を保存.
     * @param context Context
     * @param cancelDate タップした日
     */
    public static void saveCancelReviewDate(Context context, String cancelDate) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(CANCEL_REVIEW_DATE, cancelDate).commit();
    }

    /**
     * レビュー催促ダイアログで直近に後で、をタップした日を取得.
     * @param context Context
     * @return cancelDate タップした日
     */
    public static String getCancelReviewDate(Context context) {
        // Returns null when "later" has never been tapped. The date is kept as the string the
        // caller passed in.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(CANCEL_REVIEW_DATE, null);
    }

    /**
     * Preference Screenを元に区分別のカウントjsonをPreference Managerに持つ前提で取得
     * @param context Context
     * @param shubetsuCd 種別コード
     * @return 区分別のカウンター
     */
    public static HowToModalControl getWebViewDialogCounterJson(Context context, String shubetsuCd) {
        // Returns null when MajibuUtils.isEmptyString reports the code as empty, before any
        // preferences are read.
        if (MajibuUtils.isEmptyString(shubetsuCd)) {
            return null;
        }
        Gson gson = new Gson();
        // A missing key gives "", and Gson.fromJson returns null for empty input; the null check
        // below handles that.
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString(WEB_VIEW_DIALOG_COUNTER_JSON, "");
        LogUtil.d(TAG, "getWebViewDialogCounterJson getJson : " + json);
        // The type token asks for a Collection; Gson builds an ArrayList for that type, which is
        // why the result can be held as a List.
        List<HowToModalControl> currentList = gson.fromJson(json, new TypeToken<Collection<HowToModalControl>>() {}.getType());
        if (currentList == null) {
            return null;
        }
        // Scans in order and returns the first entry whose shubetsu code equals the argument. If
        // the same code appears twice, the later entries are never returned. Returns null when no
        // entry matches.
        for (HowToModalControl data : currentList) {
            if (shubetsuCd.equals(data.getShubetsuCd())) {
                return data;
            }
        }
        return null;
    }

    /**
     * Preference Screenを元に区分別のカウントjsonをPreference Managerに持つ前提でインクリメント.
     * @param context Context
     * @param shubetsuCd 取得する種別コード
     */
    public static void incrementWebViewDialogCounter(Context context, String shubetsuCd) {
        // Reads the whole array, changes entries in memory and writes all of them back in one
        // commit.
        Gson gson = new Gson();
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString(WEB_VIEW_DIALOG_COUNTER_JSON, "");
        LogUtil.d(TAG, "incrementWebViewDialogCounter getJson : " + json);
        List<HowToModalControl> currentList = gson.fromJson(json, new TypeToken<Collection<HowToModalControl>>() {}.getType());
        List<HowToModalControl> newList = new ArrayList<HowToModalControl>();
        boolean isExist = false;
        // A null list (nothing stored) and an empty list both skip the loop, so the code falls
        // through to adding a new entry.
        if (currentList != null && !currentList.isEmpty()) {
            for (HowToModalControl data : currentList) {
                HowToModalControl howToModalControl = data;
                // Every entry that matches is incremented, not just the first, and each entry is
                // copied into newList so the order is kept. Example: [{A,2},{B,5}] with A becomes
                // [{A,3},{B,5}]; with C it becomes [{A,2},{B,5},{C,1}].
                if (howToModalControl.getShubetsuCd().equals(shubetsuCd)) {
                    howToModalControl.setCounter(howToModalControl.getCounter() + 1);
                    isExist = true;
                }
                newList.add(howToModalControl);
            }
        }
        if (!isExist) {
            newList.add(new HowToModalControl(shubetsuCd, 1));
        }
        LogUtil.d(TAG, "incrementWebViewDialogCounter saveJson : " + gson.toJson(newList));
        // The list is turned into JSON twice, once for the log line and once for storage; both
        // strings are the same.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(WEB_VIEW_DIALOG_COUNTER_JSON, gson.toJson(newList)).commit();
    }

    /**
     * Preference Screenを元に区分別のカウントjsonのカウンターを0にする.
     * 未登録の種別コードはカウンター1で追加する.
     * @param context Context
     * @param shubetsuCd 取得する種別コード
     */
    public static void clearWebViewDialogCounter(Context context, String shubetsuCd) {
        Gson gson = new Gson();
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString(WEB_VIEW_DIALOG_COUNTER_JSON, "");
        LogUtil.d(TAG, "incrementWebViewDialogCounter getJson : " + json);
        List<HowToModalControl> currentList = gson.fromJson(json, new TypeToken<Collection<HowToModalControl>>() {}.getType());
        List<HowToModalControl> newList = new ArrayList<HowToModalControl>();
        boolean isExist = false;
        if (currentList != null && !currentList.isEmpty()) {
            for (HowToModalControl data : currentList) {
                HowToModalControl howToModalControl = data;
                // A matching entry gets counter 0 and keeps its notShownAfterSplash value; entries
                // for other codes are copied unchanged.
                if (howToModalControl.getShubetsuCd().equals(shubetsuCd)) {
                    howToModalControl.setCounter(0);
                    isExist = true;
                }
                newList.add(howToModalControl);
            }
        }
        if (!isExist) {
            newList.add(new HowToModalControl(shubetsuCd, 1));
        }
        LogUtil.d(TAG, "incrementWebViewDialogCounter saveJson : " + gson.toJson(newList));
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(WEB_VIEW_DIALOG_COUNTER_JSON, gson.toJson(newList)).commit();
    }

    /**
     * notShownAfterSplashを一括でtrueにする.
     * @param context Context
     */
    public static void clearNotShownAfterSplashFlag(Context context) {
        // Sets notShownAfterSplash to true on every stored entry and leaves all counters as they
        // are.
        Gson gson = new Gson();
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString(WEB_VIEW_DIALOG_COUNTER_JSON, "");
        LogUtil.d(TAG, "clearNotShownAfterSplashFlag getJson : " + json);
        List<HowToModalControl> currentList = gson.fromJson(json, new TypeToken<Collection<HowToModalControl>>() {}.getType());
        List<HowToModalControl> newList = new ArrayList<HowToModalControl>();
        if (currentList != null && !currentList.isEmpty()) {
            for (HowToModalControl data : currentList) {
                HowToModalControl howToModalControl = data;
                howToModalControl.setNotShownAfterSplash(true);
                newList.add(howToModalControl);
            }
        }
        LogUtil.d(TAG, "clearNotShownAfterSplashFlag saveJson : " + gson.toJson(newList));
        // With nothing stored this writes "[]". Later reads parse that to an empty list, not null,
        // so getWebViewDialogCounterJson then returns null only because no code matches.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(WEB_VIEW_DIALOG_COUNTER_JSON, gson.toJson(newList)).commit();
    }

    /**
     * Preference Screenを元にnotShownAfterSplashFlagをPreference Managerに持つ前提で設定.
     * @param context Context
     * @param shubetsuCd 取得する種別コード
     * @param notShownAfterSplashFlag 設定するフラグ
     */
    public static void saveNotShownAfterSplashFlag(Context context, String shubetsuCd, boolean notShownAfterSplashFlag) {
        Gson gson = new Gson();
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString(WEB_VIEW_DIALOG_COUNTER_JSON, "");
        LogUtil.d(TAG, "saveNotShownAfterSplashFlag getJson : " + json);
        List<HowToModalControl> currentList = gson.fromJson(json, new TypeToken<Collection<HowToModalControl>>() {}.getType());
        List<HowToModalControl> newList = new ArrayList<HowToModalControl>();
        boolean isExist = false;
        if (currentList != null && !currentList.isEmpty()) {
            for (HowToModalControl data : currentList) {
                HowToModalControl howToModalControl = data;
                // For a matching code only the flag changes; its counter stays as it was.
                if (howToModalControl.getShubetsuCd().equals(shubetsuCd)) {
                    howToModalControl.setNotShownAfterSplash(notShownAfterSplashFlag);
                    isExist = true;
                }
                newList.add(howToModalControl);
            }
        }
        if (!isExist) {
            // A missing code is added with counter 0 and the given flag, whereas
            // incrementWebViewDialogCounter starts a new entry at 1.
            newList.add(new HowToModalControl(shubetsuCd, 0, notShownAfterSplashFlag));
        }
        LogUtil.d(TAG, "saveNotShownAfterSplashFlag saveJson : " + gson.toJson(newList));
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(WEB_VIEW_DIALOG_COUNTER_JSON, gson.toJson(newList)).commit();
    }

    /**
     * お気に入り画面のリフレッシュ状態保存.
     * @param context Context
     * @param isRefresh 更新の有無
     */
    public static void saveFavoriteFragmentRefreshFlag(Context context, boolean isRefresh) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(FAVORITE_FRAGMENT_REFRESH_FLAG, isRefresh).commit();
    }

    /**
     * お気に入り画面をリフレッシュ状態かを取得.
     * @param context Context
     * @return 更新の有無
     */
    public static boolean isNeedRefreshFavoriteFragment(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(FAVORITE_FRAGMENT_REFRESH_FLAG, false);
    }

    /**
     * shared preferenceから取得した登録済Notification管理jsonパース結果を返す.
     * @param context Context
     * @return ローカル通知設定情報
     */
    public static List<LocalNotificationManage> getLocalNotificationManageJson(Context context) {
        Gson gson = new Gson();
        // Returns null, not an empty list, when nothing is stored or after
        // clearNotificationManageJson has written "". Callers must check for null.
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString(LOCAL_NOTIFICATION_MANAGE_JSON, "");
        List<LocalNotificationManage> currentList = gson.fromJson(json, new TypeToken<Collection<LocalNotificationManage>>() {}.getType());
        return currentList;
    }

    /**
     * 登録済Notification管理jsonを更新する.
     * @param context Context
     * @param placeName 場所名
     * @param placeId 場所ID
     * @param fromDate 開始日
     * @param toDate 終了日
     */
    public static void registerNotificationManageJson(Context context, String placeName, String placeId, String fromDate, String toDate) {
        Gson gson = new Gson();
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString(LOCAL_NOTIFICATION_MANAGE_JSON, "");
        LogUtil.d(TAG, "registerNotificationManageJson getJson : " + json);
        List<LocalNotificationManage> currentList = gson.fromJson(json, new TypeToken<Collection<LocalNotificationManage>>() {}.getType());
        List<LocalNotificationManage> newList = new ArrayList<LocalNotificationManage>();
        // Turns a null list into an empty one so the loop below also works for the very first
        // registration.
        if (currentList == null) {
            currentList = new ArrayList<LocalNotificationManage>();
        }
        // 同一placeIdの設定を削除
        // 未使用のnotificationIdを取得
        int nextId = 0;
        for (LocalNotificationManage localNotificationManage : currentList) {
            if (localNotificationManage.getNotificationId() > nextId) {
                nextId = localNotificationManage.getNotificationId();
            }
            // Any entry with the same placeId is dropped, so a place has at most one entry after
            // this call. The other places keep their order, and the new entry goes at the end.
            if (localNotificationManage.getPlaceId().equals(placeId)) {
                continue;
            }
            newList.add(localNotificationManage);
        }
        // 新しく設定を登録
        newList.add(new LocalNotificationManage(nextId + 1, placeName, placeId, fromDate, toDate));
        LogUtil.d(TAG, "registerNotificationManageJson saveJson : " + gson.toJson(newList));
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(LOCAL_NOTIFICATION_MANAGE_JSON, gson.toJson(newList)).commit();
    }

    /**
     * 登録済Notification管理jsonを全消去する.
     * @param context Context
     */
    public static void clearNotificationManageJson(Context context) {
        // Writes an empty string instead of removing the key. getLocalNotificationManageJson then
        // returns null, and registerNotificationManageJson starts ids again at 1.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(LOCAL_NOTIFICATION_MANAGE_JSON, "").commit();
    }

    /**
     * launch counterを保存する.
     * @param context Context
     * @param value 起動回数
     */
    public static void saveLaunchCounter(Context context, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(LAUNCH_COUNTER, value).commit();
    }

    /**
     * launch counterを取得する.
     * @param context Context
     */
    public static int getLaunchCounter(Context context) {
        // Returns 0 before the first increment. This counter is separate from the review-dialog
        // counter.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(LAUNCH_COUNTER, 0);
    }

    /**
     * launch counterをコール毎に1++する
     * @param context Context
     */
    public static void incrementLaunchCounter(Context context) {
        // Same read-then-save step as the review counter but on LAUNCH_COUNTER. Starting from 4,
        // one call stores 5.
        saveLaunchCounter(context,  PreferenceManager.getDefaultSharedPreferences(context).getInt(LAUNCH_COUNTER, 0) + 1);
    }

    /**
     * basic認証IDの保存.
     * @param context Context
     * @param basicAuthId basic認証ID
     */
    public static void saveBasicAuthId(Context context, String basicAuthId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(RIKUPON_BASIC_AUTH_ID, basicAuthId).commit();
    }

    /**
     * basic認証IDの取得.
     * @param context Context
     * @return basicAuthId basic認証ID
     */
    public static String getBasicAuthId(Context context) {
        // When nothing is saved, falls back to the string resource rikupon_front_basic_auth_id.
        // That resource is looked up on every call, even when a saved value exists.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(RIKUPON_BASIC_AUTH_ID, context.getString(R.string.rikupon_front_basic_auth_id));
    }

    /**
     * basic認証PWの保存.
     * @param context Context
     * @param basicAuthPw basic認証PW
     */
    public static void saveBasicAuthPw(Context context, String basicAuthPw) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(RIKUPON_BASIC_AUTH_PW, basicAuthPw).commit();
    }

    /**
     * basic認証PWの取得.
     * @param context Context
     * @return basicAuthPw basic認証PW
     */
    public static String getBasicAuthPw(Context context) {
        // When nothing is saved, falls back to the string resource rikupon_front_basic_auth_pw,
        // looked up on every call.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(RIKUPON_BASIC_AUTH_PW, context.getString(R.string.rikupon_front_basic_auth_pw));
    }

    /**
     * お知らせ通知の設定の取得.
     * @param context Context
     * @return お知らせ通知の設定
     */
    public static Boolean getPushNotify(Context context) {
        // The key name comes from a string resource, not a constant, so anything else that uses
        // the same resource key reads and writes this same value. Returns false when unset.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.preference_key_push_notify), false);
    }

    /**
     * お知らせ通知の設定の保存.
     * @param context Context
     */
    public static void savePushNotify(Context context, Boolean flag) {
        // putBoolean takes a primitive, so passing a null flag throws NullPointerException when it
        // is unboxed.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.preference_key_push_notify), flag).commit();
    }

    /**
     * 通知ダイアログ表示フラグの取得.
     * @param context Context
     * @return 通知ダイアログ表示フラグ
     */
    public static Boolean getRequestNortificationPermissionDialogFlag(Context context) {
        // Returns false when nothing is stored under the resource-named key.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.preference_key_request_nortification_flag), false);
    }

    /**
     * 通知ダイアログ表示フラグの保存.
     * @param context Context
     */
    public static void saveRequestNortificationPermissionDialogFlag(Context context, Boolean flag) {
        // A null flag throws NullPointerException when it is unboxed for putBoolean.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.preference_key_request_nortification_flag), flag).commit();
    }

    /**
     * LoginManageの取得.
     * @param context Context
     * @return LoginManage boolean
     */
    public static Boolean getLoginManage(Context context) {
        // Returns false when nothing is stored under the resource-named key.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.preference_key_login_manage), false);
    }

    /**
     * LoginManageの保存.
     * @param context Context
     * @param loginbooleanmanage boolean
     */
    public static void saveLoginManage(Context context, Boolean loginbooleanmanage) {
        // A null value throws NullPointerException when it is unboxed for putBoolean.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.preference_key_login_manage), loginbooleanmanage).commit();
    }

    /**
     * EnvManageの取得.
     * @param context Context
     * @return EnvManage boolean
     */
    public static Boolean getEnvManage(Context context) {
        // Returns true when unset, unlike the other resource-keyed flags in this class, which
        // return false.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.preference_key_env_manage), true);
    }

    /**
     * EnvManageの保存.
     * @param context Context
     * @param envManage boolean
     */
    public static void saveEnvManage(Context context, Boolean envManage) {
        // A null value throws NullPointerException when it is unboxed for putBoolean.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.preference_key_env_manage), envManage).commit();
    }

    /**
     * DebugServerTypeManageの取得.
     * @param context Context
     * @return DebugServerTypeManage 未設定時は "0"
     */
    public static String getDebugServerTypeManage(Context context) {
        // Returns the string "0" when unset. The value is stored as text, so callers compare or
        // parse strings, not ints.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.preference_key_debug_server_type_manage), "0");
    }

    /**
     * DebugServerTypeManageの保存.
     * @param context Context
     * @param debugServerTypeManage サーバー種別
     */
    public static void saveDebugServerTypeManage(Context context, String debugServerTypeManage) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.preference_key_debug_server_type_manage), debugServerTypeManage).commit();
    }

    /**
     * サイトコード連携を行うかを取得
     * @param context Context
     * @return trueの時はサイトコード連携をしない
     */
    public static Boolean getSkipSiteCodeLinkage(Context context) {
        // Returns false when unset, so site-code linkage runs unless the flag has been set to
        // true.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.preference_key_skip_site_code_linkage), false);
    }

    /**
     * カレンダーAPIのローカル時刻を利用するかの取得
     * @param context Context
     * @return クーポンカレンダーAPIをローカルで使うかどうか
     */
    public static Boolean getCouponCalendarUseLocalTime(Context context) {
        // Returns false when unset, meaning the local-time option is off by default.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.preference_key_calendar_api_use_local_time), false);
    }

    /**
     * サーバー時刻偽装を行うかを取得
     * @param context Context
     * @return trueの時はサーバー時刻偽装をする
     */
    public static Boolean getUseFakeServerDateFlag(Context context) {
        // getServerDate reads this flag together with MajibuUtils.isDebuggable. On its own, a true
        // value does not change the date that getServerDate returns.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.preference_key_use_fake_server_date), false);
    }

    /**
     * Adobe VisitorIdを取得する
     * @param context Context
     * @return visitorId
     */
    public static String getAdobeVisitorId(Context context) {
        // Returns null until saveAdobeVisitorId has stored an id.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(ADOBE_VISITOR_ID, null);
    }

    /**
     * Adobe VisitorIdを保存する
     * @param context Context
     * @param visitorId visitorId
     */
    public static void saveAdobeVisitorId(Context context, String visitorId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(ADOBE_VISITOR_ID, visitorId).commit();
    }

}
