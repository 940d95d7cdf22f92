// Stand-in for the Adjust SDK's Adjust: nothing is sent anywhere; each call is written to the log
// at debug level with the app token and environment given to onCreate.
package com.adjust.sdk;

import android.util.Log;

public final class Adjust {
    private static final String TAG = "Adjust";
    private static AdjustConfig config;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        log("onCreate secret " + adjustConfig.secretId);
    }

    public static void onResume() {
        log("onResume");
    }

    public static void onPause() {
        log("onPause");
    }

    public static void trackEvent(AdjustEvent event) {
        log("trackEvent " + event.eventToken + " " + event.callbackParameters);
    }

    private static void log(String message) {
        Log.d(TAG, config == null ? "[not created] " + message
                : "[" + config.appToken + ", " + config.environment + "] " + message);
    }
}
