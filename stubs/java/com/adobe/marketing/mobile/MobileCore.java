// Stand-in for the Adobe Experience Platform Mobile SDK's MobileCore. Nothing is sent anywhere:
// tracking calls are written to the log at debug level (once setLogLevel(DEBUG) is called), with
// the app id and visitor id set before. Extensions can register only after setApplication.
package com.adobe.marketing.mobile;

import android.app.Application;
import android.util.Log;

import java.util.Map;

public final class MobileCore {
    private static final String TAG = "AdobeMobileCore";
    private static Application application;
    private static LoggingMode logLevel;
    private static String appId;
    static String visitorId;

    public static void setApplication(Application app) {
        application = app;
    }

    public static void setLogLevel(LoggingMode mode) {
        logLevel = mode;
    }

    public static void start(AdobeCallback<Object> callback) {
        log("start");
        if (callback != null) {
            callback.call(null);
        }
    }

    public static void configureWithAppID(String id) {
        appId = id;
        log("configureWithAppID " + id);
    }

    public static void lifecycleStart(Map<String, String> additionalContextData) {
        log("lifecycleStart " + additionalContextData);
    }

    public static void lifecyclePause() {
        log("lifecyclePause");
    }

    public static void trackState(String state, Map<String, String> contextData) {
        log("trackState " + state + " " + contextData);
    }

    public static void trackAction(String action, Map<String, String> contextData) {
        log("trackAction " + action + " " + contextData);
    }

    static void registerExtension(String name) throws InvalidInitException {
        if (application == null) {
            throw new InvalidInitException(name + ": MobileCore.setApplication was not called");
        }
        log("registerExtension " + name);
    }

    static void log(String message) {
        if (logLevel == LoggingMode.DEBUG) {
            Log.d(TAG, "[app " + appId + ", visitor " + visitorId + "] " + message);
        }
    }
}
