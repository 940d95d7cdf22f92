/*
 * Offers an install method that ignores the application and returns LeakCanary's disabled
 * RefWatcher.
 */
package jp.co.solnevan.majibu.util.LeakCanaryUtils;

import android.app.Application;

import com.squareup.leakcanary.RefWatcher;

/**
 * 何もしないクラス
 */

public class LeakCanaryUtils {
    /**
     * 常に{@link RefWatcher#DISABLED}を返す
     */
    public static RefWatcher install(Application application) {
        return RefWatcher.DISABLED;
    }

}
