/*
 * Bundles static helpers that the app's screens share: parsing and formatting dates, hashing,
 * Base64 and AES encoding, starting activities, dialogs and the browser, choosing API hosts,
 * scheduling local notification alarms, and building a match reservation card. Most helpers keep
 * no state of their own. They read and write shared state instead: SharedPreferencesUtils for
 * flags, the saved server date and debug settings; DAO classes for database rows; and
 * MajibuApplication for the in-memory maji state and string table. Several date helpers use the
 * saved server date in place of the device clock when one exists. Notification scheduling goes
 * from registerLocalNotification or registerShareQueLocalNotification into
 * getLocalPushSendTimeInMillis, which uses isUsableLocalNotificationTime and
 * getNextExceptTimeStartDate to move the alarm out of the configured quiet hours.
 */
package jp.co.solnevan.majibu.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.OkHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.activity.MajiEntryActivity;
import jp.co.solnevan.majibu.activity.NoticeActivity;
import jp.co.solnevan.majibu.activity.WebViewActivity;
import jp.co.solnevan.majibu.activity.modal.HowToModalActivity;
import jp.co.solnevan.majibu.activity.modal.NoticeImageModalActivity;
import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.app.MyLifeCycleHandler;
import jp.co.solnevan.majibu.dialog.MajibuAlertDialogFragment;
import jp.co.solnevan.majibu.ds.dao.CouponHistoryDao;
import jp.co.solnevan.majibu.ds.dao.LocalPushConditionDao;
import jp.co.solnevan.majibu.ds.dao.LocalPushDao;
import jp.co.solnevan.majibu.ds.dao.MajiEntryInfosDao;
import jp.co.solnevan.majibu.ds.dao.MajiHistoryDao;
import jp.co.solnevan.majibu.ds.dao.MajiInfosDao;
import jp.co.solnevan.majibu.ds.dao.PlaceCategoryListDao;
import jp.co.solnevan.majibu.ds.dao.PlaceDetailDao;
import jp.co.solnevan.majibu.ds.dao.SdsNotificationsDao;
import jp.co.solnevan.majibu.ds.dao.UserInfoDao;
import jp.co.solnevan.majibu.ds.entity.JmajiReserveEntity;
import jp.co.solnevan.majibu.ds.entity.LocalPushConditionEntity;
import jp.co.solnevan.majibu.ds.entity.LocalPushEntity;
import jp.co.solnevan.majibu.ds.entity.MajiEntryInfosEntity;
import jp.co.solnevan.majibu.ds.entity.MajiHistoryEntity;
import jp.co.solnevan.majibu.ds.entity.MajiInfosEntity;
import jp.co.solnevan.majibu.ds.entity.MajiStringsEntity;
import jp.co.solnevan.majibu.ds.entity.PlaceCategoryListEntity;
import jp.co.solnevan.majibu.ds.entity.PlaceDetailEntity;
import jp.co.solnevan.majibu.ds.entity.UserInfoEntity;
import jp.co.solnevan.majibu.gcm.AlarmReceiver;
import jp.co.solnevan.majibu.log.sitecatalyst.SiteCatalyst;
import jp.co.solnevan.majibu.pusna.PusnaDeviceRegistrar;
import jp.co.solnevan.majibu.ui.RoundClipFrameLayout;

import calvizo.core.util.ApplicationUtil;
import calvizo.core.util.StringUtil;
import calvizo.pusna.rs.PusnaRsManager;
import calvizo.sds.util.NotificationUtil;

import retrofit.client.OkClient;

public final class MajibuUtils {

    /**
     * Log tag used by the LogUtil calls in this class.
     */
    private static final String TAG = "MajibuUtils";

    /**
     * Tag that showMessageMajiEntrySuccess sets on its dialog through setTag; the other message
     * dialog helpers create dialogs with no tag.
     */
    private static final String TAG_ENTRY_SUCCESS = "tag_entry_success";

    /**
     * The two space kinds that leftTrim and rightTrim strip are the ASCII space here and the
     * ideographic full-width space U+3000 on the next line; tabs, newlines and other whitespace
     * are kept.
     */
    private static final char SPACE_CHAR_HALF = ' ';
    private static final char SPACE_CHAR_WID = '\u3000';

    /** 初回起動リセット時間(1週間) */
    private static final long FIRST_BOOT_RESET_TIME = 1000 * 60 * 60 * 24 * 7;

    /** ローカルタイム文字列 */
    private static final String TIMEZONE_LOCAL = "Asia/Tokyo";

    /** a hrefタグの文字列 */
    private static final String WEB_LINK_STRING_FORMAT = "<a href=\"%1$s\">%2$s</a>";

    /** サーバ日時形式 (yyyy-MM-dd HH:mm:ss) */
    public static final String SERVER_DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** サーバ日付形式 (yyyy-MM-dd) */
    public static final String SERVER_DATE_FORMAT = "yyyy-MM-dd";

    /** バージョンコードのデフォルト値 */
    private static final int APP_VERSION_CODE_DEFAULT = 1;

    /** 時刻区切り文字 */
    private static final String TIME_DIVIDEER = ":";

    /** MD5ハッシュ生成アルゴリズム */
    private static final String HASH_ALGORITHM_MD5 = "MD5";

    /** SHA-256ハッシュ生成アルゴリズム */
    private static final String HASH_ALGORITHM_SHA256 = "SHA-256";

    /** 改行文字 */
    private static final String LINE_FEED = "\n";

    /** 定数:接続タイムアウト時間(30秒)(mSec) */
    private static final long MAX_CONNECT_TIME = 30 * 1000;

    /** 定数:読み込みタイムアウト時間(3分)(mSec) */
    private static final long MAX_READ_TIME = 180 * 1000;

    /** 埋め込み文字 */
    private static final String PADDING_ZERO = "0";

    /** URLパラメータ連結文字 */
    private static final String AMPERSAND = "&";

    /** URLパラメータ開始文字 */
    private static final String QUESTION_MARK = "?";

    /** シングルクォート */
    private static final String SINGLE_QUOTE = "'";

    /**
     * Private constructor, so no instance can be created outside the class; callers use the static
     * members.
     */
    private MajibuUtils() {}

    /**
     * 時刻フォーマット文字列を int 配列へ変換する<br>
     * 引数が不正な場合は 0 で初期化された int[2] の配列を返す
     *
     * @param timeStr [in] 時刻フォーマット文字列 (hh:mm 形式)
     * @return int[] 整数値の配列 {hh, mm}
     */
    public static int[] strTimeToIntArray(String timeStr) {
        // The result starts as {0, 0}. It is returned as is for null or empty input and for any
        // string that does not split into exactly two parts, such as "10" or "1:2:3". For "10:30"
        // the loop fills {10, 30}.
        final int[] ret = new int[2];

        if (MajibuUtils.isEmptyString(timeStr)) {
            return ret;
        }

        // 時刻フォーマット文字列を解析して int 配列へ
        final String[] timeArray = timeStr.split(TIME_DIVIDEER);
        if (timeArray.length == 2) {
            for (int idx = 0; idx < timeArray.length; idx++) {
                try {
                    // Parts are parsed left to right, so a bad minute keeps the hour already
                    // parsed: "9:xx" returns {9, 0}, while "xx:30" returns {0, 0}. No range check
                    // is done, so "25:99" comes back as {25, 99}, and a lenient Calendar.set later
                    // rolls those values over.
                    ret[idx] = Integer.parseInt(timeArray[idx]);
                } catch (NumberFormatException e) {
                    LogUtil.e(TAG, "NumberFormatException strTimeToIntArray() \u6642\u523b\u6587\u5b57\u5217: " + timeStr, e);
                    // 不正な場合はそこまでの値でリターン
                    return ret;
                }
            }
        }

        // OKの場合はパースした値をリターン
        return ret;
    }


    /**
     * インテントが定義されているかチェック
     *
     * @param context アプリケーションコンテキスト
     * @param intent 確認するインテント
     * @return boolean true:定義有り false:定義なし
     */
    public static boolean checkImplicitIntent(Context context, Intent intent) {
        // Returns false only when the package manager resolves no activity for the intent. Callers
        // can use it before startActivity to avoid ActivityNotFoundException.
        boolean ret = true;

        // リゾルバの候補一覧を取得
        int flags = PackageManager.MATCH_ALL;
        // MATCH_ALL asks the platform to skip any filtering of the query results, so the check
        // leans toward reporting that a handler exists.
        PackageManager packageManager = context.getPackageManager();
        if (!packageManager.queryIntentActivities(intent, flags).isEmpty()) {
            LogUtil.d(TAG, "checkImplicitIntent() \u30a4\u30f3\u30b9\u30c8\u30fc\u30eb\u6e08\u307f");
        }
        else {
            ret = false;
            LogUtil.d(TAG, "checkImplicitIntent() \u672a\u30a4\u30f3\u30b9\u30c8\u30fc\u30eb");
        }

        return ret;
    }

    /**
     * ウェブリンク文字列設定
     *
     * @param textView
     * @param text リンク文字列
     * @param url リンク先URL
     */
    public static void setWebLink(TextView textView, String text, String url) {
        // The URL and text go unescaped into the anchor template (URL fills %1$s, text fills %2$s)
        // and the result is parsed as HTML, so any markup characters in them are interpreted.
        // Setting LinkMovementMethod is what makes the link react to taps; without it the link is
        // drawn but a tap does nothing.
        textView.setText(Html.fromHtml(String.format(MajibuUtils.WEB_LINK_STRING_FORMAT,
                url, text)));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * アンダーライン引く
     *
     * @param textView
     * @param text
     */
    public static void setUnderLine(TextView textView, String text) {
        // Wraps the whole text in one UnderlineSpan and sets it with BufferType.SPANNABLE. The
        // span is not attached yet, so getSpanFlags returns 0 and setSpan receives flags 0. An
        // empty text gives a zero-length span and no visible underline.
        Spannable spanText = Spannable.Factory.getInstance().newSpannable(
                text);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        spanText.setSpan(underlineSpan, 0, text.length(),
                spanText.getSpanFlags(underlineSpan));
        textView.setText(spanText, TextView.BufferType.SPANNABLE);
    }

    /**
     * ブラウザを起動
     *
     * @param context
     * @param url 表示するURL
     * @param layoutFlag レイアウトフラグ
     */
    public static void launchBrowser(Context context, String url, int layoutFlag)
    throws ActivityNotFoundException {
        // A null or empty URL is logged and ignored, and nothing starts. The tracking call gets
        // the URL with a fresh sc_vid parameter from checkParameterReturnVid, but the intent opens
        // the original URL unchanged. If no app handles the URL, startActivity throws
        // ActivityNotFoundException, which is declared and left to the caller.
        if (TextUtils.isEmpty(url)) {
            LogUtil.e(TAG, "url is empty.");
            return;
        }

        // 外部遷移はアクションタグ計測対象とする (sc_vid パラメータ付与)
        SiteCatalyst.actionTrackingBrowser(MajibuUtils.checkParameterReturnVid(url));

        Uri uri = Uri.parse(url);// URLをセット

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        // ブラウザの起動
        intent.setFlags(layoutFlag);
        // setFlags replaces every flag on the intent instead of adding to them. The caller must
        // pass Intent.FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, because the
        // platform requires it in that case.
        context.startActivity(intent);
    }

    /**
     * レイアウトフラグなしでブラウザを起動
     *
     * @param context
     * @param url 表示するURL
     */
    public static void launchBrowserNotFlag(Context context, String url)
    throws ActivityNotFoundException {
        // Same steps as launchBrowser, except that no intent flags are set, so the context must be
        // an Activity. The empty-URL check, the tracking call with sc_vid and the
        // ActivityNotFoundException behaviour are the same.
        if (TextUtils.isEmpty(url)) {
            LogUtil.e(TAG, "url is empty.");
            return;
        }

        // 外部遷移はアクションタグ計測対象とする (sc_vid パラメータ付与)
        SiteCatalyst.actionTrackingBrowser(MajibuUtils.checkParameterReturnVid(url));

        Uri uri = Uri.parse(url);// URLをセット

        // ブラウザの起動
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * マジ受付モーダルを起動
     *
     * @param activity アクティビティ
     */
    public static void showMajiEntry(Activity activity) {
        // Delegates with a null map, so the only extra attached is the caller's class name.
        showMajiEntry(activity, null);
    }

    /**
     * マジ受付モーダルを起動
     *
     * @param activity アクティビティ
     * @param massageMap 画面遷移時に渡すデータ
     */
    public static void showMajiEntry(Activity activity, Map<String, Object> massageMap) {
        // Each map entry becomes an extra under its key. Boolean values are stored as booleans and
        // every other value is cast to String, so a value of another type, such as an Integer,
        // throws ClassCastException. A null value passes the cast and is stored as a null String
        // extra.
        Intent intent = new Intent(activity.getApplicationContext(), MajiEntryActivity.class);

        // 画面遷移時に渡すデータがある場合は引き渡す
        if (massageMap != null && massageMap.size() > 0) {
            for (Map.Entry<String, Object> entry : massageMap.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (value instanceof Boolean) {
                    intent.putExtra(key, (Boolean) value);
                } else {
                    intent.putExtra(key, (String) value);
                }
            }
        }
        // The caller's class name, as returned by getLocalClassName with a dot in front, is added
        // after the map extras, so it overwrites a map entry that uses the same key.
        intent.putExtra("from_activity ", "." + activity.getLocalClassName());
        activity.startActivity(intent);
    }

    /**
     * シェアメニュー表示
     *
     * @param activity
     * @param shareMessage
     */
    public static void showShareMenu(Activity activity, String shareMessage) {
        // Sends the message as EXTRA_TEXT of a plain-text ACTION_SEND intent, and NEW_TASK starts
        // the receiving app in a task of its own. If no installed app accepts text sharing,
        // startActivity throws ActivityNotFoundException, which is not caught here.
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        activity.startActivity(intent);
    }

    /**
     * お知らせ画面遷移
     * @param activity
     */
    public static void showNoticeActivity(Activity activity, MajibuConstants.MajiShubetsu shubetsuEnum) {
        // Four shubetsu values open the image notice modal; every other value, null included,
        // opens the plain notice screen.
        Intent intent;
        if (shubetsuEnum == MajibuConstants.MajiShubetsu.YUKI19
                || shubetsuEnum == MajibuConstants.MajiShubetsu.YUKI20
                || shubetsuEnum == MajibuConstants.MajiShubetsu.YUKI_FUKUSHIMA
                || shubetsuEnum == MajibuConstants.MajiShubetsu.YUKI_FUKUSHIMA_23_24
        ) {
            intent = new Intent(activity.getApplicationContext(),
                    NoticeImageModalActivity.class);
        } else {
            intent = new Intent(activity.getApplicationContext(), NoticeActivity.class);
        }

        // 起動時刻を保存する
        SharedPreferencesUtils.saveMannerLastLaunchAt(activity, shubetsuEnum, System.currentTimeMillis());

        // The launch time is saved before startActivity. checkMannerModalLaunch reads it back, so
        // for this shubetsu it returns false until the local calendar date changes.
        activity.startActivity(intent);
    }

    /**
     * マナーモーダル起動判定
     * （１日１回のみ起動のため）
     * @return true: 起動アリ, false: 起動しない
     */
    public static boolean checkMannerModalLaunch(Context pContext, MajibuConstants.MajiShubetsu majiShubetsu) {

        // Returns true when no launch was recorded (stored value -1) or when the recorded launch
        // falls on an earlier calendar day than now. Both times are cut to midnight in the
        // device's default time zone, so a launch at 23:59 and a check at 00:01 give true, while
        // two checks on the same day give false. A stored time later than today, for example after
        // the clock was set back, gives false.
        boolean isLaunch = false;
        long launchTimeMillis = SharedPreferencesUtils.getMannerLastLaunchAt(pContext, majiShubetsu);

        // 未起動の場合は起動する
        if (launchTimeMillis == -1L) {
            LogUtil.d(TAG, "checkMannerModalLaunch\u3000\u30de\u30ca\u30fc\u30e2\u30fc\u30c0\u30eb\u672a\u8d77\u52d5");
            isLaunch = true;
        }
        // 起動済みの場合は最終起動日付が変わっていれば起動する
        else {
            LogUtil.d(TAG, "checkMannerModalLaunch\u3000\u30de\u30ca\u30fc\u30e2\u30fc\u30c0\u30eb\u8d77\u52d5\u6e08\u307f");

            Calendar lastCal = Calendar.getInstance();
            lastCal.setTimeInMillis(launchTimeMillis);
            // 最終起動時刻の時分秒を初期化
            lastCal.set(Calendar.HOUR_OF_DAY, 0);
            lastCal.set(Calendar.MINUTE, 0);
            lastCal.set(Calendar.SECOND, 0);
            lastCal.set(Calendar.MILLISECOND, 0);

            // 現在時刻の時分秒を初期化
            Calendar nowCal = Calendar.getInstance();
            nowCal.setTimeInMillis(System.currentTimeMillis());
            nowCal.set(Calendar.HOUR_OF_DAY, 0);
            nowCal.set(Calendar.MINUTE, 0);
            nowCal.set(Calendar.SECOND, 0);
            nowCal.set(Calendar.MILLISECOND, 0);

             SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SSS", Locale.getDefault());
             LogUtil.d(TAG, "checkMannerModalLaunch lastCal : " + sdf.format(lastCal.getTime()));
             LogUtil.d(TAG, "checkMannerModalLaunch nowCal : " + sdf.format(nowCal.getTime()));

            // 前回起動の時間が今回の日時より前の場合は起動する（日付が変わった）
            if (lastCal.before(nowCal)) {
                LogUtil.d(TAG, "checkMannerModalLaunch\u3000\u524d\u56de\u30de\u30ca\u30fc\u30e2\u30fc\u30c0\u30eb\u8d77\u52d5\u304b\u3089\u65e5\u4ed8\u5909\u66f4");
                isLaunch = true;
            }
        }

        return isLaunch;
    }

    /**
     * WebViewActivityのPOST呼び出しを行う
     * @param activity アクティビティ
     * @param targetUrl URL
     * @param postValue POST値
     * @param couponShubetsuCd 種別コード
     *                         その他の場合はnullを指定する
     * @param siteCatalystSendType サイトカタ計測送信タイプ
     * @param permitLocationRedirect リダイレクト許可
     */
    public static void postWebViewActivity(Activity activity,
            String targetUrl, String postValue, String couponShubetsuCd, String siteCatalystSendType, boolean permitLocationRedirect) {

        // The extras are attached and the activity is started only when targetUrl is non-null; a
        // null URL does nothing beyond the two log lines. postValue, the coupon shubetsu code and
        // the tracking send type may be null and are passed through as they are.
        LogUtil.d(TAG, "URL: " + targetUrl);
        LogUtil.d(TAG, "POST\u5024: " + postValue);

        // WebViewActivityへ遷移する
        Intent intent = new Intent(activity.getApplicationContext(), WebViewActivity.class);

        // URLを設定
        if (targetUrl != null) {
            intent.putExtra("webview_url", targetUrl);
            intent.putExtra("webview_post_data", postValue);
            intent.putExtra("majibu_condition_type21", couponShubetsuCd);
            intent.putExtra("webview_site_catalyst_send_type", siteCatalystSendType);
            intent.putExtra("majibu_permit_redirect_webview", permitLocationRedirect);
            activity.startActivity(intent);
        }
    }

    /**
     * CAPIDを取得する
     * @param context [in]コンテキスト
     * @return
     */
    public static String getCapId(Context context) {
        // Reads the user row returned by getUserInfoEntity. Returns null when no user info is
        // stored; otherwise returns the stored member ID, which may itself be null.
        String capId = null;

        // ユーザー情報取得
        UserInfoDao userInfoDao = new UserInfoDao(context);
        UserInfoEntity userInfo = userInfoDao.getUserInfoEntity();

        // CAPIDを設定
        if (userInfo != null) {
             capId = userInfo.getCapMemberId();
        }

        return capId;
    }

    /**
     * PUSNAのデバイス登録
     */
    public static void registPusnaDevice(Context context) {
        // First registers the device with the push server through PusnaDeviceRegistrar, then turns
        // notifications on in PusnaRsManager. unregistPusnaDevice below undoes only the second
        // step.
        LogUtil.d(TAG, "registPusnaDevice() start");
        // PUSNAデバイス登録
        PusnaDeviceRegistrar.registerWithServer(context);

        // 通知をON
        PusnaRsManager.getInstance(context).setNotificationEnabled(true);
    }

    /**
     * PUSNAの削除
     */
    public static void unregistPusnaDevice(Context context) {
        // Only switches notifications off; no server call is made here. A later registPusnaDevice
        // calls registerWithServer again and turns notifications back on.
        LogUtil.d(TAG, "unregistPusnaDevice() start");
        // PUSNAの通知をOFF
        PusnaRsManager.getInstance(context).setNotificationEnabled(false);
    }


    /**
     * デバッグ環境であるか判定
     *
     * @param context
     * @return デバッグ設定であるかをboolean値で返す。
     */
    public static boolean isDebuggable(Context context) {

        // Returns true only when the app is debuggable and the environment preference read by
        // SharedPreferencesUtils.getEnvManage is also true. A non-debuggable build returns false
        // without reading the preference. The host helpers below call this to decide between
        // release and debug-selected servers.
        boolean isDevEnv = ApplicationUtil.isDebuggable(context);

        boolean isDevPusnaEnv = false;

        if (isDevEnv) {

            boolean pusnaApp = SharedPreferencesUtils.getEnvManage(context);

            if (pusnaApp) {
                isDevPusnaEnv = true;
                LogUtil.d(TAG, "\u691c\u8a3c\u74b0\u5883\u8a2d\u5b9a");
            } else {
                isDevPusnaEnv = false;
                LogUtil.d(TAG, "\u672c\u756a\u74b0\u5883\u8a2d\u5b9a");
            }
        }
        return isDevPusnaEnv;
    }

    /**
     * 対象intが指定された配列内に含まれているかを判定する
     *
     * @param pArray 対象Int配列
     * @param pTarget 対象値
     * @return true: 含まれている, false: 含まれていない
     */
    public static boolean isContainInt(int[] pArray, int pTarget) {
        // Linear scan that stops at the first match; a null or empty array returns false. Example:
        // {3, 5, 7} with target 5 returns true after checking index 1.
        boolean isContain = false;

        if (pArray == null || pArray.length <= 0) {
            return isContain;
        }

        for (int i = 0; i < pArray.length; i++) {
            if (pTarget == pArray[i]) {
                LogUtil.d(TAG, "isContainInt() target: " + pTarget + " (index: " + i + ")");
                isContain = true;
                break;
            }
        }

        return isContain;
    }

    /**
     * アプリのバージョンコードを取得する。
     * @param context
     * @return
     */
    public static int getAppVersionCode(Context context) {
        // Looks up this app's own package. On NameNotFoundException the version code falls back to
        // APP_VERSION_CODE_DEFAULT, which is 1. isAppVersionUp compares this value with the code
        // saved in preferences.
        LogUtil.d(TAG, "getAppVersionCode() start");
        PackageInfo pkgInfo = null;
        try {
            String pkgName = context.getPackageName();
            pkgInfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "getAppVersionCode() NameNotFoundException: " + e.getMessage(), e);
        }
        return (pkgInfo != null) ? pkgInfo.versionCode : APP_VERSION_CODE_DEFAULT;
    }

    /**
     * アプリのバージョンネームを取得する。
     * @param context
     * @return
     */
    public static String getAppVersionName(Context context) {
        // Same lookup as getAppVersionCode, but returns versionName, or an empty string when the
        // package info cannot be read.
        LogUtil.d(TAG, "getAppVersionCode() start");
        PackageInfo pkgInfo = null;
        try {
            String pkgName = context.getPackageName();
            pkgInfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "getAppVersionCode() NameNotFoundException: " + e.getMessage(), e);
        }
        return (pkgInfo != null) ? pkgInfo.versionName : "";
    }

