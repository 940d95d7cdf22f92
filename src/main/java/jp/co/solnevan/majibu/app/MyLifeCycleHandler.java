/*
 * Tracks whether any of the app's activities is visible or in the foreground by counting lifecycle
 * events in static fields shared by every instance, so the two static queries need no reference to
 * the registered handler. Visible means more starts than stops, and foreground means more resumes
 * than pauses. The counts only line up if one instance is registered before the first activity
 * starts.
 */
package jp.co.solnevan.majibu.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import jp.co.solnevan.majibu.util.LogUtil;

public class MyLifeCycleHandler implements Application.ActivityLifecycleCallbacks {

    private static int resumed;
    private static int paused;
    private static int started;
    private static int stopped;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ++resumed;
        LogUtil.d("MyLifeCycleHandler", "onActivityResumed application is in foreground: " + (resumed > paused));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++started;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ++stopped;
        LogUtil.d("test", "onActivityStopped application is visible: " + (started > stopped));
    }

    /**
     * Stays true while switching screens: A pauses, B starts and resumes, then A stops, so after
     * one switch started is 2 and stopped is 1.
     */
    public static boolean isApplicationVisible() {
        return started > stopped;
    }

    public static boolean isApplicationInForeground() {
        LogUtil.d("MyLifeCycleHandler", "isApplicationInForeground resumed : " + resumed);
        LogUtil.d("MyLifeCycleHandler", "isApplicationInForeground paused : " + paused);
        return resumed > paused;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ++paused;
        LogUtil.d("MyLifeCycleHandler", "onActivityPaused application is in foreground: " + (resumed > paused));
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
