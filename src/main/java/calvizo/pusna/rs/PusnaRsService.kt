/*
 * Runs SDK operations off the main thread by queuing actions into a JobIntentService, which
 * handles work items one at a time. enqueue packs an action string and an optional AppInfo into an
 * Intent. onHandleWork checks the action, reads the AppInfo back and calls the matching PusnaRs
 * method.
 */
package calvizo.pusna.rs

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import timber.log.Timber

class PusnaRsService : JobIntentService() {
    companion object {
        internal const val ACTION_INIT = "calvizo.pusna.rs.action.INIT"
        internal const val ACTION_REGISTER = "calvizo.pusna.rs.action.REGISTER"
        internal const val ACTION_UNREGISTER = "calvizo.pusna.rs.action.UNREGISTER"
        internal const val ACTION_SEND = "calvizo.pusna.rs.action.SEND"
        internal const val ACTION_REFRESH_TOKEN = "calvizo.pusna.rs.action.REFRESH_TOKEN"

        /**
         * JobIntentService expects one fixed job ID per service class, so every action shares this
         * value.
         */
        private const val JOB_ID = 1000

        @JvmStatic
        internal fun enqueue(context: Context, action: String, appInfo: AppInfo? = null) {
            val intent = Intent(action)
            appInfo?.let { intent.putExtra(PARAM_APP_INFO, it) }
            enqueueWork(context, PusnaRsService::class.java, JOB_ID, intent)
        }

        private const val PARAM_APP_INFO = "appInfo"

        private val ACCEPTABLE_ACTIONS = arrayOf(ACTION_INIT, ACTION_REGISTER, ACTION_UNREGISTER,
            ACTION_SEND, ACTION_REFRESH_TOKEN)
    }

    override fun onHandleWork(intent: Intent) {
        try {
            if (!ACCEPTABLE_ACTIONS.contains(intent.action)) {
                Timber.tag("R2PusnaRs").e("[service] unknown action: ${intent.action}")
                return
            } else {
                Timber.tag("R2PusnaRs").d("[service] start with action: ${intent.action}")
            }

            // as? gives null when the extra is absent or is not an AppInfo. INIT, REGISTER and
            // SEND then only log an error, while UNREGISTER and REFRESH_TOKEN never use it.
            val appInfo = intent.getSerializableExtra(PARAM_APP_INFO) as? AppInfo
            val pusna = PusnaRs(applicationContext)
            when (intent.action) {
                ACTION_INIT -> if (appInfo != null) pusna.init(appInfo)
                else Timber.tag("R2PusnaRs").e("[service] failed: AppInfo is null")
                ACTION_REGISTER -> if (appInfo != null) pusna.register(appInfo)
                else Timber.tag("R2PusnaRs").e("[service] failed: AppInfo is null")
                ACTION_UNREGISTER -> pusna.unregister()
                ACTION_SEND -> if (appInfo != null) pusna.send(appInfo)
                else Timber.tag("R2PusnaRs").e("[service] failed: AppInfo is null")
                ACTION_REFRESH_TOKEN -> pusna.refreshToken()
            }
        } catch (e: Exception) {
            // Exceptions are logged as warnings and swallowed, so a failing item does not stop
            // later queued work.
            Timber.tag("R2PusnaRs").w(e)
        }
    }
}