    /**
     * メッセージダイアログを表示する。<br>
     * （タイトルあり）
     *
     * @param manager フラグメントマネージャ
     * @param title タイトル
     * @param message メッセージ
     * @param listener リスナ
     */
    public static void showMessageFragmentDialog(FragmentManager manager, String title, String message,
            MajibuAlertDialogFragment.OnDialogButtonClickListener listener) {
        // A null manager turns the call into a no-op. A null title selects the one-argument
        // factory, so the dialog has no title. Both branches then attach the listener and call
        // show with the same arguments.
        if (manager == null) {
            return;
        }

        LogUtil.d(TAG, "showMessageFragmentDialog() : title : " + title + " message : " + message);
        if (title == null) {
            MajibuAlertDialogFragment.newInstance(message)
                    .setListener(listener)
                    .show(manager, null, true);
        } else {
            MajibuAlertDialogFragment.newInstance(title, message)
                    .setListener(listener)
                    .show(manager, null, true);
        }
    }

    /**
     * メッセージダイアログを表示する。
     *
     * @param manager フラグメントマネージャ
     * @param message メッセージ
     * @param listener リスナ
     */
    public static void showMessageFragmentDialog(FragmentManager manager, String message,
            MajibuAlertDialogFragment.OnDialogButtonClickListener listener) {
        // Both shorter overloads end up here with a null title, so the null-manager check above
        // covers them as well.
        MajibuUtils.showMessageFragmentDialog(manager, null, message, listener);
    }

    /**
     * エントリー成功時のメッセージダイアログを表示する。<br>
     * タグ付きで生成する
     *
     * @param manager フラグメントマネージャ
     * @param message メッセージ
     * @param listener リスナ
     */
    public static void showMessageMajiEntrySuccess(FragmentManager manager, String message,
            MajibuAlertDialogFragment.OnDialogButtonClickListener listener) {

        // This path has no null check on manager, so the caller must pass a live FragmentManager.
        // The dialog carries TAG_ENTRY_SUCCESS, which is set before show.
        MajibuAlertDialogFragment.newInstance(message)
                .setListener(listener)
                .setTag(TAG_ENTRY_SUCCESS)
                .show(manager, null, true);
    }

    /**
     * メッセージダイアログを表示する。
     *
     * @param manager フラグメントマネージャ
     * @param message メッセージ
     */
    public static void showMessageFragmentDialog(FragmentManager manager, String message) {
        // Shortest form: no title and no listener.
        MajibuUtils.showMessageFragmentDialog(manager, message, null);
    }

    /**
     * 外部ブラウザが使えない旨のダイアログを表示する。
     *
     * @param manager フラグメントマネージャ
     * @param listener リスナ
     */
    public static void showDisableBrowserDialog(Context context, FragmentManager manager,
            MajibuAlertDialogFragment.OnDialogButtonClickListener listener) {
        // The message text comes from the label_dialog_disable_browser_message resource. The
        // listener is passed on so the caller can react when the dialog button is pressed.
        MajibuUtils.showMessageFragmentDialog(manager,
                context.getString(R.string.label_dialog_disable_browser_message), listener);
    }

    /**
     * 外部ブラウザが使えない旨のダイアログを表示する。
     *
     * @param manager フラグメントマネージャ
     */
    public static void showDisableBrowserDialog(Context context, FragmentManager manager) {
        // Same browser message dialog, without a listener.
        MajibuUtils.showMessageFragmentDialog(manager,
                context.getString(R.string.label_dialog_disable_browser_message));
    }

    /**
     * リンクができない旨のダイアログを表示する。
     *
     * @param manager フラグメントマネージャ
     */
    public static void showDisableLinkDialog(Context context, FragmentManager manager) {
        // Same dialog form, using the label_dialog_disable_link_message resource and no listener.
        MajibuUtils.showMessageFragmentDialog(manager,
                context.getString(R.string.label_dialog_disable_link_message));
    }

    /**
     * <b>ちょっと待った</b> が表示設定されている場合はモーダルを表示する
     *
     * @param activity アクティビティ
     * @param shubetsuCd 種別コード
     * @return boolean true: 表示した, false: しなかった
     */
    public static boolean showHowToModalAfterEntry(Context activity, String shubetsuCd) {
        // Sets isTarget to false, so the modal opens without the target display extra.
        return MajibuUtils.showHowToModalAfterEntry(activity, shubetsuCd, false);
    }

    /**
     * <b>ちょっと待った</b> が表示設定されている場合はモーダルを表示する。
     *
     * @param activity アクティビティ
     * @param shubetsuCd 種別コード
     * @param isTarget 対象キャンペーン参加者フラグ
     * @return boolean true: 表示した, false: しなかった
     */
    public static boolean showHowToModalAfterEntry(Context activity, String shubetsuCd,
            boolean isTarget) {

        // Shows the how-to modal when the maji's intro display type is anything other than 0.
        // Before the activity starts, the per-shubetsu dialog counter is incremented and the
        // after-splash flag is saved as false, so both updates are already stored when
        // startActivity runs. A maji row must exist for shubetsuCd, because its display type is
        // read without a null check.
        boolean is_showed = false;

        // まじ情報Entity取得
        MajiInfosDao majiInfosDao = new MajiInfosDao(activity);
        final MajiInfosEntity majiInfosEntity = majiInfosDao.getMajiInfosEntityByShubetsuCd(shubetsuCd);

        // ちょっと待ったが非表示以外に設定されている場合は表示する
        final int introduction_display = majiInfosEntity.getIntroDisplayType();
        if (introduction_display != 0) {

            // 表示後カウンタをインクリメントして保存
            SharedPreferencesUtils.incrementWebViewDialogCounter(activity, shubetsuCd);
            // スプラッシュ後モーダル表示：済み
            SharedPreferencesUtils.saveNotShownAfterSplashFlag(activity, shubetsuCd, false);

            // ちょっと待った画面を表示
            Intent intentHowTo = new Intent(activity, HowToModalActivity.class);
            // isTarget adds target_modal_display_id = 3 to the intent; showHowToModal sets the
            // same extra under the same condition.
            if (isTarget) {
                intentHowTo.putExtra("target_modal_display_id", 3);
            }

            // キャンペーンがある場合のみキャンペーンモーダルを表示
           if (MajibuConstants.MajiShubetsu.YUKI19 == MajibuConstants.MajiShubetsu.getMajiShubetsu(activity, shubetsuCd)) {
                // Only for the YUKI19 shubetsu: when at least one place category of category type
                // 15 is current for this code, the modal is also told to show its campaign dialog.
                PlaceCategoryListEntity[] placeCategoryListEntities = getPlaceCategoryListEntitiesByCategoryType(activity, shubetsuCd,
                        15);
                if (placeCategoryListEntities != null && placeCategoryListEntities.length > 0) {
                    intentHowTo.putExtra("EXTRA_CAMPAIGN_DIALOG_FLAG", true);
                }
            }

            activity.startActivity(intentHowTo);

            is_showed = true;
        }

        // 表示制限の場合はちょっと待ったカウンタをクリア
        if(majiInfosEntity.getIntroDisplayType() == 4) {
            // For display type 4 the counter is cleared right after the increment above, so for
            // that type the increments do not build up across calls.
            SharedPreferencesUtils.clearWebViewDialogCounter(activity, shubetsuCd);
        }

        return is_showed;
    }

    /**
     * ちょっと待ったを表示する。
     *
     * @param activity アクティビティ
     */
    public static void showHowToModal(Context activity) {
        showHowToModal(activity, false);
    }

    /**
     * ちょっと待ったを表示する。
     *
     * @param activity アクティビティ
     */
    public static void showHowToModal(Context activity, boolean isTarget) {
        // ちょっと待った画面を表示
        Intent intentHowTo = new Intent(activity, HowToModalActivity.class);
        // Starts the how-to modal directly, with no display-type check and no counter or flag
        // update. isTarget adds the same display extra as showHowToModalAfterEntry.
        if (isTarget) {
            intentHowTo.putExtra("target_modal_display_id", 3);
        }
        activity.startActivity(intentHowTo);
    }

    public static PlaceCategoryListEntity[] getPlaceCategoryListEntities(Context activity, String shubetsuCd, Integer tabIndex) {
        // A null shubetsuCd returns an empty array without a database query. Otherwise the DAO
        // filters by shubetsu code and by the date string from getCurrentDateString, which uses
        // the saved server time when there is one. A null tabIndex returns every category for the
        // code instead of one tab's categories.
        LogUtil.d(TAG, "getPlaceCategoryListEntities() start");
        // DA
        PlaceCategoryListDao placeCategoryListDao = new PlaceCategoryListDao(activity);
        String strCurrentDate = getCurrentDateString(activity);

        // placeCategoryListEntitiesを取得
        PlaceCategoryListEntity[] placeCategoryListEntities;
        if (shubetsuCd == null) {
            placeCategoryListEntities = new PlaceCategoryListEntity[0];
        } else {
            if (tabIndex == null) {
                placeCategoryListEntities = placeCategoryListDao.getPlaceCategoryListEntitiesByShubetsuCd(shubetsuCd, strCurrentDate);
            } else {
                placeCategoryListEntities = placeCategoryListDao.getPlaceCategoryListEntitiesByTabIndex(shubetsuCd, tabIndex, strCurrentDate);
            }
        }

        return placeCategoryListEntities;
    }

    public static PlaceCategoryListEntity[] getPlaceCategoryListEntitiesByCategoryType(Context activity, String shubetsuCd, Integer categoryType) {
        // Same as getPlaceCategoryListEntities, but narrows by category type instead of tab index.
        // showHowToModalAfterEntry uses it to detect campaign categories.
        LogUtil.d(TAG, "getPlaceCategoryListEntities() start");
        // DA
        PlaceCategoryListDao placeCategoryListDao = new PlaceCategoryListDao(activity);
        String strCurrentDate = getCurrentDateString(activity);

        // placeCategoryListEntitiesを取得
        PlaceCategoryListEntity[] placeCategoryListEntities;
        if (shubetsuCd == null) {
            placeCategoryListEntities = new PlaceCategoryListEntity[0];
        } else {
            if (categoryType == null) {
                placeCategoryListEntities = placeCategoryListDao.getPlaceCategoryListEntitiesByShubetsuCd(shubetsuCd, strCurrentDate);
            } else {
                placeCategoryListEntities = placeCategoryListDao.getPlaceCategoryListEntitiesByCategoryType(shubetsuCd, categoryType, strCurrentDate);
            }
        }

        return placeCategoryListEntities;
    }

    /**
     * 文字列をMD5ハッシュ化する。
     * @param source
     * @return
     */
    public static String convertMD5(String source) {
        // MD5 of the UTF-8 bytes, returned as 32 lowercase hex digits; see convertHash for what
        // null and failure return.
        return convertHash(source, HASH_ALGORITHM_MD5);
    }

    /**
     * 文字列をSHA-256ハッシュ化する。
     * @param source
     * @return
     */
    public static String convertSHA256(String source) {
        // SHA-256 of the UTF-8 bytes, returned as 64 lowercase hex digits; null and failure
        // results are the same as in convertHash.
        return convertHash(source, HASH_ALGORITHM_SHA256);
    }

