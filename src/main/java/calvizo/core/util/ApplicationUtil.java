package calvizo.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import calvizo.core.exception.R2SystemException;

/**
 * アプリケーション情報ユーティリティ
 */
public class ApplicationUtil {

    /**
     * True when the app is built debuggable (android:debuggable in the manifest).
     */
    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * True when the active network is connected. No ConnectivityManager counts as not connected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * versionNameを取得します
     *
     * @throws R2SystemException when the package cannot be looked up
     */
    public static String getVersionName(Context context) throws R2SystemException {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new R2SystemException("Package not found: " + context.getPackageName(), e);
        }
    }
}
