/*
 * Makes each activity creation call PusnaRsManager.getInstance(activity).registerIfNeeded(). All
 * other lifecycle callbacks are left empty.
 */
package calvizo.pusna.rs

import android.app.Activity
import android.app.Application
import android.os.Bundle

class ActivityCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Runs for each created activity, so registerIfNeeded is reached many times in one
        // process.
        PusnaRsManager.getInstance(activity).registerIfNeeded()
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

}