    /**
     * 文字列をハッシュ化する。
     * @param source
     * @param algorithm
     * @return
     */
    public static String convertHash(String source, String algorithm) {

        // A null source returns null. If the digest cannot be computed, for example because the
        // algorithm name is unknown, an empty string is returned instead, so the two cases can be
        // told apart.
        if (source == null) {
            return null;
        }

        byte[] result = null;
        try {
            // アルゴリズム指定でインスタンス生成
            MessageDigest md = MessageDigest.getInstance(algorithm);
            // The UTF-8 encoding is fixed, so the same text gives the same hash whatever the
            // device's default charset is.
            md.update(source.getBytes("UTF-8"));

            // ハッシュ生成処理
            result = md.digest();
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(TAG, "NoSuchAlgorithmException", e);
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(TAG, "UnsupportedEncodingException", e);
        }

        if (result == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        int val = 0;
        // Each byte is masked to 0..255 and written as two lowercase hex digits, with a leading
        // zero added below 16: byte 10 becomes "0a" and byte -1 becomes "ff".
        for (byte b : result) {
            val = b & 0xff;
            if (val < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(val));
        }

        return sb.toString();
    }

    /** Base64エンコード */
    public static String base64Encode(String pStr) {
        // Encodes the string's UTF-8 bytes through the byte[] overload. A null argument throws
        // inside the try, so the method returns the initial empty string. Example: "a" becomes
        // "YQ%3d%3d".
        String result = "";
        try {
            result = base64Encode(pStr.getBytes("UTF-8"));
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return result;
    }

    /** Base64エンコード (URLセーフ) */
    public static String base64Encode(byte[] pBytes) {
        String result = null;
        try {
            // URL_SAFE uses - and _ in place of + and /. Without NO_WRAP the encoder still adds a
            // line break, which the second replace removes, and each = padding character is
            // percent-encoded as %3d. Trace for "a": the encoder gives YQ== plus a newline, then
            // YQ%3d%3d plus a newline, then YQ%3d%3d. If encoding throws, the result stays null.
            result = (Base64.encodeToString(pBytes, Base64.URL_SAFE))
                    .replaceAll("=", "%3d")
                    .replaceAll(LINE_FEED, "");
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }

        return result;
    }

    /** Base64デコード (URLセーフ) */
    public static String base64Decode(String pStr) {
        String result = null;
        try {
            // Decodes with the URL_SAFE alphabet and reads the bytes as UTF-8. Any failure,
            // including input that is not valid Base64 or a null argument, is logged and returns
            // null.
            byte[] by = Base64.decode(pStr, Base64.URL_SAFE);
            result = new String(by, "UTF-8");
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }

        LogUtil.d(TAG, "decode : [" + pStr + "] to [" + result + "]");
        return result;
    }

    /**
     * AES128により暗号化する
     * @param pKey
     * @param pStr
     * @return
     */
    public static byte[] encryptAES128(String pKey, String pStr) {
        try {
            // The plain "AES" transformation uses the provider's default mode and padding. The
            // key's bytes in the platform default charset must be 16, 24 or 32 long. Any other
            // length, a null argument or any other exception is logged, and an empty array is
            // returned instead of ciphertext.
            final Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(pKey.getBytes(), "AES"));
            return cipher.doFinal(pStr.getBytes());
        } catch (final Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return new byte[]{};
    }

    /**
     * ネットワーク疎通の確認
     *
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        // Delegates to ApplicationUtil.isNetworkConnected with no UI side effect.
        return ApplicationUtil.isNetworkConnected(context);
    }

    /**
     * ネットワーク疎通の確認
     *
     * @return
     */
    public static boolean isNetworkAvailable(Context context, FragmentManager manager) {
        // Same check, but when offline it also shows the common network-error dialog through
        // manager and still returns false. A null manager skips the dialog, because
        // showMessageFragmentDialog ignores it.
        boolean is_connected = ApplicationUtil.isNetworkConnected(context);
        if (!is_connected) {
            showMessageFragmentDialog(manager, context.getString(R.string.label_dialog_common_network_error));
        }
        return is_connected;
    }

    /**
     * サードパーティ ライセンス文字列を取得する。<br>
     * @param activity アクティビティ
     * @return String サードパーティ ライセンス本文
     */
    public static String getThirdPartyText(Context activity) throws IOException {
        // Reads the asset named by the licence_file_name string resource as UTF-8 and appends a
        // newline after every line, the last one included. The try-with-resources closes the
        // reader and the asset stream. An IOException from opening or reading is not caught and
        // reaches the caller.
        StringBuilder strText = new StringBuilder();
        final String licenceFileName = activity.getString(R.string.licence_file_name);
        try (
            BufferedReader br = new BufferedReader(
                    new InputStreamReader(
                            activity.getAssets().open(licenceFileName),
                            "UTF-8"));
        ) {
            String line = br.readLine();
            while (line != null) {
                strText.append(line).append(LINE_FEED);
                line = br.readLine();
            }
        }
        return strText.toString();
    }

    /**
     * チュートリアル用まじ件数の取得
     * @param activity
     * @return
     */
    public static int getMajiCntForTutorial(Context activity) {
        // チュートリアル用まじ取得
        MajiInfosDao majiInfosDao = new MajiInfosDao(activity);
        // Returns how many tutorial maji rows the DAO finds, or 0 when it returns null or an empty
        // array.
        final MajiInfosEntity[] majiInfosEntitiesForTutorial = majiInfosDao.getMajiInfosEntitiesForTutorial();
        int cnt_maji = 0;
        if (majiInfosEntitiesForTutorial != null && majiInfosEntitiesForTutorial.length > 0) {
            cnt_maji = majiInfosEntitiesForTutorial.length;
            LogUtil.d(TAG, "\u30c1\u30e5\u30fc\u30c8\u30ea\u30a2\u30eb\u7528\u30de\u30b8\u4ef6\u6570: " + cnt_maji);
        }
        return cnt_maji;
    }

    /**
     * マジ文字列を取得する。
     *
     * @param shubetsuCd
     * @param majiKey
     * @return
     */
    public static String getMajiStrings(String shubetsuCd, String majiKey) {
        // Looks up one value in the in-memory string list that MajibuApplication holds for the
        // shubetsu code. Returns null when the list is missing, the key is null, or no entry has
        // the key. The first entry with a matching key wins, and later duplicates are ignored.
        List<MajiStringsEntity> majiStringsList = MajibuApplication.getMajiStringsByShubetsuCd(shubetsuCd);
        if (majiStringsList == null || majiKey == null) {
            return null;
        }

        LogUtil.d(TAG, "\u30de\u30b8\u6587\u5b57\u5217\u30ad\u30fc:" + majiKey);
        for (MajiStringsEntity majiStrings : majiStringsList) {
            if (majiKey.equals(majiStrings.getMajiKey())) {
                String majiValue = majiStrings.getMajiValue();
                LogUtil.d(TAG, "\u30de\u30b8\u6587\u5b57\u5217\u5024:" + majiValue);
                return majiValue;
            }
        }

        return null;
    }

    /**
     * マジ文字列を取得する。(NULLの場合は空文字)
     *
     * @param shubetsuCd
     * @param majiKey
     * @return
     */
    public static String getMajiStringsNotNull(String shubetsuCd, String majiKey) {
        // Null-safe wrapper; setEntryStatus passes its result straight into String.format.
        String majiStr = getMajiStrings(shubetsuCd, majiKey);
        return majiStr == null ? "" : majiStr;
    }

    /**
     * パラレル実行を強制するExcuteメソッド
     *
     * @param taskObject
     * @param params
     */
    public static void execAsync(AsyncTask taskObject, Object[] params) {
        // Runs the task on AsyncTask.THREAD_POOL_EXECUTOR, so several tasks started this way can
        // run at the same time instead of one after another on the default serial executor.
        taskObject.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    public static boolean isEntry(Context context, String shubetsuCd) {
        // Counts as entered only when the entry row for the code exists and has status 1; a
        // missing row or any other status counts as not entered. checkSdsCondition uses the looser
        // test status != 0.
        boolean isEntry = false;
        MajiEntryInfosDao majiEntryInfosDao = new MajiEntryInfosDao(context);
        final MajiEntryInfosEntity majiEntryEntity = majiEntryInfosDao.getMajiEntryEntityByShubetsuCd(shubetsuCd);
        if (majiEntryEntity != null && majiEntryEntity.getStatus() == 1) {
            isEntry = true;
        }

        return isEntry;
    }

    public static void setEntryStatus(Context context, RelativeLayout headerEntryLayout,
            TextView headerEntryTextView, ImageView entryNew, View.OnClickListener onClickListener, String shubetsuCd) {
        // For an empty code or the common shubetsu code the method logs and returns, leaving the
        // views untouched.
        if (StringUtil.isEmpty(shubetsuCd) || context.getString(R.string.shubetsucd_common).equals(shubetsuCd)) {
            LogUtil.e(TAG, "setEntryStatus -> " + shubetsuCd);
            return;
        }

        // ユーザ情報Entity取得
        UserInfoDao userInfoDao = new UserInfoDao(context);
        UserInfoEntity userInfoEntity = userInfoDao.getUserInfoEntity();
        MajiInfosDao majiInfosDao = new MajiInfosDao(context);
        MajiInfosEntity majiInfosEntity = majiInfosDao.getMajiInfosEntityByShubetsuCd(shubetsuCd);
        // A maji row must exist for shubetsuCd, because its title is read without a null check;
        // the title also feeds the default perks text and the logged-in fallback below.
        String majiTitle = majiInfosEntity.getMajiTitle();
        boolean isLogin = SharedPreferencesUtils.hasRikuponAccessToken(context);

        // When the header_perks string is missing or empty, the perks text falls back to the
        // label_entry_status_maji_perks_default format filled with the maji title.
        String perks = getMajiStrings(shubetsuCd, "header_perks");
        if (TextUtils.isEmpty(perks)) {
            perks = String.format(context.getString(R.string.label_entry_status_maji_perks_default), majiTitle);
        }

        // Three header states. Logged out: the perks text, the new badge and a clickable header.
        // Logged in and entered: no click listener, no badge, and header_perks_entried filled with
        // the nickname. Logged in but not entered: a clickable header with the badge, and
        // header_perks_logined filled with the nickname, or with the maji title when there is no
        // nickname.
        if (!isLogin) {
            headerEntryLayout.setOnClickListener(onClickListener);
            entryNew.setVisibility(View.VISIBLE);
            headerEntryTextView.setText(perks);
        }
        else {
            // userInfoEntity is read only on this logged-in path and must be non-null here.
            String userName = userInfoEntity.getNickname();
            if (isEntry(context, shubetsuCd)) {
                headerEntryLayout.setOnClickListener(null);
                entryNew.setVisibility(View.GONE);
                headerEntryTextView.setText(String.format(getMajiStringsNotNull(shubetsuCd, "header_perks_entried"), userName));
            } else {
                headerEntryLayout.setOnClickListener(onClickListener);
                entryNew.setVisibility(View.VISIBLE);
                String strPerksLogined = getMajiStringsNotNull(shubetsuCd, "header_perks_logined");
                if (userName != null) {
                    headerEntryTextView.setText(String.format(strPerksLogined, userName));
                } else {
                    headerEntryTextView.setText(String.format(strPerksLogined, majiTitle));
                }
            }
        }
    }

    /**
     * 日本時間のタイムゾーンを返す。
     * @return TimeZone 日本時間のタイムゾーン
     */
    public static TimeZone getDefaultTimeZone() {
        // Fixed Asia/Tokyo zone, independent of the device's time zone setting.
        return TimeZone.getTimeZone(TIMEZONE_LOCAL);
    }

    /**
     * 日本時間のカレンダーを返す。(ローカルタイムのカレンダー)
     * @return Calendar 日本時間のカレンダー
     */
    public static Calendar getLocalCalendar() {
        // getFiscalYear and getFiscalMonth build on this calendar, so year and month boundaries
        // follow Japan time even when the device is set to another zone.
        return Calendar.getInstance(
                TimeZone.getTimeZone(TIMEZONE_LOCAL), Locale.JAPAN);
    }

    /**
     * 時間文字列(指定フォーマット)をミリ秒(Long値)に変換する
     *
     * @param time [in] 時間文字列
     * @param pattern [in] 時間のフォーマット("yyyy-MM-dd" など)
     * @return Long ミリ秒(Long値)、変換失敗時は Long.MIN_VALUE
     */
    public static long getMilliseconds(String time, String pattern) {
        // Parses with Locale.JAPAN in the device's default time zone. A parse failure returns
        // Long.MIN_VALUE, which is lower than any real time; in isTargetAgeMaji such a value is
        // earlier than every parsed start bound.
        LogUtil.d(TAG, "getMilliseconds() start: " + time + " template: " + pattern);
        final SimpleDateFormat companyFormat = new SimpleDateFormat(pattern, Locale.JAPAN);

        // 時刻文字列をミリ秒に変換
        Date date = null;
        try {
            date = companyFormat.parse(time);
        } catch (ParseException e) {
            LogUtil.e(TAG, "getMilliseconds() ParseException: " + e.getMessage(), e);
        }

        // 変換に成功した場合はミリ秒を返す
        return (date != null) ? date.getTime() : Long.MIN_VALUE;
    }

    /**
     * 生年月日から年齢の算出(基点: 月インデックス3、1日)
     *
     * @param birthday [in] 生年月日(ミリ秒)
     * @param nowday [in]現在時刻(ミリ秒)
     * @return int 年齢
     */
    public static int getFiscalOld(long birthday, long nowday) {
        // Fiscal start is month index 3, day 1; with Calendar's zero-based months, index 3 is
        // April.
        return getFiscalOld(birthday, nowday, 3, 1);
    }

    /**
     * 生年月日の年と現在時刻の年度の差から年齢を算出する
     *
     * @param birthday [in] 生年月日(ミリ秒)
     * @param nowday [in] 現在時刻(ミリ秒)
     * @param startFiscalMonth [in] 基点とする月(0始まり)
     * @param startFiscalDay [in] 基点とする日
     * @return int 年齢
     */
    public static int getFiscalOld(long birthday, long nowday, int startFiscalMonth,
            int startFiscalDay) {
        // 誕生日の年を算出
        final int birthdayFiscalYear = getFiscalYear(birthday);
        // 指定された基点で現在の年度を算出
        final int nextFiscalYear = getFiscalYear(nowday, startFiscalMonth, startFiscalDay);

        // 年齢を算出
        final int old = nextFiscalYear - birthdayFiscalYear;
        // Age is the fiscal year of nowday minus the calendar year of the birthday, so everyone
        // born in the same calendar year gets the same value. With the default start, a nowday on
        // month index 3, day 2 of year Y gives fiscal year Y, and a birth year of Y-20 gives 20.
        // One day earlier, nowday is still in fiscal Y-1, which gives 19.
        LogUtil.d(TAG, "getFiscalOld(): " + old + " \u6b73");

        return old;
    }

    /**
     * 指定時刻の年を取得する(日本時間)
     *
     * @param time [in] 算出対象となる時間
     * @return int 年
     */
    public static int getFiscalYear(long time) {
        // 現在年を取得
        final Calendar calender = getLocalCalendar();
        // Calendar year of the time in Japan time, with no fiscal shift.
        calender.setTimeInMillis(time);

        return calender.get(Calendar.YEAR);
    }

    /**
     * 現在の月を取得する
     * @param time [in] 算出対象となる時間
     * @return int 月
     */
    public static int getFiscalMonth(long time) {
        // 年月日を取得
        Calendar calender = getLocalCalendar();
        // Returns the month one-based, from 1 to 12, unlike Calendar.MONTH.
        calender.setTimeInMillis(time);

        return calender.get(Calendar.MONTH) + 1;
    }

    /**
     * 事業年度を算出する<br>
     * 指定した月(0始まり)・日以前の場合は前の年とする
     *
     * @param time [in] 算出対象となる時間
     * @param startFiscalMonth [in] 基点とする月(0始まり)
     * @param startFiscalDay [in] 基点とする日
     * @return int 事業年度
     */
    public static int getFiscalYear(long time, int startFiscalMonth, int startFiscalDay) {
        // 現在年を取得
        final Calendar calender = getLocalCalendar();
        // startFiscalMonth is zero-based, and the start day itself still belongs to the previous
        // year because of the day <= startFiscalDay test below. With month 3 and day 1: month
        // index 2 of year Y gives Y-1, month index 3 day 1 gives Y-1, and month index 3 day 2
        // gives Y.
        calender.setTimeInMillis(time);

        // 年月日を取得
        int fiscalYear = calender.get(Calendar.YEAR);
        final int month = calender.get(Calendar.MONTH);
        final int day = calender.get(Calendar.DATE);

        LogUtil.d(TAG, "getFiscalYear(): " + fiscalYear + "\u5e74" + (month + 1) + "\u6708" + day + "\u65e5");

        // 現在の月が引数で指定した値より小さいか、月が同じで日が指定日以前の場合は1年前の年にする
        if (month < startFiscalMonth) {
            fiscalYear--;
        } else if (month == startFiscalMonth && day <= startFiscalDay) {
            fiscalYear--;
        }

        LogUtil.d(TAG, "getFiscalYear(): " + fiscalYear + "\u5e74\u5ea6");

        return fiscalYear;
    }

    /**
     * 保存済みのまじ状態を復元する。
     *
     * @param context [in] コンテキスト
     */
    public static void getMajiStateEntity(Context context) {

        // 種別コード
        String shubetsuCd = SharedPreferencesUtils.getMajiStateShubetsuCd(context);
        // Copies nine saved fields from preferences into the shared state object returned by
        // MajibuApplication.getMajiState. saveMajiStateEntity writes the same nine fields and
        // removeMajiStateEntity deletes them, so a field added to the state needs a matching line
        // in all three methods.
        MajibuApplication.getMajiState().setShubetsuCd(shubetsuCd);

        // 検索種別
        int searchCategoryType = SharedPreferencesUtils.getMajiStateSearchCategoryType(context);
        MajibuApplication.getMajiState().setSearchCategoryType(searchCategoryType);

        // カテゴリ名
        String categoryExplanation = SharedPreferencesUtils.getMajiStateCategoryExplanation(context);
        MajibuApplication.getMajiState().setCategoryExplanation(categoryExplanation);

        // アンドロイド用条件
        String androidCondition = SharedPreferencesUtils.getMajiStateCategoryCondition(context);
        MajibuApplication.getMajiState().setAndroidCondition(androidCondition);

        // 地域ID
        String areaId = SharedPreferencesUtils.getMajiStateAreaId(context);
        MajibuApplication.getMajiState().setAreaId(areaId);

        // 店舗ID
        String placeId = SharedPreferencesUtils.getMajiStatePlaceId(context);
        MajibuApplication.getMajiState().setPlaceId(placeId);

        // 検索ワード
        String searchWord = SharedPreferencesUtils.getMajiStateSearchWord(context);
        MajibuApplication.getMajiState().setSearchWord(searchWord);

        // トランザクション状態
        int transactionState = SharedPreferencesUtils.getMajiStateTransactionState(context);
        MajibuApplication.getMajiState().setTransactionState(transactionState);

        // データアクセス状態
        int dataAccessState = SharedPreferencesUtils.getMajiStateDataAccessState(context);
        MajibuApplication.getMajiState().setDataAccessState(dataAccessState);
    }

    /**
     * まじ状態を保存する。
     *
     * @param context [in] コンテキスト
     */
    public static void saveMajiStateEntity(Context context) {

        // 種別コード
        SharedPreferencesUtils.saveMajiStateShubetsuCd(context,
                MajibuApplication.getMajiState().getShubetsuCd());

        // 検索種別
        SharedPreferencesUtils.saveMajiStateSearchCategoryType(context,
                MajibuApplication.getMajiState().getSearchCategoryType());

        // カテゴリ名
        SharedPreferencesUtils.saveMajiStateCategoryExplanation(context,
                MajibuApplication.getMajiState().getCategoryExplanation());

        // アンドロイド用条件
        SharedPreferencesUtils.saveMajiStateCategoryCondition(context,
                MajibuApplication.getMajiState().getAndroidCondition());

        // 地域ID
        SharedPreferencesUtils.saveMajiStateAreaId(context,
                MajibuApplication.getMajiState().getAreaId());

        // 店舗ID
        SharedPreferencesUtils.saveMajiStatePlaceId(context,
                MajibuApplication.getMajiState().getPlaceId());

        // 検索ワード
        SharedPreferencesUtils.saveMajiStateSearchWord(context,
                MajibuApplication.getMajiState().getSearchWord());

        // トランザクション状態
        SharedPreferencesUtils.saveMajiStateTransactionState(context,
                MajibuApplication.getMajiState().getTransactionState());

        // データアクセス状態
        SharedPreferencesUtils.saveMajiStateDataAccessState(context,
                MajibuApplication.getMajiState().getDataAccessState());
    }


    /**
     * まじ状態を破棄する。
     *
     * @param context [in] コンテキスト
     */
    public static void removeMajiStateEntity(Context context) {

        // 種別コード
        SharedPreferencesUtils.removeMajiStateShubetsuCd(context);

        // 検索種別
        SharedPreferencesUtils.removeMajiStateSearchCategoryType(context);

        // カテゴリ名
        SharedPreferencesUtils.removeMajiStateCategoryExplanation(context);

        // アンドロイド用条件
        SharedPreferencesUtils.removeMajiStateCategoryCondition(context);

        // 地域ID
        SharedPreferencesUtils.removeMajiStateAreaId(context);

        // 店舗ID
        SharedPreferencesUtils.removeMajiStatePlaceId(context);

        // 検索ワード
        SharedPreferencesUtils.removeMajiStateSearchWord(context);

        // トランザクション状態
        SharedPreferencesUtils.removeMajiStateTransactionState(context);

        // データアクセス状態
        SharedPreferencesUtils.removeMajiStateDataAccessState(context);
    }

    /**
     * サブクーポンが発効中か判断する。
     *
     * @param context [in] コンテキスト
     * @param validTermFrom 有効期間(From)
     * @param validTermTo 有効期間(To)
     * @return 発効中の場合, true, それ以外, false
     */
    public static boolean isOpenSubCoupon(Context context, String validTermFrom, String validTermTo) {

        // 時刻変換
        final SimpleDateFormat format = new SimpleDateFormat(
                context.getString(R.string.format_sub_coupon), Locale.JAPAN);

        // Returns true only while now lies strictly between from and to; a time equal to either
        // bound counts as not open. Both bounds are parsed with the format_sub_coupon resource
        // pattern in Locale.JAPAN.
        boolean isOpen = false;
        try {
            StringBuilder fromDate = new StringBuilder();
            StringBuilder toDate = new StringBuilder();

            // 日付に"."が含まれる場合が有るので、その先の文字列は無視する
            if (validTermFrom.length() > 19) {
                // A string longer than 19 characters, the length of a yyyy-MM-dd HH:mm:ss value,
                // is cut at its first '.', so a trailing fraction such as ".0" after the seconds
                // is dropped. Shorter strings are used whole.
                for(int idx=0, validFromLength=validTermFrom.length(); idx<validFromLength; idx++) {
                    if (validTermFrom.charAt(idx) == '.') {
                        break;
                    }
                    fromDate.append(validTermFrom.charAt(idx));
                }
            } else {
                fromDate.append(validTermFrom);
            }
            if (validTermTo.length() > 19) {
                for(int idx=0, validToLength=validTermTo.length(); idx<validToLength; idx++) {
                    if (validTermTo.charAt(idx) == '.') {
                        break;
                    }
                    toDate.append(validTermTo.charAt(idx));
                }
            } else {
                toDate.append(validTermTo);
            }

            Date fromD = format.parse(fromDate.toString());
            Date toD = format.parse(toDate.toString());
            long nowDate = System.currentTimeMillis();

            // サーバの時刻を保持している場合, サーバの時刻とする.
            final String sharedServerTime = SharedPreferencesUtils.getServerDate(context);
            // When a server date is saved, it replaces the device clock as "now", so changing the
            // device clock does not open or close coupons. A parse failure on any of the three
            // values is caught, and the coupon counts as not open.
            if (!StringUtil.isEmpty(sharedServerTime)) {
                SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                nowDate = serverFormat.parse(sharedServerTime).getTime();
            }

            LogUtil.d(TAG, "currentDateStr : " + sharedServerTime);

            long from = fromD.getTime();
            long to = toD.getTime();

            // 有効期間判定
            if (from < nowDate && to > nowDate) {
                // 発効中
                isOpen = true;
            }

        } catch (ParseException e) {
            LogUtil.e(TAG, "ParseException", e);
        }

        return isOpen;
    }

    /**
     * 日付文字・日付パターンを日付オブジェクトに変換する
     *
     * @param date 日付文字
     * @param pattern 日付パターン
     * @return Date 日付オブジェクト
     */
    public static Date convertStringToDate(String date, String pattern) {
        LogUtil.d(TAG, "\u65e5\u4ed8\u6587\u5b57\u5217: " + date + " \u65e5\u4ed8\u30d1\u30bf\u30fc\u30f3: " + pattern);

        // Fits the date string to the pattern's length before parsing: extra characters are cut
        // off and missing ones are filled with '0'. With pattern "HHmmss", "1230" becomes "123000"
        // and "12300099" becomes "123000". A parse failure returns null.
        StringBuilder strBuilder = new StringBuilder(date);
        // 日付文字がパターンより長い場合は切り詰める
        int dateLength = date.length();
        int patternLength = pattern.length();
        if (dateLength > pattern.length()) {
            strBuilder.delete(patternLength, dateLength);
        }
        // 足りない場合は 0 で足す
        else if (dateLength < patternLength) {
            int surplus = (patternLength - dateLength);
            for (int i=0; i<surplus; i++) {
                strBuilder.append(MajibuUtils.PADDING_ZERO);
            }
        }

        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        Date retDate = null;
        try {
            retDate = format.parse(strBuilder.toString());
        } catch (ParseException e) {
            LogUtil.e(TAG, "ParseException", e);
        }

        return retDate;
    }

    /**
     * 日付オブジェクトを日付文字・日付パターンに変換する
     *
     * @param date 日付オブジェクト
     * @param pattern 日付パターン
     * @return String 日付文字
     */
    public static String convertDateToString(Date date, String pattern) {
        LogUtil.d(TAG, "\u65e5\u4ed8\u30d1\u30bf\u30fc\u30f3: " + pattern);
        // Formats with the device's default locale and time zone, the same settings that
        // convertStringToDate parses with.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        return format.format(date);
    }

    /**
     * 末尾の半角・全角スペースを削除する<br>
     * 末尾を削除した場合は先頭のスペースも削除する
     * @param str 削除元文字列
     * @return String 削除後の文字列
     */
    public static String rightTrim(String str) {
        // Strips trailing half- and full-width spaces; only when at least one was removed does
        // leftTrim also strip the leading ones. "ab  " gives "ab" and "  ab " gives "ab", but "
        // ab" comes back unchanged.
        if(str == null || "".equals(str)) {
            return str;
        }
        int st = 0;
        for (int idx = str.length() - 1; idx >= 0; idx--) {
            char c = str.charAt(idx);
            if(SPACE_CHAR_HALF != c && SPACE_CHAR_WID != c) {
                break;
            }
            st = idx;
        }
        if (st > 0) {
            return MajibuUtils.leftTrim(str.substring(0, st));
        }

        return str;
    }

    /**
     * 左詰めで半角・全角スペースを削除する
     * @param str 削除元文字列
     * @return String 削除後の文字列
     */
    public static String leftTrim(String str) {
        // Skips leading ASCII and U+3000 spaces, so a string made only of them becomes empty. Null
        // and empty input are returned as they are.
        if(str == null || "".equals(str)) {
            return str;
        }
        int len = str.length();
        int st = 0;
        while (st < len) {
            char c = str.charAt(st);
            if(SPACE_CHAR_HALF == c || SPACE_CHAR_WID == c) {
                st++;
            }
            else {
                break;
            }
        }
        if (st > 0) {
            return str.substring(st);
        }

        return str;
    }

    /**
     * クーポンIDから、半角数字を返す。
     * @param str クーポンID全文
     * @return long クーポンIDの半角数字部分のみ
     */
    public static long getCuponIdNumbers(String str) {
        // Keeps every digit character in order and parses them as one number: "AB-0123" gives 123.
        // Character.isDigit also accepts non-ASCII digits such as full-width ones, and
        // Long.parseLong accepts them too. A string with no digits, or with digits above
        // Long.MAX_VALUE, makes parseLong throw NumberFormatException.
        StringBuilder couponIdStr = new StringBuilder();
        for (int i=0, len=str.length(); i<len; i++) {
            if (Character.isDigit(str.charAt(i))) {
                couponIdStr.append(str.charAt(i));
            }
        }
        return Long.parseLong(couponIdStr.toString());
    }

    /**
     * タイムアウト時間設定済みOkClientを取得します
     * @return OkClient
     */
    public static OkClient getMajibuOkClient() {
        // Each call builds a new OkHttpClient with a 30-second connect timeout and a 3-minute read
        // timeout, wrapped in an OkClient for Retrofit.
        OkHttpClient okHttpClient = new OkHttpClient();
        //接続タイムアウトの設定
        okHttpClient.setConnectTimeout(MAX_CONNECT_TIME, TimeUnit.MILLISECONDS);
        //読み込みタイムアウトの設定
        okHttpClient.setReadTimeout(MAX_READ_TIME, TimeUnit.MILLISECONDS);

        return new OkClient(okHttpClient);
    }

    /**
     * カテゴリの絞り込み条件文を取得する
     * @param cnd_sql 条件文の指定値
     * @return String '?'置換済みの条件文
     */
    public static String getCategoryListCondition(String cnd_sql) {
        // Turns a condition with quoted literals into placeholder form. Splitting on ' puts the
        // text outside quotes at even indexes and the quoted values at odd ones, and each odd part
        // becomes ?. Example: "a = 'x' AND b = 'y'" splits into "a = ", "x", " AND b = ", "y" and
        // gives "a = ? AND b = ?". getCategoryListConditionValues extracts the odd parts in the
        // same order, so the two results pair up as SQL text and bind arguments. Null or empty
        // input returns null.
        String categoryListCondition = null;
        if (!TextUtils.isEmpty(cnd_sql)) {
            // cnd_sqlを"'"で分解してクォート内の値を'?'に置換
            String[] condition = cnd_sql.split(SINGLE_QUOTE);
            StringBuilder strBuilder = new StringBuilder();
            for (int i=0; i<condition.length; i++) {
                if (i % 2 == 0) {
                    strBuilder.append(condition[i]);
                }
                else {
                    strBuilder.append(QUESTION_MARK);
                }
            }
            categoryListCondition = strBuilder.toString();
        }
        LogUtil.d(TAG, "categoryListCondition: " + categoryListCondition);
        return categoryListCondition;
    }

    /**
     * カテゴリの絞り込み条件から値を取り出す
     * @param cnd_sql 条件文の指定値
     * @return String[] 値だけ取り出した配列
     */
    public static String[] getCategoryListConditionValues(String cnd_sql) {
        // The array size is half the number of split parts, rounded down, and its slots are filled
        // from the odd indexes. In the example above, the 4 parts give the values "x" and "y" in
        // that order. Null or empty input returns null.
        String[] categoryListConditionValues = null;
        if (!TextUtils.isEmpty(cnd_sql)) {
            String splitString[] = cnd_sql.split(SINGLE_QUOTE);
            categoryListConditionValues = new String[splitString.length / 2];
            int index = 0;
            for (int i=1; i<splitString.length; i+=2) {
                categoryListConditionValues[index] = splitString[i];
                LogUtil.d(TAG, "valueArray[" + index + "]: " + categoryListConditionValues[index]);
                index++;
            }
        }
        return categoryListConditionValues;
    }

    /**
     * 現在の年月日を取得する。
     *
     * @return
     */
    public static String getCurrentDate() {
        // Device time in the default time zone, in the server's yyyy-MM-dd HH:mm:ss format; the
        // week helpers below fall back to it when no server date is saved.
        SimpleDateFormat sdf = new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        String strNow = sdf.format(date);
        return strNow;
    }

    /**
     * 配列同士の積集合を返す汎用関数<br>
     * 例: [100 200 300 400] 配列1 と [200 400 500] 配列2 の共通項目を返す
     *
     * @param array1 配列1の ID
     * @param array2 配列2の ID
     * @return 共通項目の ID 配列 (共通項目がない場合は null)
     */
    public static <T> T[] retainAll(T[] array1, T[] array2) {

        // 入力チェック
        if (array1 == null || array2 == null) {
            // If either array is null, array1 is returned unchanged, possibly null. Otherwise the
            // elements of array1 that equals() finds in array2 are kept in array1's order,
            // duplicates included: [100, 200, 300, 400] and [200, 400, 500] give [200, 400]. When
            // nothing is in common the result is null, not an empty array.
            return array1;
        }

        List<T> list1 = Arrays.asList(array2);
        List<T> list2 = new LinkedList<T>();

        for (T tmp: array1) {
            if (list1.contains(tmp)) {
                list2.add(tmp);
            }
        }

        return toArray(list2);
    }

    /**
     * リストを配列に変換する汎用関数<br>
     * retainAll()にて使用
     *
     * @param list 要素のリスト
     * @return 要素の配列 (要素が0のときは null を返す)
     */
    public static <T> T[] toArray(List<T> list) {
        // 入力チェック
        if (list == null) {
            // A null or empty list returns null. The array's component type is the runtime class
            // of the first element, so every later element must be that class or a subclass of it;
            // otherwise the store throws ArrayStoreException.
            return null;
        }

        final int size = list.size();
        if (size <= 0) {
            return null;
        }

        // リストから配列を生成
        @SuppressWarnings("unchecked")
        T[] result = (T[]) Array.newInstance(list.get(0).getClass(), size);

        for (int i=0; i<size; i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    /**
     * 配列をカンマ区切りの文字列に変換する
     *
     * @param array 配列
     * @return 角括弧を除いた文字列
     */
    public static <T> String arraysToString(T[] array) {
        // 入力チェック
        if (array == null) {
            return null;
        }

        // Arrays.toString gives "[1, 2, 3]", and removing the brackets leaves "1, 2, 3" with
        // comma-space separators. Every [ and ] is removed, including any inside an element's own
        // text. An empty array gives an empty string.
        String str = Arrays.toString(array);
        str = str.replace("[", "");
        str = str.replace("]", "");
        return str;
    }

    /**
     * 日付文字からミリ秒を算出
     *
     * @param pattern
     * @param strDate
     * @return ミリ秒 (変換失敗時は 0)
     */
    public static long getDateFromString(String pattern, String strDate) {
        // Parses with the default locale and time zone. On failure it returns 0, the epoch, which
        // checkSdsCondition then compares as if it were a real date.
        final SimpleDateFormat fmt = new SimpleDateFormat(pattern);

        long time;
        try {
            time = fmt.parse(strDate).getTime();
        } catch (ParseException e) {
            LogUtil.e(TAG, "ParseException", e);
            time = 0L;
        }

        return time;
    }

    /**
     * 日付文字からCalendarインスタンスを取得。
     * @param pattern 日付フォーマット
     * @param strDate 日付文字列
     * @return Calendar Calendarインスタンス(CalendarにDateを設定済み)
     */
    public static Calendar getCalendarFromString(String pattern, String strDate) {
        // On a parse failure the returned calendar keeps the current time, so the result cannot be
        // told apart from a successful parse of the current moment.
        final SimpleDateFormat fmt = new SimpleDateFormat(pattern);

        Date date = null;
        try {
            date = new Date(fmt.parse(strDate).getTime());
        } catch (ParseException e) {
            LogUtil.e(TAG, "ParseException", e);
        }

        Calendar cal = Calendar.getInstance();
        if (date != null) {
            cal.setTime(date);
        }

        return cal;
    }

    /**
     * 区切り文字で文字列を区切り、リストにして返す。
     * @param pattern 区切り文字
     * @param strDate 文字列
     */
    public static List<String> getStringSeparation(String pattern, String strDate) {
        // pattern is a regular expression, because String.split is used, so separators such as "."
        // or "|" must be escaped. Null or empty inputs return null, and split drops trailing empty
        // pieces.
        if (StringUtil.isEmpty(pattern) || StringUtil.isEmpty(strDate)) {
            return null;
        }

        List<String> strList = new ArrayList<String>();
        for(final String str : strDate.split(pattern)){
            LogUtil.d(TAG, str);
            strList.add(str);
        }

        return strList;
    }

    /**
     * DisplayDensityがHDPIかどうかを判定
     *
     * @param activity アクティビティ
     */
    public static boolean isDisplayDensityHdpi(Activity activity) {

        // True only for exactly DENSITY_HIGH (240 dpi); every other density returns false,
        // including nearby ones.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        boolean is_hdpi = (metrics.densityDpi == DisplayMetrics.DENSITY_HIGH);

        return is_hdpi;

    }

    /**
     * アプリがフォアグラウンド状態かを取得する
     * @return true：フォアグラウンドである/false：バックグラウンドである
     */
    public static boolean isAppForegroundRunning() {
        // Reads the foreground flag that MyLifeCycleHandler maintains.
        return MyLifeCycleHandler.isApplicationInForeground();
    }

    /**
     * 静的JSON/画像配置サーバルートURL取得
     * @return String 静的JSON/画像配置サーバルートURL
     */
    public static String getStaticJsonServerRootUrl(Context context) {
        String scheme = context.getString(R.string.scheme_aws_api_release);
        String host = context.getString(R.string.hostname_aws_api_release);
        if(MajibuUtils.isDebuggable(context)) {
            // デバッグ設定の場合は上書き
            scheme = getDebugScheme(context);
            host = getDebugHost(context);
        }

        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme(scheme);
        uriBuilder.authority(host);
        uriBuilder.path("/doc/app");
        final String url = uriBuilder.toString();
        LogUtil.d(TAG, "getServerRootUrl() \u9759\u7684\u30b5\u30fc\u30d0\u30eb\u30fc\u30c8URL: " + url);
        return url;
    }

    /**
     * WebAPIのscheme,hostName取得
     * @return scheme,hostName
     */
    public static Uri.Builder getMainSchemeAndHostName(Context context) {
        // Same scheme and host choice as getStaticJsonServerRootUrl, but without a path; the
        // caller adds the path and query to the returned builder.
        String scheme ;
        String host ;
        if (MajibuUtils.isDebuggable(context)) {
            //接続先環境の種別を判別する。
            scheme = getDebugScheme(context);

            host = getDebugHost(context);
        } else {
            // リリースビルドの場合
            scheme = context.getString(R.string.scheme_aws_api_release);
            host = context.getString(R.string.hostname_aws_api_release);
        }

        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme(scheme);
        uriBuilder.authority(host);

        return uriBuilder;
    }

    private static String getDebugScheme(Context context) {

        // Maps the stored debug server type to a scheme resource: 1 is staging, 2 is release, and
        // 0 or any other number is developer. The stored value must be numeric, since
        // Integer.parseInt throws NumberFormatException otherwise. getDebugHost and
        // getDebugJalanUrl use the same mapping, so scheme and host resolve to the same
        // environment for one stored value.
        String schemeId;

        // サーバ種別を取得 (0:開発, 1:ステージング, 2:本番)
        int envType = Integer.parseInt(SharedPreferencesUtils.getDebugServerTypeManage(context));
        switch (envType) {
        case 0:
        default:
            schemeId = context.getString(R.string.scheme_aws_api_developer);
            break;
        case 1:
            schemeId = context.getString(R.string.scheme_aws_api_staging);
            break;
        case 2:
            schemeId = context.getString(R.string.scheme_aws_api_release);
            break;
        }
        return schemeId;
    }

    private static String getDebugHost(Context context) {

        // Host counterpart of getDebugScheme, using the same type mapping.
        String hostId;

        // サーバ種別を取得 (0:開発, 1:ステージング, 2:本番)
        int envType = Integer.parseInt(SharedPreferencesUtils.getDebugServerTypeManage(context));
        switch (envType) {
        case 0:
        default:
            hostId = context.getString(R.string.hostname_aws_api_developer);
            break;
        case 1:
            hostId = context.getString(R.string.hostname_aws_api_staging);
            break;
        case 2:
            hostId = context.getString(R.string.hostname_aws_api_release);
            break;
        }
        return hostId;
    }

    /**
     * デバッグ用の接続先ホスト名取得
     * @return hostName
     */
    public static String getDebugJalanUrl(Context context) {

        // Applies the same type mapping to the hostname_gate_jalan_api resources. It is public and
        // does not check isDebuggable itself, so it returns the debug-selected host whenever it is
        // called.
        String jalanUrlId;

        // サーバ種別を取得 (0:開発, 1:ステージング, 2:本番)
        int envType = Integer.parseInt(SharedPreferencesUtils.getDebugServerTypeManage(context));
        switch (envType) {
        case 0:
        default:
            jalanUrlId = context.getString(R.string.hostname_gate_jalan_api_develop);
            break;
        case 1:
            jalanUrlId = context.getString(R.string.hostname_gate_jalan_api_staging);
            break;
        case 2:
            jalanUrlId = context.getString(R.string.hostname_gate_jalan_api_release);
            break;
        }
        return jalanUrlId;
    }



    /**
     * WebViewのクッキーを初期化
     */
    public static void deleteWebViewCookie() {
        // removeAllCookies runs asynchronously, and the null callback means its completion is not
        // reported; flush then writes the cookie store to persistent storage.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }

    /**
     * 緯度経度を保持するGeodeticDataオブジェクト
     */
    public static class GeodeticData {
        /**
         * Mutable pair of latitude and longitude kept as strings.
         * convertGeodeticSystemWorldToJapan reads them as decimal degrees and returns a new
         * instance holding whole-number strings.
         */
        public GeodeticData(String latitude, String longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
        private String latitude;
        private String longitude;

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }
    }

    /**
     * 世界測地系を日本測地系に変換した値(秒単位)を取得
     * @param geodeticData
     * @return
     */
    public static GeodeticData convertGeodeticSystemWorldToJapan(GeodeticData geodeticData) {

        try {
            // Applies linear conversion formulas from world geodetic coordinates to the Tokyo
            // datum, multiplies by 3.6E06 (3600 seconds per degree times 1000) and rounds half up
            // to a whole number. Example: latitude 35.0 and longitude 139.0 give 34.996713705
            // degrees for latitude, which is 125988169.338 after scaling and is returned as
            // "125988169". Any parse failure, a null field included, returns "0" and "0".
            double latitude = Double.parseDouble(geodeticData.getLatitude());
            double longitude = Double.parseDouble(geodeticData.getLongitude());

            // 日本測地系に変換して度単位から秒単位にし、小数点第一位で四捨五入する
            String tokyoLatitude = BigDecimal.valueOf(
                    (1.000106961 * latitude - 1.7467e-05 * longitude - 0.004602017) * 3.6E06)
                    .setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
            String tokyoLongitude = BigDecimal.valueOf(
                    (longitude * 1.000083049 + latitude * 4.6047e-05 - 0.010041046) * 3.6E06)
                    .setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();

            return new GeodeticData(tokyoLatitude, tokyoLongitude);
        } catch (Exception e) {
            LogUtil.e(TAG, "Exception", e);
            return new GeodeticData("0", "0");
        }
    }

    /**
     * URLに計測用sc_vidパラメータを設定
     *
     * @param baseUrl [in]baseUrl ベースURL
     *
     * @return パラメータ付与後のURL
     */
    public static String checkParameterReturnVid(String baseUrl) {

        // Null or empty URLs are returned unchanged. Otherwise sc_vid with a new random UUID is
        // appended, after & if the URL already contains ? and after ? if not: "/page" becomes
        // "/page?sc_vid=<uuid>" and "/page?x=1" becomes "/page?x=1&sc_vid=<uuid>". Each call
        // produces a different value.
        if (baseUrl != null && !baseUrl.isEmpty()) {
            StringBuilder urlBuilder = new StringBuilder();

            // ベースURL設定
            urlBuilder.append(baseUrl);

            // 既にパラメータが入っているかチェック
            if (baseUrl.contains(QUESTION_MARK)) {
                // ?がある場合は&を挟み込む
                urlBuilder.append(AMPERSAND);
            } else {
                // ?がない場合のみ、?を設定
                urlBuilder.append(QUESTION_MARK);
            }

            // IDの設定
            urlBuilder.append("sc_vid=");
            urlBuilder.append(UUID.randomUUID().toString());

            // 連結したURLを返却
            baseUrl = urlBuilder.toString();
        }

        return baseUrl;
    }

    /**
     * 空文字かどうか判定する。
     * @param str 対象文字列
     * @return boolean true: NULL または空。 false: それ以外
     */
     public static boolean isEmptyString(String str) {
         return (str == null || str.isEmpty());
     }

    /**
     * ユーザーの会員種別を取得する
     * @return ユーザーの会員種別
     */
    public static UserJoinStatus getUserJoinStatus(Context context) {
        // アクセストークンを保持しているかチェック
        boolean hasRikuponAccessToken = SharedPreferencesUtils.hasRikuponAccessToken(context);

        // DBに保存されたユーザ情報を取得
        UserInfoDao userInfoDao = new UserInfoDao(context);
        // The status is decided in priority order. A stored access token means LOGIN even without
        // a user row. Otherwise a stored user row means NOT_LOGIN, which works because logout
        // keeps user info. With neither, the result is NEVER_LOGIN.
        UserInfoEntity userInfo =userInfoDao.getUserInfoEntity();

        UserJoinStatus ret;

        // ログイン中の場合
        if (hasRikuponAccessToken) {

            ret = UserJoinStatus.LOGIN;
        // 過去にログインしていたが未ログインの場合
        } else if (userInfo != null){

            ret = UserJoinStatus.NOT_LOGIN;
        // 会員情報を取得したことがない場合
        } else {

            ret = UserJoinStatus.NEVER_LOGIN;
        }
        return ret;
    }

    /**
     * 文字列を元に、ラベルと値のテキストビューの表示切り替えを行う。<br>
     * null, 空の場合は、ラベル＋値を非表示とする。
     * @param label ラベル
     * @param textView 値のテキストビュー
     * @param str 値となる文字列
     */
    public static void setVisibilityLabelAndContentsText(TextView label, TextView textView, String str) {
        // A null or empty str hides both views; otherwise both become visible and the value view
        // gets the text. Either view may be null and is then skipped.
        if (MajibuUtils.isEmptyString(str)) {
            if (label != null) {
                label.setVisibility(View.GONE);
            }
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
        }
        else {
            if (label != null) {
                label.setVisibility(View.VISIBLE);
            }
            if (textView != null) {
                textView.setText(str);
                textView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * シェア促進ローカル通知を登録する
     *
     * @param activity
     * @param shubetsuCd
     * @param localPushId
     */
    public static void registerShareQueLocalNotification(Activity activity,
            String shubetsuCd,
            String localPushId) {

        // Schedules one share reminder alarm. The title and message come from the common shubetsu
        // strings, while the enable flag and wait time come from shubetsuCd's strings. Nothing is
        // scheduled unless push_sns_enable is exactly "1" and push_sns_wait_minutes is present.
        LogUtil.d(TAG, "registerShareQueLocalNotification");

        // 通知を送信するための時間を設定する
        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

        // お知らせ情報の共通情報
        final String TITLE = MajibuUtils.getMajiStrings(activity.getString(R.string.shubetsucd_common), "push_sns_list_title");
        final String MESSAGE = MajibuUtils.getMajiStrings(activity.getString(R.string.shubetsucd_common), "push_sns_message");

        // 通知が有効かを確認する
        final String PUSH_SNS_ENABLE = MajibuUtils.getMajiStrings(shubetsuCd, "push_sns_enable");

        // 待ち時間も必須項目のためチェック
        final String PUSH_SNS_WAIT_MINUTES = MajibuUtils.getMajiStrings(shubetsuCd, "push_sns_wait_minutes");
        if (MajibuUtils.isEmptyString(PUSH_SNS_ENABLE) || MajibuUtils.isEmptyString(PUSH_SNS_WAIT_MINUTES)) {
            return;
        }
        // 通知無効の場合は処理を行わない
        if ("1".equals(PUSH_SNS_ENABLE) == false) {
            return;
        }

        // Every share reminder uses notification ID 0 and request code 0, and FLAG_CANCEL_CURRENT
        // replaces any earlier PendingIntent. Registering again, even for another shubetsu,
        // therefore replaces the pending reminder instead of adding a second one.
        Intent alarmIntent = new Intent(activity, AlarmReceiver.class);

        // 個別のお知らせ情報 (共通値としてID=0とする)
        alarmIntent.putExtra("local_notification_id", 0);
        alarmIntent.putExtra("local_notification_title", TITLE);
        alarmIntent.putExtra("local_notification_message", MESSAGE);

        // SDK 31以上は可変性の指定が必要なためフラグを切り替える
        int flags = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_CANCEL_CURRENT
                : PendingIntent.FLAG_CANCEL_CURRENT;

        // アラームセットする時刻を設定
        try {
            // The wait is split into whole hours and remaining minutes, so 90 becomes 1 hour and
            // 30 minutes, which getLocalPushSendTimeInMillis adds to now. A non-numeric wait
            // throws here, and the catch cancels the matching broadcast, leaving no reminder
            // scheduled.
            int minutes = Integer.parseInt(PUSH_SNS_WAIT_MINUTES);
            int hourOfDay = minutes / 60;
            int milliMinutes = minutes % 60;

            long sendTime = getLocalPushSendTimeInMillis(activity, hourOfDay, milliMinutes);

            PendingIntent pendingIntent = PendingIntent.getBroadcast(activity.getApplicationContext(), 0,
                    alarmIntent, flags);

            // RTC_WAKEUP fires at a wall-clock time even while the device sleeps, and set lets the
            // system defer delivery somewhat. After scheduling, the registration time and send
            // time are saved in the notification management JSON, which logout clears.
            am.set(AlarmManager.RTC_WAKEUP, sendTime, pendingIntent);

            // 通知管理jsonを保持
            SharedPreferencesUtils.registerNotificationManageJson(
                    activity.getApplicationContext(),
                    shubetsuCd,
                    localPushId,
                    String.valueOf(System.currentTimeMillis()),
                    String.valueOf(sendTime));
        }
        catch (Exception e) {
            // アラーム登録失敗時はアラームをキャンセルさせる
            am.cancel(PendingIntent.getBroadcast(activity.getApplicationContext(), 0,
                    alarmIntent, flags));
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * マジ情報からローカル通知を登録する。<br>
     * LocalPush テーブルから取得した通知のうち、送信条件を満たすものを登録する。
     *
     * @param activity
     * @param shubetsuCd
     */
    public static void registerLocalNotification(Activity activity,
            String shubetsuCd)
    {
        // Schedules one alarm for each LocalPush row of the shubetsu whose conditions pass
        // checkLocalPushCondition; nothing is scheduled when the maji row is missing. The title is
        // built from local_push_title_format and the maji title, and the message comes from the
        // row.
        LogUtil.d(TAG, "registerLocalNotification");

        // 通知を送信するための時間を設定する
        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

        // マジ情報が取得できない場合は登録しない
        MajiInfosDao majiInfosDao = new MajiInfosDao(activity);
        MajiInfosEntity majiInfosEntity = majiInfosDao.getMajiInfosEntityByShubetsuCd(shubetsuCd);
        if (majiInfosEntity == null) {
            return;
        }

        // LocalPush から各パラメータを取得して登録する
        LocalPushDao localPushDao = new LocalPushDao(activity);
        for (LocalPushEntity localPushEntity : localPushDao.getLocalPushEntitiesByShubetsuCd(shubetsuCd)) {
            if (checkLocalPushCondition(activity, localPushEntity)) {
                // waitMinutes is split into hours and minutes the same way as in
                // registerShareQueLocalNotification; 150 gives 2 hours and 30 minutes.
                int waitMinutes = localPushEntity.getWaitMinutes();
                int waitHourOfDay = waitMinutes / 60;
                int waitMilliMinutes = waitMinutes % 60;

                Intent alarmIntent = new Intent(activity, AlarmReceiver.class);

                // 個別のお知らせ情報
                alarmIntent.putExtra("local_notification_id",
                        localPushEntity.getLocalPushId());
                alarmIntent.putExtra(
                        "local_notification_title",
                        activity.getString(R.string.local_push_title_format,
                                majiInfosEntity.getMajiTitle()));
                alarmIntent.putExtra("local_notification_message",
                        localPushEntity.getPushMessage());

                // SDK 31以上は可変性の指定が必要なためフラグを切り替える
                int flags = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                        ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_CANCEL_CURRENT
                        : PendingIntent.FLAG_CANCEL_CURRENT;

                // アラームセットする時刻を設定
                try {
                    // The local push ID is both the notification ID extra and the request code, so
                    // each row gets its own alarm, and registering the same ID again replaces its
                    // earlier alarm through FLAG_CANCEL_CURRENT. On Android 12 (API 31) and later
                    // a PendingIntent must declare its mutability, hence FLAG_MUTABLE there. On
                    // any exception the matching broadcast is cancelled.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(activity.getApplicationContext(),
                            localPushEntity.getLocalPushId(), alarmIntent, flags);
                    am.set(AlarmManager.RTC_WAKEUP,
                            getLocalPushSendTimeInMillis(activity, waitHourOfDay, waitMilliMinutes), pendingIntent);
                }
                catch (Exception e) {
                    // アラーム登録失敗時はアラームをキャンセルさせる
                    am.cancel(PendingIntent.getBroadcast(activity.getApplicationContext(),
                            localPushEntity.getLocalPushId(), alarmIntent, flags));
                    LogUtil.e(TAG, e.getMessage(), e);
                }
            }
        }
    }

    /**
     * ローカル通知の送信条件チェック
     *
     * @param activity
     * @param localPushEntity ローカルプッシュEntity
     * @return true: 送信アリ, false: 送信しない
     */
    private static boolean checkLocalPushCondition(Activity activity,
            LocalPushEntity localPushEntity) {

        // A push passes only if, for every condition row, the count of main coupon history
        // matching that condition lies between minHitCount and maxHitCount inclusive. A push with
        // no condition rows passes. Example: min 1 and max 3 accept counts 1, 2 and 3 and reject 0
        // and 4.
        LocalPushConditionDao localPushConditionDao = new LocalPushConditionDao(activity);

        for (final LocalPushConditionEntity localPushConditionEntity :
            localPushConditionDao.getLocalPushConditionEntitiesByLocalPushId(
                    localPushEntity.getLocalPushId())) {

            int countMainCoupon = MajibuCouponUtil.getCountMainCouponHistoryByShubetsuCdAndSqlCondition(
                    activity, localPushConditionEntity);

            // メインクーポン保持数条件判定
            if (countMainCoupon > localPushConditionEntity.getMaxHitCount()
                    || countMainCoupon < localPushConditionEntity.getMinHitCount()) {
                return false;
            }
        }

        return true;
    }


    /**
     * 登録するローカル通知の発動時刻(ミリ秒単位)を求める<br>
     * 「お知らせ停止時間」に該当する場合は補正を行う
     *
     * @param hourOfDay
     * @param milliMinutes
     * @return
     */
    private static long getLocalPushSendTimeInMillis(
        Activity activity, int hourOfDay, int milliMinutes) {

        // Starts from now. Outside the quiet hours the wait is added, and if that lands after the
        // next quiet-hours start the alarm moves to that start instead. Inside the quiet hours the
        // alarm goes to the quiet-hours end. Trace with quiet hours 22:00 to 08:00: at 20:00 a
        // 3-hour wait gives 23:00, which is after 22:00, so the alarm is set for 22:00 today. At
        // 23:00 the end would be today's 08:00, which has already passed, so the alarm is set for
        // 08:00 tomorrow.
        Calendar now = Calendar.getInstance();
        Calendar after = Calendar.getInstance();

        if (MajibuUtils.isUsableLocalNotificationTime(activity, Calendar.getInstance())) {
            after.add(Calendar.HOUR, hourOfDay);
            after.add(Calendar.MINUTE, milliMinutes);

            // 送信時間が次の通信禁止開始時刻を超えた場合は禁止開始時刻に送信するようにする
            if (after.after(MajibuUtils.getNextExceptTimeStartDate(activity))) {
                LogUtil.d(TAG, "getLocalPushSendTimeInMillis : \u9001\u4fe1\u4e88\u5b9a\u6642\u9593\u304c\u7981\u6b62\u6642\u9593\u958b\u59cb\u6642\u523b\u3092\u8d85\u3048\u3066\u3044\u308b\u3000\u9001\u4fe1\u6642\u9593\u3092\u7981\u6b62\u6642\u9593\u958b\u59cb\u6642\u9593\u306b\u3059\u308b");
                // Setting today's date with the start time, and adding a day if that time has
                // passed, gives the same next start that getNextExceptTimeStartDate computes.
                int[] exceptTimeStart = strTimeToIntArray(
                        getMajiStrings(activity.getString(R.string.shubetsucd_common),
                                "push_sns_except_time_start"));

                // 当日の通信禁止開始時刻に補正
                after.set(now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH),
                        exceptTimeStart[0],
                        exceptTimeStart[1],
                        0);

                // 補正後の時刻が現在時刻より前の場合は翌日の通信禁止開始時刻にする
                if (after.before(now)) {
                    after.add(Calendar.DAY_OF_MONTH, 1);
                }
            }
            else {
                LogUtil.d(TAG, "getLocalPushSendTimeInMillis : \u4e88\u5b9a\u901a\u308a\u306e\u6642\u523b\u306b\u914d\u4fe1");
            }
        }
        // 「お知らせ通信禁止時間」現在禁止時間中の場合は補正を行う
        else {
            LogUtil.d(TAG, "getLocalPushSendTimeInMillis : \u7981\u6b62\u6642\u9593\u4e2d \u9001\u4fe1\u6642\u9593\u3092\u7981\u6b62\u6642\u9593\u7d42\u4e86\u6642\u523b\u306b\u3059\u308b");
            int[] exceptTimeEnd = strTimeToIntArray(
                    getMajiStrings(activity.getString(R.string.shubetsucd_common),
                            "push_sns_except_time_end"));

            // 当日の通信禁止終了時刻に補正
            after.set(now.get(Calendar.YEAR),
                    now.get(Calendar.MONTH),
                    now.get(Calendar.DAY_OF_MONTH),
                    exceptTimeEnd[0],
                    exceptTimeEnd[1],
                    0);

            // 補正後の時刻が現在時刻より前の場合は次の日に通知するようにする
            if (after.before(now)) {
                after.add(Calendar.DAY_OF_MONTH, 1);
            }
        }

        // デバッグ環境の場合は送信予定時刻を表示
        if (MajibuUtils.isDebuggable(activity)) {

            // 表示確認用アラーム表示時刻
            final String dispAlartDate = "\u30c7\u30d0\u30c3\u30b0\u78ba\u8a8d\u7528 \u30a2\u30e9\u30fc\u30e0\u8868\u793a\u4e88\u5b9a\u6642\u523b:" + (after.get(Calendar.MONTH) + 1) + "\u6708" + after.get(Calendar.DAY_OF_MONTH) + "\u65e5" + after.get(Calendar.HOUR_OF_DAY) + "\u6642" + after.get(Calendar.MINUTE) + "\u5206";
            // The planned time is logged and shown in a short toast only when isDebuggable is
            // true.
            LogUtil.d(TAG, "registerLocalNotification " + dispAlartDate);
            Toast.makeText(activity, dispAlartDate, Toast.LENGTH_SHORT).show();
        }

        // after時刻をミリ秒単位にして返す
        return after.getTimeInMillis();
    }

    /**
     * 指定時刻がお知らせ通信禁止時間の範囲外かどうかを判定する
     *
     * @param activity
     * @param compare 判定する時刻
     * @return true:範囲外 false:範囲内
     */
    private static boolean isUsableLocalNotificationTime(Context activity, Calendar compare) {

        // 通信禁止開始時刻、終了時刻を取得
        String strExceptTimeStart = getMajiStrings(activity.getString(R.string.shubetsucd_common), "push_sns_except_time_start");
        String strExceptTimeEnd = getMajiStrings(activity.getString(R.string.shubetsucd_common), "push_sns_except_time_end");

        int[] exceptTimeStart = strTimeToIntArray(strExceptTimeStart);
        int[] exceptTimeEnd = strTimeToIntArray(strExceptTimeEnd);

        // 現在時刻を取得
        Calendar now = Calendar.getInstance();

        // 当日の開始・終了時刻を作成する
        Calendar startTime = Calendar.getInstance();
        Calendar endTime = Calendar.getInstance();
        startTime.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), exceptTimeStart[0], exceptTimeStart[1], 0);
        endTime.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), exceptTimeEnd[0], exceptTimeEnd[1], 0);

        // 通信禁止開始時刻よりも通信禁止終了時刻の時分の値が小さい場合は通信禁止が日またぎになる
        // ex) 禁止が22:00 ～ 10:00などの場合
        if (endTime.before(startTime)) {

            // 当日00:00～通信禁止終了時刻の範囲を作る
            Calendar todayStartTime = Calendar.getInstance();
            // When the end is earlier than the start, the window wraps past midnight and is split
            // into three ranges: today 00:00 to today's end, today's start to tomorrow 00:00, and
            // tomorrow 00:00 to tomorrow's end. For 22:00 to 08:00 these are 00:00 to 08:00, 22:00
            // to 24:00, and 24:00 to 08:00 the next day. A compare of 23:30 today falls in the
            // second range and returns false.
            Calendar todayEndTime = Calendar.getInstance();
            todayStartTime.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            todayEndTime.setTime(endTime.getTime());

            // 今日の通信禁止開始時刻～明日の0:00の範囲を作る
            Calendar afterStartTime = Calendar.getInstance();
            Calendar afterEndTime = Calendar.getInstance();
            afterStartTime.setTime(startTime.getTime());
            afterEndTime.setTime(todayStartTime.getTime());
            afterEndTime.add(Calendar.DAY_OF_MONTH, 1);

            // 明日の0:00～明日の禁止終了時刻の範囲を作る
            Calendar nextStartTime = Calendar.getInstance();
            Calendar nextEndTime = Calendar.getInstance();
            nextStartTime.setTime(afterEndTime.getTime());
            nextEndTime.setTime(todayEndTime.getTime());
            nextEndTime.add(Calendar.DAY_OF_MONTH, 1);

            if (compare.after(todayStartTime) && compare.before(todayEndTime)) {
                LogUtil.d(TAG, "isUsableLocalNotificationTime except time A");
                return false;
            }
            else if (compare.after(afterStartTime) && compare.before(afterEndTime)) {
                LogUtil.d(TAG, "isUsableLocalNotificationTime except time B");
                return false;
            }
            else if (compare.after(nextStartTime) && compare.before(nextEndTime)) {
                LogUtil.d(TAG, "isUsableLocalNotificationTime except time C");
                return false;
            }
        }
        else {
            // 当日開始時刻 ～当日終了時刻の間かを確認
            if (compare.after(startTime) && compare.before(endTime)) {
                // Same-day window, for example 12:00 to 14:00: only times strictly between start
                // and end are blocked.
                LogUtil.d(TAG, "isUsableLocalNotificationTime except time D");
                return false;
            }
        }

        return true;
    }

    /**
     * 次の通信禁止開始時刻を取得する
     *
     * @return
     */
    private static Calendar getNextExceptTimeStartDate(Context activity) {

        // 通信禁止開始時刻を取得
        String strExceptTimeStart = getMajiStrings(activity.getString(R.string.shubetsucd_common), "push_sns_except_time_start");
        // Returns today's quiet-hours start, or tomorrow's if now is already past it. With a start
        // of 22:00, a call at 21:00 gives 22:00 today and a call at 22:30 gives 22:00 tomorrow.
        int[] exceptTimeStart = strTimeToIntArray(strExceptTimeStart);

        // 現在時刻を取得
        Calendar now = Calendar.getInstance();

        // 開始時刻を作成する
        Calendar startTime = Calendar.getInstance();
        startTime.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), exceptTimeStart[0], exceptTimeStart[1], 0);

        // 既に設定時間を経過しているかを調べる　経過済みの場合は翌日
        if (now.after(startTime)) {
            startTime.add(Calendar.DATE, 1);
        }

        return startTime;
    }

    /**
     * ログアウト処理
     *
     * @param activity
     */
    public static void logout(Activity activity) {
        // Steps in order: mark logged out and set the launch-login flag, reset every entry row to
        // not entered, delete all coupon history and clear the main coupon used flag, remove the
        // access token, then clear the notification management JSON. User info stays, which is
        // what lets getUserJoinStatus report NOT_LOGIN afterwards. Alarms already given to
        // AlarmManager are not cancelled by this method.
        SharedPreferencesUtils.saveLoginManage(activity, false);
        SharedPreferencesUtils.saveLaunchLogin(activity.getApplicationContext(), true);

        // 未エントリに更新
        LogUtil.d(TAG, "\u672a\u30a8\u30f3\u30c8\u30ea\u66f4\u65b0");
        new MajiEntryInfosDao(activity).updateNoEntry();

        // 会員情報は削除しない
        LogUtil.d(TAG, "\u4f1a\u54e1\u60c5\u5831\u524a\u9664\u306f\u524a\u9664\u3057\u306a\u3044");

        // クーポン履歴情報削除
        new CouponHistoryDao(activity).deleteAll();

        // メインクーポン利用済みフラグもクリア
        SharedPreferencesUtils.saveCouponUsedFlag(activity, false);
        LogUtil.d(TAG, "\u30af\u30fc\u30dd\u30f3\u5c65\u6b74\u60c5\u5831\u5168\u524a\u9664");

        LogUtil.d(TAG, "\u30a2\u30af\u30bb\u30b9\u30c8\u30fc\u30af\u30f3\u524a\u9664");
        SharedPreferencesUtils.removeRikuponAccessToken(activity);

        // 通知管理jsonの削除
        LogUtil.d(TAG, "\u30b7\u30a7\u30a2\u30ad\u30e5\u30fc\u7ba1\u7406\u60c5\u5831\u524a\u9664");
        SharedPreferencesUtils.clearNotificationManageJson(activity);

    }

    /**
     * JSONをパースする。
     * @param inputStream [in] 元となるJSONストリーム
     * @param clazz [in] パースするベースとなるクラス
     * @param checkNull [in] 結果が null の場合に例外とするか
     * @param <T> 処理後のクラスの型
     * @return T 処理後オブジェクトを返却
     */
    public static <T> T parseJson(InputStream inputStream, Class<T> clazz, boolean checkNull)
            throws ResponseJsonParseException {
        // Decodes the stream as UTF-8 into clazz with a new Gson instance. Syntax, I/O and
        // encoding errors are all rethrown as ResponseJsonParseException. With checkNull set, a
        // null result, such as from an empty stream, is rethrown the same way. The stream is not
        // closed here, so the caller stays responsible for it.
        T t = null;
        Gson gson = new Gson();
        InputStreamReader in = null;
        try {
            in = new InputStreamReader(inputStream, "UTF-8");
            t = gson.fromJson(in, clazz);
        } catch (JsonSyntaxException e) {
            LogUtil.e(TAG, "setJson() JsonSyntaxException", e);
            throw new ResponseJsonParseException(e);
        } catch (JsonIOException e) {
            LogUtil.e(TAG, "setJson() JsonIOException", e);
            throw new ResponseJsonParseException(e);
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(TAG, "setJson() UnsupportedEncodingException", e);
            throw new ResponseJsonParseException(e);
        }

        if (checkNull && (t == null)) {
            throw new ResponseJsonParseException("parse result is null.");
        }

        return t;
    }

    /**
     * リモートプッシュ送信条件チェック
     *
     * @param context
     * @param userJoinType ユーザの会員種類 固定文字列 ("login", "logout")
     * @param shubetsuCds エントリしている種別コード(カンマ区切り)
     * @param birthdayFrom 対象生年月日開始日
     * @param birthdayTo 対象生年月日終了日
     * @return true: 送信アリ, false: 送信しない
     */
    public static boolean checkSdsCondition(Context context,
            String userJoinType, String shubetsuCds, String birthdayFrom, String birthdayTo) {

        // Each check below can only reject. "login" requires an access token and "logout" requires
        // none, compared case-insensitively; any other value skips the login check.
        if("login".equalsIgnoreCase(userJoinType)){
            if(SharedPreferencesUtils.hasRikuponAccessToken(context) == false) {
                return false;
            }
        }else if("logout".equalsIgnoreCase(userJoinType)){
            if(SharedPreferencesUtils.hasRikuponAccessToken(context) == true) {
                return false;
            }
        }

        // A non-empty comma list requires at least one listed code whose entry row has a status
        // other than 0. The split does not trim, so "A, B" looks up " B" with its leading space.
        if (!MajibuUtils.isEmptyString(shubetsuCds)) {
            boolean isEntry = false;
            String[] shubetsuCdArray = shubetsuCds.split(",");
            for (String shubetsuCd : shubetsuCdArray) {
                MajiEntryInfosDao majiEntryInfosDao = new MajiEntryInfosDao(context);
                final MajiEntryInfosEntity majiEntryEntity =
                        majiEntryInfosDao.getMajiEntryEntityByShubetsuCd(shubetsuCd);
                if (majiEntryEntity != null && majiEntryEntity.getStatus() != 0) {
                    // 1つでもエントリしていればOK
                    isEntry = true;
                }
            }

            // 全指定種別コードでエントリしていない場合は送信しない
            if(!isEntry) {
                return false;
            }
        }

        // 両方空の場合すべてのユーザに送る条件
        if (!MajibuUtils.isEmptyString(birthdayFrom) || !MajibuUtils.isEmptyString(birthdayTo)) {

            // If either birthday bound is set, the user row must exist. Both bounds are inclusive,
            // so a birthday equal to birthdayFrom or birthdayTo passes. The user's birthday and
            // the bounds use different format resources, and a value that fails to parse becomes 0
            // through getDateFromString and is compared as the epoch. With both bounds empty,
            // every user passes this part.
            final UserInfoDao userInfoDao = new UserInfoDao(context);
            final UserInfoEntity userInfoEntity = userInfoDao.getUserInfoEntity();

            if(userInfoEntity == null) {
                // 会員情報がない場合はNG
                return false;
            }

            if (!MajibuUtils.isEmptyString(birthdayFrom)) {

                // ユーザーの年月日をエポックに変換
                final long userBirthday = MajibuUtils.getDateFromString(context.getString(R.string.format_user_info_birthday), userInfoEntity.getBirthday());
                // 対象生年月日開始日をエポックに変換
                final long fromBirthday = MajibuUtils.getDateFromString(context.getString(R.string.format_input_birthday), birthdayFrom);

                // ユーザーの年月日が対象生年月日開始日より前の場合はNG
                if (userBirthday < fromBirthday) {
                    return false;
                }
            }
            if (!MajibuUtils.isEmptyString(birthdayTo)) {

                // 対象生年月日終了日をエポックに変換
                final long toBirthday = MajibuUtils.getDateFromString(context.getString(R.string.format_input_birthday), birthdayTo);
                // ユーザーの年月日をエポックに変換
                final long userBirthday = MajibuUtils.getDateFromString(context.getString(R.string.format_user_info_birthday), userInfoEntity.getBirthday());

                // ユーザーの年月日が対象生年月日終了日より後の場合はNG
                if (userBirthday > toBirthday) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * 現在の日付(有効期間形式)を取得する
     * @param context
     * @return
     */
    public static String getCurrentDateString(Context context) {
        // Formats now with the format_input_valid_term resource pattern. When a server date is
        // saved and parses, that date is used instead of the device time; a parse failure is
        // logged and the device-time string is kept.
        SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.format_input_valid_term), Locale.JAPAN);
        String strNow = sdf.format(System.currentTimeMillis());

        // サーバの時刻が取得できている場合はサーバの時刻を使う
        final String sharedServerTime = SharedPreferencesUtils.getServerDate(context);

        if(!StringUtil.isEmpty(sharedServerTime)){
            SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPAN);
            try {
                strNow = sdf.format((serverFormat.parse(sharedServerTime)).getTime());
            }catch(Exception e){
                LogUtil.d(TAG, "ParseException : " + e);
            }
        }
        return strNow;
    }

    /**
     * Serverからの日付を誕生日のフォーマットにして返す
     * @param context
     * @param serverDate
     * @return
     */
    public static String convertServerDateToBirthday(Context context, String serverDate) {
        // Reformats a yyyy-MM-dd HH:mm:ss server date with the format_input_birthday pattern;
        // empty input or a parse failure returns an empty string.
        SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.format_input_birthday), Locale.JAPAN);
        String strNow = "";
        if(!StringUtil.isEmpty(serverDate)){
            SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPAN);
            try {
                strNow = sdf.format((serverFormat.parse(serverDate)).getTime());
            }catch(Exception e){
                LogUtil.d(TAG, "ParseException : " + e);
            }
        }
        return strNow;
    }

