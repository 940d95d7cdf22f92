package jp.co.solnevan.majibu.util;

import android.content.Context;
import android.util.Log;

/**
 * ログ出力用ユーティリティークラス（デバッグ用）
 * 
 */
public final class LogUtil {

    /**
     * Static and shared by the whole process. It is false until setDebugableState runs, so every
     * log call before then is dropped.
     */
    private static boolean isDebugable;

    /**
     * コンストラクタ
     */
    private LogUtil() {

    }

    /**
     * アプリのデバッグ状態を取得
     * 
     * @param context
     */
    public static void setDebugableState(Context context) {
        // Each call overwrites the flag, and later log calls follow the newest value.
        isDebugable = MajibuUtils.isDebuggable(context);
    }

    /**
     * Log.vのラッパー
     * 
     * @param tag
     *            タグ文字列
     * @param msg
     *            メッセージ
     */
    public static void v(String tag, String msg) {
        // Every wrapper checks the flag at call time. Callers still build the message string even
        // when nothing is printed.
        if (isDebugable) {
            Log.v(tag, msg);
        }
    }

    /**
     * Log.vのラッパー
     * 
     * @param tag
     *            タグ文字列
     * @param msg
     *            メッセージ
     * @param tr
     *            例外
     */
    public static void v(String tag, String msg, Throwable tr) {
        if (isDebugable) {
            Log.v(tag, msg, tr);
        }
    }

    /**
     * Log.dのラッパー
     * 
     * @param tag
     *            タグ文字列
     * @param msg
     *            メッセージ
     */
    public static void d(String tag, String msg) {
        if (isDebugable) {
            Log.d(tag, msg);
        }
    }

    /**
     * Log.dのラッパー
     * 
     * @param tag
     *            タグ文字列
     * @param msg
     *            メッセージ
     * @param tr
     *            例外
     */
    public static void d(String tag, String msg, Throwable tr) {
        if (isDebugable) {
            Log.d(tag, msg, tr);
        }
    }

    /**
     * Log.iのラッパー
     * 
     * @param tag
     *            タグ文字列
     * @param msg
     *            メッセージ
     */
    public static void i(String tag, String msg) {
        if (isDebugable) {
            Log.i(tag, msg);
        }
    }

    /**
     * Log.iのラッパー
     * 
     * @param tag
     *            タグ文字列
     * @param msg
     *            メッセージ
     * @param tr
     *            例外
     */
    public static void i(String tag, String msg, Throwable tr) {
        if (isDebugable) {
            Log.i(tag, msg, tr);
        }
    }

    /**
     * Log.wのラッパー
     * 
     * @param tag
     *            タグ文字列
     * @param msg
     *            メッセージ
     */
    public static void w(String tag, String msg) {
        if (isDebugable) {
            Log.w(tag, msg);
        }
    }

    /**
     * Log.wのラッパー
     * 
     * @param tag
     *            タグ文字列
     * @param tr
     *            例外
     */
    public static void w(String tag, Throwable tr) {
        if (isDebugable) {
            // Logs only the throwable, with no message text.
            Log.w(tag, tr);
        }
    }

    /**
     * Log.wのラッパー
     * 
     * @param tag
     *            タグ文字列
     * @param msg
     *            メッセージ
     * @param tr
     *            例外
     */
    public static void w(String tag, String msg, Throwable tr) {
        if (isDebugable) {
            Log.w(tag, msg, tr);
        }
    }

    /**
     * Log.eのラッパー
     * 
     * @param tag
     *            タグ文字列
     * @param msg
     *            メッセージ
     */
    public static void e(String tag, String msg) {
        if (isDebugable) {
            // Errors are suppressed like every other level when the app is not debuggable.
            Log.e(tag, msg);
        }
    }

    /**
     * Log.eのラッパー
     * 
     * @param tag
     *            タグ文字列
     * @param msg
     *            メッセージ
     * @param tr
     *            例外
     */
    public static void e(String tag, String msg, Throwable tr) {
        if (isDebugable) {
            Log.e(tag, msg, tr);
        }
    }
}