    /**
     * 受け取ったお知らせ情報でお知らせテーブルを更新する
     * @param context
     * @param noticeInfos
     */
    public static void updateSdsDb(Context context, List<NotificationUtil.AppNotificationInfo> noticeInfos) {
        // A null or empty list deletes every stored notice. Otherwise each notice is inserted or
        // updated by its number, and then the full list of received numbers is passed to
        // deleteByNotificationNo.
        SdsNotificationsDao sdsNotificationsDao = new SdsNotificationsDao(context);
        List<String> unusableNoticeNums = new ArrayList<String>();
        if (noticeInfos == null || noticeInfos.isEmpty()) {
            // 受け取り0件の場合は全削除
            sdsNotificationsDao.deleteAll();
        } else{
            for (NotificationUtil.AppNotificationInfo info : noticeInfos) {

                // NOTICE_NO
                int noticeNo = info.number;

                // NOTICE_CATEGORY
                String noticeCategory = info.getProperty("category");

                // NOTICE_TITLE
                String noticeTitle =info.getProperty("title");

                // NOTICE_CONTENT
                String noticeContent =info.getProperty("content");

                // VALID_TERM_FROM
                String noticeValidTermFrom = String.valueOf(info.termFrom.getTime());

                // IMPORTANCE_TYPE
                String noticeImportanceType = info.getProperty("importance");

                // MEMBER_TYPE
                String noticeMemberType = info.getProperty("memberType");

                // SHUBETSUCD
                String noticeShubetsuCd = info.getProperty("shubetsuCd");

                // BIRTHDAY_FROM
                String noticeBirthdayFrom = info.getProperty("birthdayFrom");

                // BIRTHDAY_TO
                String noticeBirthdayTo = info.getProperty("birthdayTo");

                // The start of the validity term is stored as epoch milliseconds in a string.
                // Importance defaults to 2 when the property is missing or is not all digits: "3"
                // gives 3, while "x" keeps 2.
                int iNoticeImportanceType = 2;
                if(noticeImportanceType != null) {
                    if(TextUtils.isDigitsOnly(noticeImportanceType)){
                        iNoticeImportanceType = Integer.parseInt(noticeImportanceType);
                    }
                }

                sdsNotificationsDao.insertOrUpdate(
                        noticeNo,
                        noticeCategory,
                        noticeTitle,
                        noticeContent,
                        noticeValidTermFrom,
                        iNoticeImportanceType,
                        noticeMemberType,
                        noticeShubetsuCd,
                        noticeBirthdayFrom,
                        noticeBirthdayTo);

                // 受け取った通知番号を保持する
                unusableNoticeNums.add(String.valueOf(noticeNo));
            }
            sdsNotificationsDao.deleteByNotificationNo(unusableNoticeNums);
        }
    }


    /**
     * マジの対象生年月日かを確認する。<br>
     * 対象生年月日の範囲外の場合はfalseを返す。
     *
     * @param context
     * @param userInfoEntity ユーザー情報Entity
     * @param majiInfosEntity マジの対象生年月日を取得するマジ情報Entity
     * @param placeDetailEntity 店舗詳細Entity
     * @return true: 対象範囲内。 false: 範囲外。
     */
    public static boolean isTargetAgeMaji(final Context context,
            final UserInfoEntity userInfoEntity, MajiInfosEntity majiInfosEntity,
            PlaceDetailEntity placeDetailEntity) {
        // 会員の生年月日
        if (userInfoEntity == null || TextUtils.isEmpty(userInfoEntity.getBirthday())) {
            // A missing user or birthday means the user is not a target. The range check is
            // inclusive, so birthdays equal to the start or end bound pass.
            return false;
        }

        // 会員の生年月日をミリ秒に変換
        long birthday = MajibuUtils.getMilliseconds(userInfoEntity.getBirthday(),
                context.getString(R.string.format_user_info_birthday));

        // まじの対象生年月日終了日
        String birthdayEnd;

        // GOLF_PLUS かつ店舗のフラグが立っている場合は対象生年月日終了日を1年前にする
        if (MajibuConstants.MajiShubetsu.getMajiShubetsu(context, majiInfosEntity.getShubetsuCd()) == MajibuConstants.MajiShubetsu.GOLF_PLUS
                && placeDetailEntity.getOther10().equals("1")) {

            // For GOLF_PLUS with the place's other10 equal to "1", the end bound moves one year
            // earlier, so the user must be born at least a year before the stored end.
            // placeDetailEntity is read only when the maji is GOLF_PLUS and must be non-null then.
            // An end bound that cannot be parsed here makes the method return false.
            Calendar cal = Calendar.getInstance();

            try {
                SimpleDateFormat toDate = new SimpleDateFormat(context.getString(R.string.format_input_birthday), Locale.JAPAN);
                cal.setTime(toDate.parse(majiInfosEntity.getBirthdayEnd()));
                cal.add(Calendar.YEAR, -1);
                birthdayEnd = toDate.format(cal.getTime());
            }
            catch (ParseException e) {
                LogUtil.e(TAG, e.getMessage(), e);
                return false;
            }
        } else {
            birthdayEnd = majiInfosEntity.getBirthdayEnd();
        }

        // 生年月日終了日をミリ秒に変換
        final long birthdayEndMilliSecond = MajibuUtils.getMilliseconds(birthdayEnd,
                context.getString(R.string.format_input_birthday));
        // 生年月日終了日より会員の生年月日が後の場合
        if (birthday > birthdayEndMilliSecond) {
            // Unparseable dates come back from getMilliseconds as Long.MIN_VALUE. Such a user
            // birthday never exceeds the end bound, but it fails the start check unless that bound
            // is unparseable too. An unparseable end bound rejects every parsed birthday.
            LogUtil.d(TAG, "isTargetAgeMaji \u4f1a\u54e1\u306e\u751f\u5e74\u6708\u65e5\u304c\u30de\u30b8\u306e\u5bfe\u8c61\u751f\u5e74\u6708\u65e5\u7d42\u4e86\u65e5\u3088\u308a\u5f8c");
            return false;
        }

        // 生年月日開始日をミリ秒に変換
        final long birthdayStartMilliSecond = MajibuUtils.getMilliseconds(majiInfosEntity.getBirthdayStart(),
                context.getString(R.string.format_input_birthday));
        // 生年月日開始日より会員の生年月日が前の場合
        if (birthday < birthdayStartMilliSecond) {
            LogUtil.d(TAG, "isTargetAgeMaji \u4f1a\u54e1\u306e\u751f\u5e74\u6708\u65e5\u304c\u30de\u30b8\u306e\u5bfe\u8c61\u751f\u5e74\u6708\u65e5\u958b\u59cb\u65e5\u3088\u308a\u524d");
            return false;
        }

        LogUtil.d(TAG, "isTargetAgeMaji \u4f1a\u54e1\u306e\u751f\u5e74\u6708\u65e5\u304c\u30de\u30b8\u306e\u5bfe\u8c61\u751f\u5e74\u6708\u65e5\u958b\u59cb\u65e5\u4ee5\u964d\u3001\u5bfe\u8c61\u751f\u5e74\u6708\u65e5\u7d42\u4e86\u65e5\u4ee5\u524d");
        return true;
    }

    /**
     * ステータスバーの色を設定する
     *
     * @param activity アクティビティ
     */
    public static void setStatusBarColor(Activity activity) {

        // The status bar color shows only when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and
        // FLAG_TRANSLUCENT_STATUS is cleared; without both steps, setStatusBarColor has no visible
        // effect.
        Window window = activity.getWindow();

        // ツールバー見た目の設定
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // The color follows the shubetsu in the shared maji state. An empty or common code uses
        // status_bar_common_color, and any other code uses the main color of its MajiColorPattern.
        String shubetsuCd = MajibuApplication.getMajiState().getShubetsuCd();

        // 種別コードが不明or共通の場合は、共通のカラーを入れる
        if (MajibuUtils.isEmptyString(shubetsuCd)
                || (activity.getString(R.string.shubetsucd_common).equals(shubetsuCd))) {
            // ステータスバーの色
            window.setStatusBarColor(
                    ContextCompat.getColor(activity, R.color.status_bar_common_color));
        }
        else {
            MajibuConstants.MajiColorPattern majiColorPattern = MajibuConstants.MajiColorPattern.colorPatternOf(activity, shubetsuCd);
            // ステータスバーの色
            window.setStatusBarColor(majiColorPattern.getMainColor(activity));
        }
    }

    /**
     * ステータスバーの色を設定する
     *
     * @param activity  アクティビティ
     * @param color     ステータスバーの色
     */
    public static void setStatusBarColor(Activity activity, int color) {

        // Same window flags as above, with an explicit color int rather than a resource ID.
        Window window = activity.getWindow();
        // ツールバー見た目の設定
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // ステータスバーの色
        window.setStatusBarColor(color);
    }

    /**
     * dpに変換された数値をpxに変換する
     *
     * @param context コンテキスト
     * @param dp      dp表記の数値
     * @return px表記の数値
     */
    public static int convertDpToPx(Context context, float dp) {
        // Multiplies by the display density and truncates toward zero: 16 dp at density 2.0 gives
        // 32 px, while 3 dp at 1.333 gives 3.999, returned as 3.
        float scale = context.getResources().getDisplayMetrics().density;
        int px = (int)(dp * scale);
        return px;
    }

    /**
     * 現在日付のサーバー日付を返却する
     *
     * @param context コンテキスト
     * @return サーバー日付 (本日)
     */
    public static String getTodaySererDateStr(Context context) {
        // Uses the saved server date, or the device time when none is saved, read as yyyy-MM-dd
        // HH:mm:ss; a saved value that does not parse returns null. When isDebuggable is true and
        // the coupon-calendar local-time preference is set, the device clock replaces that date.
        // Only the date part is returned.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String serverDateStr = SharedPreferencesUtils.getServerDate(context);
        Date serverDate = null;

        try {
            String baseDateStr = StringUtil.isEmpty(serverDateStr) ?
                    MajibuUtils.getCurrentDate()
                    : serverDateStr;

            serverDate = sdf.parse(baseDateStr);

        } catch (ParseException e) {
            LogUtil.e(TAG, "ParseException", e);
            return null;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(serverDate);

        // デバッグモードで「ローカル時間を使う」の設定がされてる場合、ローカル時間を使う
        if(MajibuUtils.isDebuggable(context) &&
                SharedPreferencesUtils.getCouponCalendarUseLocalTime(context)){
            calendar.setTimeInMillis(System.currentTimeMillis());

        }

        SimpleDateFormat inputDateForamt = new SimpleDateFormat("yyyy-MM-dd");
        return inputDateForamt.format(calendar.getTime());
    }

    /**
     * サーバー時刻の週の日曜日の日付を返す
     *
     * @param context コンテキスト
     * @return 基準時刻の週の日曜日
     */
    public static String getWeekStartDate(Context context) {
        // Same base date and debug override as getTodaySererDateStr, then moved back to the Sunday
        // of its week. DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so a Wednesday (4) moves
        // back 3 days and a Sunday stays where it is.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String serverDateStr = SharedPreferencesUtils.getServerDate(context);
        Date serverDate = null;

        try {
            String baseDateStr = StringUtil.isEmpty(serverDateStr) ?
                    MajibuUtils.getCurrentDate()
                    : serverDateStr;

            serverDate = sdf.parse(baseDateStr);

        } catch (ParseException e) {
            LogUtil.e(TAG, "ParseException", e);
            return null;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(serverDate);

        // デバッグモードで「ローカル時間を使う」の設定がされてる場合、ローカル時間を使う
        if(MajibuUtils.isDebuggable(context) &&
                SharedPreferencesUtils.getCouponCalendarUseLocalTime(context)){
            calendar.setTimeInMillis(System.currentTimeMillis());

        }

        // 本日の位置を取得
        int currentDayOfWeek = (calendar.get(Calendar.DAY_OF_WEEK) - 1);

        // 本日時刻を日曜日にずらす
        calendar.add(Calendar.DAY_OF_MONTH, (0 - currentDayOfWeek));

        SimpleDateFormat inputDateForamt = new SimpleDateFormat("yyyy-MM-dd");
        return inputDateForamt.format(calendar.getTime());
    }

    /**
     * サーバー時刻の週から指定週数後の土曜日の日付を返す
     *
     * @param context コンテキスト
     * @param afterWeekCount ずらす週数
     * @return 基準時刻の土曜日
     */
    public static String getWeekEndDate(Context context, int afterWeekCount) {
        // Moves forward 7 minus DAY_OF_WEEK days to reach Saturday, then adds afterWeekCount
        // weeks. A Wednesday (4) moves 3 days to Saturday, and with afterWeekCount 1 the result is
        // the Saturday after that. A Saturday stays where it is, and a negative count moves back
        // by weeks.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String serverDateStr = SharedPreferencesUtils.getServerDate(context);
        Date serverDate = null;

        try {
            String baseDateStr = StringUtil.isEmpty(serverDateStr) ?
                    MajibuUtils.getCurrentDate()
                    : serverDateStr;

            serverDate = sdf.parse(baseDateStr);

        } catch (ParseException e) {
            LogUtil.e(TAG, "ParseException", e);
            return null;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(serverDate);

        // デバッグモードで「ローカル時間を使う」の設定がされてる場合、ローカル時間を使う
        if(MajibuUtils.isDebuggable(context) &&
                SharedPreferencesUtils.getCouponCalendarUseLocalTime(context)){
            calendar.setTimeInMillis(System.currentTimeMillis());

        }

        // 本日の位置を取得
        int currentDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        // 基準日時をずらす量 (土曜日まで)
        int shiftDate = 7 - currentDayOfWeek;

        // 本日時刻を土曜日にずらす
        calendar.add(Calendar.DAY_OF_MONTH, shiftDate);

        // 週のズレ
        calendar.add(Calendar.WEEK_OF_MONTH, afterWeekCount);

        SimpleDateFormat inputDateForamt = new SimpleDateFormat("yyyy-MM-dd");
        return inputDateForamt.format(calendar.getTime());
    }

    /**
     * 基準となる日付から、指定週数ずらした週の月曜日を返す。<br>
     *
     * @param context コンテキスト
     * @param afterWeekCount ずらす週数
     * @param format 出力フォーマット
     * @return 指定週の月曜日
     */
    public static String getWeekStartMondayDate(Context context, int afterWeekCount, String format) {
        // The base time is set to 00:00:00 through the Date setters before use; the debug
        // local-time override replaces the whole value with now, time of day included.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String serverDateStr = SharedPreferencesUtils.getServerDate(context);
        Date serverDate = null;

        try {
            String baseDateStr = StringUtil.isEmpty(serverDateStr) ?
                    MajibuUtils.getCurrentDate()
                    : serverDateStr;

            serverDate = sdf.parse(baseDateStr);
            serverDate.setHours(0);
            serverDate.setMinutes(0);
            serverDate.setSeconds(0);

        } catch (ParseException e) {
            LogUtil.e(TAG, "ParseException", e);
            return null;
        }

        // Subtracts DAY_OF_WEEK minus 2 days to reach Monday. A Wednesday (4) goes back 2 days and
        // a Monday stays, but a Sunday (1) moves forward 1 day, so a Sunday maps to the following
        // Monday. afterWeekCount weeks are then added, and the result is formatted with the
        // caller's pattern.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(serverDate);

        // デバッグモードで「ローカル時間を使う」の設定がされてる場合、ローカル時間を使う
        if(MajibuUtils.isDebuggable(context) &&
                SharedPreferencesUtils.getCouponCalendarUseLocalTime(context)){
            calendar.setTimeInMillis(System.currentTimeMillis());

        }

        //(日-月-火-水-木-金-土) = (1-2-3-4-5-6-7)
        // 本日の位置を取得
        int currentDayOfWeek = (calendar.get(Calendar.DAY_OF_WEEK) - 2);

        // 本日時刻を月曜日にずらす
        calendar.add(Calendar.DAY_OF_MONTH, (0 - currentDayOfWeek));

        // 週のズレ
        calendar.add(Calendar.WEEK_OF_MONTH, afterWeekCount);

        SimpleDateFormat inputDateForamt = new SimpleDateFormat(format);
        return inputDateForamt.format(calendar.getTime());
    }

    /**
     * 基準となる日付時刻の週の日曜日から (指定週数 + 1) 週後の日曜日 23:59:59 を返す。<br>
     *
     * @param context コンテキスト
     * @param afterWeekCount ずらす週数
     * @return 日曜日の日時
     */
    public static String getWeekEndSundayDate(Context context, int afterWeekCount) {
        // The base time is set to 23:59:59, or replaced by now in the debug override. It moves
        // back 1 minus DAY_OF_WEEK days to that week's Sunday, then forward afterWeekCount + 1
        // weeks. With a count of 0 on a Wednesday, it goes back 3 days to Sunday, then one week
        // forward to the next Sunday at 23:59:59; starting on a Sunday, the result is exactly one
        // week later.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String serverDateStr = SharedPreferencesUtils.getServerDate(context);
        Date serverDate = null;

        try {
            String baseDateStr = StringUtil.isEmpty(serverDateStr) ?
                    MajibuUtils.getCurrentDate()
                    : serverDateStr;

            serverDate = sdf.parse(baseDateStr);
            serverDate.setHours(23);
            serverDate.setMinutes(59);
            serverDate.setSeconds(59);

        } catch (ParseException e) {
            LogUtil.e(TAG, "ParseException", e);
            return null;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(serverDate);

        // デバッグモードで「ローカル時間を使う」の設定がされてる場合、ローカル時間を使う
        if(MajibuUtils.isDebuggable(context) &&
                SharedPreferencesUtils.getCouponCalendarUseLocalTime(context)){
            calendar.setTimeInMillis(System.currentTimeMillis());

        }

        //(日-月-火-水-木-金-土) = (1-2-3-4-5-6-7)
        // 本日の位置を取得
        int currentDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        // 基準日時をずらす量 (日曜日まで)
        int shiftDate = 1 - currentDayOfWeek;

        // 本日時刻を日曜日にずらす
        calendar.add(Calendar.DAY_OF_MONTH, shiftDate);

        // 週のズレ + 1週間
        calendar.add(Calendar.WEEK_OF_MONTH, (afterWeekCount + 1));

        SimpleDateFormat inputDateForamt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return inputDateForamt.format(calendar.getTime());
    }

    /**
     * 現在日付から指定した日数後の 23:59:59 のサーバー日時を返却する
     *
     * @param context コンテキスト
     * @param afterDateCount ずらす日数
     * @return サーバー日時
     */
    public static String getDaysAfterDateStr(Context context, int afterDateCount) {
        // Adds afterDateCount days to the base date and sets the time to 23:59:59. The millisecond
        // field is set as well, but the output pattern has no milliseconds. afterDateCount 0 gives
        // the end of today.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String serverDateStr = SharedPreferencesUtils.getServerDate(context);
        Date serverDate = null;

        try {
            String baseDateStr = StringUtil.isEmpty(serverDateStr) ?
                    MajibuUtils.getCurrentDate()
                    : serverDateStr;

            serverDate = sdf.parse(baseDateStr);

        } catch (ParseException e) {
            LogUtil.e(TAG, "ParseException", e);
            return null;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(serverDate);

        // デバッグモードで「ローカル時間を使う」の設定がされてる場合、ローカル時間を使う
        if(MajibuUtils.isDebuggable(context) &&
                SharedPreferencesUtils.getCouponCalendarUseLocalTime(context)){
            calendar.setTimeInMillis(System.currentTimeMillis());

        }

        // 本日時刻を指定した日付にずらす
        calendar.add(Calendar.DAY_OF_MONTH, afterDateCount);

        // 時分秒を23時59分59秒に設定
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 99);

        SimpleDateFormat inputDateForamt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return inputDateForamt.format(calendar.getTime());
    }


    /**
     * 表示用の日時フォーマット済み文字列を取得する。
     * @param pDateStr [in] フォーマット前の日付文字列 Server Time Format -> yyyy-MM-dd HH:mm:ss
     * @return 整形した文字列 (フォーマットできなかった場合は NULL)
     */
    public static String getJmajiFormatDateString(final String pDateStr) {

        // Empty or null input returns an empty string, while a parse failure returns null. The
        // output is yyyy/MM/dd(E) HH:mm, where (E) is the weekday name formatted for the ja_JP_JP
        // locale.
        if (MajibuUtils.isEmptyString(pDateStr)) {
            return "";
        }

        final SimpleDateFormat sdf = new  SimpleDateFormat(SERVER_DATETIME_FORMAT);
        Date date;

        try {
            date = sdf.parse(pDateStr);
        }catch (Exception e) {
            LogUtil.e(TAG, "ParseException", e);
            return null;
        }

        final Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        final Locale locale_jp = new Locale("ja", "JP", "JP");
        final SimpleDateFormat inputDateForamt = new SimpleDateFormat("yyyy/MM/dd(E) HH:mm", locale_jp);
        return inputDateForamt.format(cal.getTime());
    }

    /**
     * 引数で指定された値をもとに　サーバー時刻フォーマット文字列を取り出す.
     *
     * @param year 年
     * @param month 月
     * @param day 日
     * @param hour 時
     * @param min 分
     * @param sec 秒
     * @return サーバー時刻フォーマット yyyy-MM-dd HH:mm:ss
     */
    public static String convertToServerDateFormat(int year, int month, int day, int hour, int min, int sec) {
        // month is one-based here and becomes Calendar's zero-based index through month - 1, so 12
        // means December. Out-of-range values roll over because Calendar is lenient; hour 24, for
        // example, becomes 00 of the next day.
        final Calendar cal = Calendar.getInstance();
        cal.set(year, month - 1, day, hour, min, sec);

        final SimpleDateFormat inputDateForamt = new SimpleDateFormat(SERVER_DATETIME_FORMAT);
        return inputDateForamt.format(cal.getTime());
    }

    /**
     * 指定された文字列が数字の場合に true を返す。
     * @param target [in] 対象文字列
     * @return true:数字, false:それ以外
     */
     public static boolean isNumber(String target) {
         // Matches the whole string: an optional leading minus, then one or more ASCII digits.
         // "-12" and "007" pass; "+1", "1.5", " 1" and empty input fail. Size is not checked, so a
         // value too large for int still passes.
         if (MajibuUtils.isEmptyString(target)) {
             return false;
         }
         final Pattern pattern = Pattern.compile("\\A[-]?[0-9]+\\z");
         return pattern.matcher(target).find();
     }

     /**
      * アプリのバージョンが上がったかどうか判断する
      *
      * @param context
      * @return
      */
     public static boolean isAppVersionUp(Context context) {
         // Compares the installed version code with the one saved in preferences, and only a
         // strictly larger current code counts as an update. Nothing is saved here, so the result
         // stays true until other code stores the new code.
         LogUtil.d(TAG, "isAppVersionUp start");
         // 現在のアプリバージョンコードを取得
         int currentCode = getAppVersionCode(context);
         LogUtil.d(TAG, "\u30a2\u30d7\u30ea\u30d0\u30fc\u30b8\u30e7\u30f3\u30b3\u30fc\u30c9: " + currentCode);

         // SharedPreferencesに保存しているバージョンコードを取得
         int savedCode = SharedPreferencesUtils.getAppVersionCode(context);
         LogUtil.d(TAG, "\u4fdd\u5b58\u6e08\u307f\u30d0\u30fc\u30b8\u30e7\u30f3\u30b3\u30fc\u30c9: " + savedCode);

         // 最新バージョン判定
         boolean isAppVersionUp = false;
         if (currentCode > savedCode) {
             LogUtil.d(TAG, "\u30d0\u30fc\u30b8\u30e7\u30f3\u30a2\u30c3\u30d7\u3042\u308a");
             isAppVersionUp = true;
         } else {
             LogUtil.d(TAG, "\u30d0\u30fc\u30b8\u30e7\u30f3\u30a2\u30c3\u30d7\u306a\u3057");
         }

         return isAppVersionUp;
     }

     /**
      * アプリバージョンをJSONバージョンに変換する
      * @return A.B.C --> A * 1000 + B * 10 + C
      */
     private static int convertAppVersionToJsonVersion() {
         // Version A.B.C becomes A*1000 + B*10 + C, so "11.1.0" gives 11000 + 10 + 0 = 11010.
         String[] mAppVersion = "11.1.0".split("\\.", 0);

         return (Integer.parseInt(mAppVersion[0]) * 1000) + (Integer.parseInt(mAppVersion[1]) * 10)
             + (Integer.parseInt(mAppVersion[2]));
     }

     /**
      * アプリバージョンが指定範囲内にあるかを判定する.<br>
      * @param pFromVer Fromバージョン(数値でない場合は下限なし)
      * @param pToVer Toバージョン(数値でない場合は上限なし)
      *
      * @return true: 範囲内 , false: 範囲外
      */
     public static boolean isTargetJsonVersion(String pFromVer, String pToVer) {
         // The bounds default to 0 and Integer.MAX_VALUE, so a null or non-numeric bound leaves
         // that side open. The range is inclusive: from "11010" to "11010" matches the current
         // value of 11010 exactly.
         boolean result = false;

         int nFromVer = 0;
         int nToVer = Integer.MAX_VALUE;

         try {
             nFromVer = Integer.parseInt(pFromVer);
         }catch (Exception ex) {}

         try {
             nToVer = Integer.parseInt(pToVer);
         }catch (Exception ex) {}
         int currentVersionCode = convertAppVersionToJsonVersion();

         LogUtil.d(TAG, "isTargetJsonVersion : fromVer=" + nFromVer + ", toVer=" + nToVer + ", currentVer=" + currentVersionCode);
         if (nFromVer <= currentVersionCode && currentVersionCode <= nToVer) {
             result = true;
         }

         return result;
     }

     /**
      * 文字列Intに変換する。 (変換に失敗した場合は引数のdefaultValueを返す)
      *
      * @param numStr [in] 数字の文字列
      * @param defaultValue [in] 変換に失敗した場合の値
      * @return int 指定値
      */
     public static int stringToInt(String numStr, int defaultValue) {
         // Any exception, including a null or non-numeric string or int overflow, returns
         // defaultValue: "42" gives 42, while "4.2" gives defaultValue.
         try {
             return Integer.parseInt(numStr);
         } catch (Exception ex){
             return defaultValue;
         }
     }

     /**
      * 最終訪問したマジのプレイス履歴を保存
      */
     public static void saveMajiPlaceHistory(Context context, String shubetsuCd, String placeId) {
         // Saves one history row stamped with the device time from getCurrentDate; the DAO's
         // insertOrUpdate decides whether an existing row is replaced.
         MajiHistoryDao majiHistoryDao = new MajiHistoryDao(context);
         MajiHistoryEntity enty = new MajiHistoryEntity();
         enty.setShubetsuCd(shubetsuCd);
         enty.setPlaceId(placeId);
         enty.setHistoryDate(MajibuUtils.getCurrentDate());
         // DB更新を行う
         majiHistoryDao.insertOrUpdate(enty);
     }

     /**
      * 日付文字の比較を行う
      *
      * @param sourceDate
      * @param checkDate
      * @return true: checkDate が sourceDate より前, false: それ以外
      */
     public static boolean isBeforeDateTime(String sourceDate, String checkDate) {
         // True only when checkDate is strictly earlier than sourceDate, both in yyyy-MM-dd
         // HH:mm:ss. Empty input, a parse failure and equal times all return false. Mind the
         // argument order: createReserveCassette passes the server date first to ask whether a
         // reserve date has already passed.
         if(MajibuUtils.isEmptyString(sourceDate) ||
                 MajibuUtils.isEmptyString(checkDate)){

             return false;
         }

         SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
         Date date1;
         Date date2;
         try {
             date1 = sdf.parse(sourceDate);
             date2 = sdf.parse(checkDate);
         } catch (Exception e) {
             LogUtil.e(TAG, "ParseException", e);
             return false;
         }

         if(date2 == null || date1 == null){
             return false;
         }

         return date2.before(date1);
     }

     /**
      * 画像のサイズ調整後 WebView を表示する
      *
      * @param pPlaceWebViewContainer
      * @param pDefaultDisplayWidth
      * @param pDefaultDisplayHeight
      * @param pInitUrl
      */
     private void setEmbeddedWebView(Activity activity, LinearLayout pPlaceWebViewContainer,
             int pDefaultDisplayWidth, int pDefaultDisplayHeight, String pInitUrl) {

         int mImageWidthRate = MajibuApplication.getImageWidthRate();

         // デフォルトの端末に対する画像の表示高さをもらう
         int displayHeight = MajibuImageUtil.getImageHeightByDefaultDisplayHeight(pDefaultDisplayHeight, pDefaultDisplayWidth);
         int displayImageHeight = (displayHeight * mImageWidthRate) / 10000;

         WebView webView = new WebView(activity);

         webView.clearHistory();
         webView.clearCache(true);
         // 既存の WebView 削除
         webView.removeAllViews();

         // WebViewClient の設定
         webView.setWebViewClient(new MajibuWebViewClient(activity));
         webView.setWebChromeClient(new WebChromeClient());

         // WebViewSettings の設定
         webView.getSettings().setJavaScriptEnabled(true);

         // キャッシュを使わないようにする
         webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

         // img タグに width, height が無い時用、画面サイズに自動調整
         webView.getSettings().setUseWideViewPort(true);
         webView.getSettings().setLoadWithOverviewMode(true);

         webView.getSettings().setBuiltInZoomControls(false); // 画面上に「拡大」「縮小」ボタンを表示しない
         webView.getSettings().setSupportZoom(false); // ズームを無効にする
         webView.getSettings().setDisplayZoomControls(false);

         webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

         // WebView で指定されたURLへ遷移
         webView.loadUrl(pInitUrl);

         // webviewのパディング
         int widthPadding = (int)activity.getResources().getDimension(R.dimen.maji_detail_category_layout_padding_width);
         int heightPadding = (int)activity.getResources().getDimension(R.dimen.maji_detail_search_item_layout_padding);
         // 表示サイズ決定（画像枠サイズ）
         LinearLayout.LayoutParams webViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, displayImageHeight);
         // 左右のパディング（幅）と上下のパディング（高さ）を設定
         webViewLayoutParams.setMargins(widthPadding, heightPadding, widthPadding, heightPadding);
         pPlaceWebViewContainer.addView(webView, webViewLayoutParams);

     }


    /**
     * 予約カセットの生成を行う
     *
     * @param activity
     * @param strShubetsuCd
     * @param jmajiReserveEntity
     * @param isMonitor 対象年齢内か
     * @param isLogin ログイン中か
     * @return RelativeLayout (ホーム・アウェイの店舗詳細がない場合は null)
     */
    public static RelativeLayout createReserveCassette(
        final Activity activity,
        final String strShubetsuCd,
        final JmajiReserveEntity jmajiReserveEntity,
        final boolean isMonitor,
        final boolean isLogin) {

        // イメージファイルパス
        String strImageDirPath = strShubetsuCd + "/" + activity.getString(R.string.path_emblem_image_dir);
        // DAO
        final PlaceDetailDao placeDetailDao = new PlaceDetailDao(activity);
        // Both the home and away teams need non-deleted place detail rows for the shubetsu; if
        // either is missing, no view is inflated and null is returned. Each row supplies the
        // emblem file name from other6 and the team name from other7. Emblems load from the
        // shubetsu's emblem directory, or the image is hidden when the file name is empty.
        final PlaceDetailEntity placeDetailHomeEntity = placeDetailDao.getNotDeletedPlaceDetailEntityByPlaceId(strShubetsuCd, jmajiReserveEntity.getClientIdHome());
        final PlaceDetailEntity placeDetailAwayEntity = placeDetailDao.getNotDeletedPlaceDetailEntityByPlaceId(strShubetsuCd, jmajiReserveEntity.getClientIdAway());

        LogUtil.d(TAG, "TESTTEST reserve : " + jmajiReserveEntity.getKickOffDate() + " ; " + jmajiReserveEntity.getClientIdHome() + ";" + jmajiReserveEntity.getClientIdAway());

        RelativeLayout rlReserveCassette = null;

        if(placeDetailHomeEntity != null && placeDetailAwayEntity != null) {
            // 予約カセットの生成
            rlReserveCassette = (RelativeLayout) View.inflate(activity, R.layout.j_reserve_cassette, null);

            // キックオフ日付設定
            final String strKickOffDate = MajibuUtils.getJmajiFormatDateString(jmajiReserveEntity.getKickOffDate());
            TextView txtKickOffDate = (TextView) rlReserveCassette.findViewById(R.id.reserve_cassette_kickoff_date);
            txtKickOffDate.setText(strKickOffDate + " " + "\u30ad\u30c3\u30af\u30aa\u30d5");

            // スタジアム名設定
            TextView txtStadiumName = (TextView) rlReserveCassette.findViewById(R.id.reserve_cassette_stadium_name);
            txtStadiumName.setText(jmajiReserveEntity.getStadiumName());

            // homeチームのエンブレムが存在する場合
            final ImageView imvHomeEmblem = (ImageView) rlReserveCassette.findViewById(R.id.reserve_cassette_home_emblem);
            String emblemImageName = MajibuImageUtil.getFileName(placeDetailHomeEntity.getOther6());
            if (TextUtils.isEmpty(emblemImageName)) {
                imvHomeEmblem.setVisibility(View.GONE);
            }
            else {
                final String imagePath = MajibuImageUtil.getImagePath(activity, emblemImageName, strImageDirPath);
                MajibuImageUtil.widthAdjustImageLoad(activity, imagePath, imvHomeEmblem);
                imvHomeEmblem.setVisibility(View.VISIBLE);
            }

            // home チーム名設定
            TextView txtHomeName = (TextView) rlReserveCassette.findViewById(R.id.reserve_cassette_home_name);
            txtHomeName.setText(placeDetailHomeEntity.getOther7());

            // awayチームのエンブレムが存在する場合
            final ImageView imvAwayEmblem = (ImageView) rlReserveCassette.findViewById(R.id.reserve_cassette_away_emblem);
            emblemImageName = MajibuImageUtil.getFileName(placeDetailAwayEntity.getOther6());
            if (TextUtils.isEmpty(emblemImageName)) {
                imvAwayEmblem.setVisibility(View.GONE);
            }
            else {
                final String imagePath = MajibuImageUtil.getImagePath(activity, emblemImageName, strImageDirPath);
                MajibuImageUtil.widthAdjustImageLoad(activity, imagePath, imvAwayEmblem);
                imvAwayEmblem.setVisibility(View.VISIBLE);
            }

            // away チーム名設定
            TextView txtAwayName = (TextView) rlReserveCassette.findViewById(R.id.reserve_cassette_away_name);
            txtAwayName.setText(placeDetailAwayEntity.getOther7());

            // イベント時間設定
            final String recentServerDate = SharedPreferencesUtils.getServerDate(activity);
            // 予約開始日時を過ぎている場合は受付中と表示する
            final TextView txtStartDate = (TextView) rlReserveCassette.findViewById(R.id.reserve_cassette_start_date);
            // Start label: once the reserve start is earlier than the saved server date, the label
            // shows the open status in red, with the lottery text for flag "2" and the first-come
            // text otherwise. Before that, it shows the formatted start date. With no saved server
            // date, isBeforeDateTime returns false, so the start date is shown.
            if (MajibuUtils.isBeforeDateTime(recentServerDate, jmajiReserveEntity.getReserveStartDate())) {
                if("2".equals(jmajiReserveEntity.getReserveFlg())){
                    txtStartDate.setText("\u62bd\u9078\u53d7\u4ed8\u4e2d");
                }else{
                    txtStartDate.setText("\u4e88\u7d04\u53d7\u4ed8\u4e2d");
                }
                txtStartDate.setTextColor(ContextCompat.getColor(activity, R.color.text_red));
            }
            else {
                txtStartDate.setText(MajibuUtils.getJmajiFormatDateString(jmajiReserveEntity.getReserveStartDate()));
            }

            final TextView txtEndDate = (TextView) rlReserveCassette.findViewById(R.id.reserve_cassette_end_date);
            txtEndDate.setText(MajibuUtils.getJmajiFormatDateString(jmajiReserveEntity.getReserveEndDate()));

            // The button state comes from the first case that matches: not logged in, outside the
            // target age, before the reserve start, after the reserve end, or otherwise active.
            // Each disabled case shows only the gray button with its own message. The active case
            // shows the lottery button for flag "2" and the first-come button for any other flag,
            // and both open the reserve URL in the browser.
            final RelativeLayout rlReserveButton = (RelativeLayout) rlReserveCassette.findViewById(R.id.reserve_cassette_reserve_button);
            final RelativeLayout rlReserveEnableButton = (RelativeLayout) rlReserveCassette.findViewById(R.id.reserve_cassette_reserve_enable_button);
            final RelativeLayout rlLotteryReserveButton = (RelativeLayout) rlReserveCassette.findViewById(R.id.reserve_cassette_lottery_reserve_button);

            // 丸い枠
            final RoundClipFrameLayout reserveTypeRoundClipFrameLayout = (RoundClipFrameLayout) rlReserveCassette.findViewById(R.id.reserve_cassette_reserve_type_icon);
            final TextView reserveTypeTextView = (TextView) rlReserveCassette.findViewById(R.id.reserve_cassette_reserve_type_text);
            // 丸い枠・文言
            // 抽選
            if("2".equals(jmajiReserveEntity.getReserveFlg()) ){
                reserveTypeRoundClipFrameLayout.setVisibility(View.VISIBLE);
                reserveTypeTextView.setText("\u62bd\u9078");

                reserveTypeRoundClipFrameLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.action_button_color_light_green));
                reserveTypeTextView.setTextColor(ContextCompat.getColor(activity, R.color.action_button_color_light_green));
            }
            // 先着
            else if("1".equals(jmajiReserveEntity.getReserveFlg())){
                reserveTypeRoundClipFrameLayout.setVisibility(View.VISIBLE);
                reserveTypeTextView.setText("\u5148\u7740");

                reserveTypeRoundClipFrameLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.action_button_color_blue));
                reserveTypeTextView.setTextColor(ContextCompat.getColor(activity, R.color.action_button_color_blue));
            }
            // それ以外
            else {
                reserveTypeRoundClipFrameLayout.setVisibility(View.INVISIBLE);
            }

            // 未ログインの場合
            if(!isLogin) {
                // ボタン設定
                final TextView txtDisable = (TextView) rlReserveEnableButton.findViewById(R.id.action_button_gray_text);
                txtDisable.setText("J\u30de\u30b8\u306b\u30a8\u30f3\u30c8\u30ea\u30fc\u3059\u308b\u3068\u8a66\u5408\u4e88\u7d04\u304c\u3067\u304d\u307e\u3059");

                rlReserveButton.setVisibility(View.GONE);
                rlLotteryReserveButton.setVisibility(View.GONE);
                rlReserveEnableButton.setVisibility(View.VISIBLE);
            }
            // 対象年齢外の場合
            else if(!isMonitor) {
                // ボタン設定
                final TextView txtDisable = (TextView) rlReserveEnableButton.findViewById(R.id.action_button_gray_text);
                txtDisable.setText("\u5bfe\u8c61\u5e74\u9f62\u5916\u3067\u3059");

                rlReserveButton.setVisibility(View.GONE);
                rlLotteryReserveButton.setVisibility(View.GONE);
                rlReserveEnableButton.setVisibility(View.VISIBLE);
            }
            // 申込期間前かを確認
            else if(MajibuUtils.isBeforeDateTime(jmajiReserveEntity.getReserveStartDate(), recentServerDate)) {

                // ボタン設定
                final TextView txtDisable = (TextView) rlReserveEnableButton.findViewById(R.id.action_button_gray_text);
                txtDisable.setText("\u7533\u8fbc\u671f\u9593\u524d\u3067\u3059");

                rlReserveButton.setVisibility(View.GONE);
                rlLotteryReserveButton.setVisibility(View.GONE);
                rlReserveEnableButton.setVisibility(View.VISIBLE);

            }
            // 申込締切を過ぎているかを確認
            else if(MajibuUtils.isBeforeDateTime(recentServerDate, jmajiReserveEntity.getReserveEndDate())) {

                // ボタン設定
                final TextView txtDisable = (TextView) rlReserveEnableButton.findViewById(R.id.action_button_gray_text);
                // This case means the end date is earlier than the server date, so the period is
                // over. With no saved server date, both date checks are false and the active
                // button is shown.
                txtDisable.setText("\u4e88\u7d04\u53d7\u4ed8\u7d42\u4e86\u3057\u307e\u3057\u305f");

                rlReserveButton.setVisibility(View.GONE);
                rlLotteryReserveButton.setVisibility(View.GONE);
                rlReserveEnableButton.setVisibility(View.VISIBLE);

            }
            else {
                // 抽選の場合
                if("2".equals(jmajiReserveEntity.getReserveFlg())){
                    // ボタン設定
                    final ImageView imvReserveButtonIcon = (ImageView) rlLotteryReserveButton.findViewById(R.id.action_button_light_green_icon);
                    imvReserveButtonIcon.setVisibility(View.VISIBLE);
                    final TextView txtButton = (TextView) rlLotteryReserveButton.findViewById(R.id.action_button_light_green_text);

                    rlReserveButton.setVisibility(View.GONE);
                    rlLotteryReserveButton.setVisibility(View.VISIBLE);
                    txtButton.setText("\u62bd\u9078\u7533\u8fbc");

                    rlLotteryReserveButton.setClickable(true);
                    rlLotteryReserveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // launchBrowserNotFlag adds the tracking parameter, and an
                            // ActivityNotFoundException it throws is not caught in this click
                            // handler.
                            MajibuUtils.launchBrowserNotFlag(activity, jmajiReserveEntity.getReserveUrl());
                        }
                    });

                }
                else{
                    // ボタン設定
                    final ImageView imvReserveButtonIcon = (ImageView) rlReserveButton.findViewById(R.id.action_button_blue_icon);
                    imvReserveButtonIcon.setVisibility(View.VISIBLE);
                    final TextView txtButton = (TextView) rlReserveButton.findViewById(R.id.action_button_blue_text);

                    rlReserveButton.setVisibility(View.VISIBLE);
                    rlLotteryReserveButton.setVisibility(View.GONE);
                    txtButton.setText("\u5148\u7740\u7533\u8fbc");

                    rlReserveButton.setClickable(true);
                    rlReserveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MajibuUtils.launchBrowserNotFlag(activity, jmajiReserveEntity.getReserveUrl());
                        }
                    });
                }
                rlReserveEnableButton.setVisibility(View.GONE);

            }
        }

        return rlReserveCassette;

    }

    public static void checkNotificationPermission(Activity activity) {

        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (API 33), so earlier
        // versions return at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            LogUtil.d(TAG, "checkNotificationPermission version below 13");
            return;
        }

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED) {
            // 許可されている場合
            LogUtil.d(TAG, "checkNotificationPermission granted");
            return;
        }

        // 以前に拒否されている場合は説明ダイアログを出してから要求する
        if (activity.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {

            // Both branches save the dialog flag before anything is shown. When the system asks
            // for a rationale, an explanation dialog comes first and the request runs only after
            // OK; dismissing that dialog any other way skips the request. Otherwise the system
            // request starts directly. Request code 4 is the value the activity's
            // onRequestPermissionsResult receives.
            SharedPreferencesUtils.saveRequestNortificationPermissionDialogFlag(activity,true);
            new AlertDialog.Builder(activity)
                    .setMessage("\u901a\u77e5\u3092\u8a31\u53ef\u3059\u308b\u3053\u3068\u306b\u3088\u308a\u3001\u30de\u30b8\u2606\u90e8\u306e\u304a\u5f97\u306a\u60c5\u5831\u3092\u53d7\u3051\u53d6\u308b\u3053\u3068\u304c\u51fa\u6765\u307e\u3059\u3002")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            //システムのダイアログを出す
                            ActivityCompat.requestPermissions(
                                    activity,
                                    new String[]{Manifest.permission.POST_NOTIFICATIONS},
                                    4);
                        }
                    }).show();
        } else {
            SharedPreferencesUtils.saveRequestNortificationPermissionDialogFlag(activity,true);
            // システムのダイアログを出す
            ActivityCompat.requestPermissions(
                activity,
                new String[]{Manifest.permission.POST_NOTIFICATIONS},
                4);
        }
    }

    /**
     * 文字列が null だった場合は "" (空文字列) を返すヘルパ
     *
     * @param str [in] 文字列
     * @return 処理した結果
     */
     public static String toEmptyString(String str) {
         // Null becomes an empty string; any other value, empty or not, is returned unchanged.
         String val = "";
         if (str != null) {
             val = str;
         }
         return val;
     }

    /**
     * ユーザーの会員種別を表す定数定義
     */
    public enum UserJoinStatus {
        /** 一度もログインしていない会員 */
        NEVER_LOGIN,
        /** 過去にログインしていたが現在ログアウト中 */
        NOT_LOGIN,
        /** ログイン中 */
        LOGIN
    }
}
