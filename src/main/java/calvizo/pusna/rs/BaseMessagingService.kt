/*
 * Base class for the app's Firebase messaging service, to be subclassed. On a new token it fetches
 * and stores an FCM token for each configured sender id, then may enqueue a REGISTER action on
 * PusnaRsService, depending on the registration state. Its channel helpers look up the channel by
 * notificationChannelId and create it on first use. They need onCreate to have set
 * notificationManager first: before that the lookup yields null and a created channel is never
 * registered.
 */
package calvizo.pusna.rs

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessagingService
import calvizo.pusna.rs.internal.SdkConfig
import calvizo.pusna.rs.internal.Util
import timber.log.Timber

open class BaseMessagingService : FirebaseMessagingService() {

    companion object {
        const val NOTIFICATION_ID = 0
    }

    protected var notificationManager: NotificationManager? = null
        private set

    protected val notificationChannel: NotificationChannel?
        get() = notificationManager?.getNotificationChannel(notificationChannelId)

    protected open val notificationChannelId: String
        get() = "default_notification_channel"

    /**
     * The token argument is not used. refreshToken runs first, so any tokens it stores are already
     * in preferences when the AppInfo is built.
     */
    override fun onNewToken(token: String) {
        refreshToken()
        val context = applicationContext

        // Only these four states enqueue registration; any other state leaves the new token
        // unsent.
        when (PusnaRsStateController(context).state()) {
            PusnaRsState.NONE, PusnaRsState.REGISTERING, PusnaRsState.REGISTERED, PusnaRsState.ERROR_REGISTER -> {
                PusnaRsService.enqueue(context, "calvizo.pusna.rs.action.REGISTER",
                    AppInfo.Factory.restoreOrCreateForRefreshToken(context))
            }
            else -> {
            }
        }
    }

    private fun refreshToken() {
        val context = applicationContext
        val configInfo = Util(context)

        try {
            val senderIdList = configInfo.splitToArrayList(SdkConfig.SenderId.all)

            senderIdList.forEach { senderId ->
                Timber.tag("R2PusnaRs").d("[FCM] getToken for sender id $senderId")

                // getToken blocks. A null or empty result is skipped, which leaves that sender's
                // stored token unchanged.
                FirebaseInstanceId.getInstance().getToken(senderId, "FCM")?.let { token ->
                    if (token.isNotEmpty()) {
                        PusnaRsPreference.putPushToken(context, senderId, token)
                        configInfo.notifyObserverOnRefreshToken(senderId, token)
                    }
                }
            }
            // An exception in the loop skips this call, so the sender id list is saved only after
            // a pass with no throw.
            PusnaRsPreference.putAllSenderId(context, SdkConfig.SenderId.all)

        } catch (e: Exception) {
            Timber.tag("R2PusnaRs").w(e)
        }
    }

    override fun onCreate() {
        super.onCreate()

        notificationManager = applicationContext
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    protected open fun createNotificationChannel(): NotificationChannel {
        return NotificationChannel(
            notificationChannelId,
            resources.getString(R.string.default_notification_channel_name),
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            description = resources.getString(R.string.default_notification_channel_description)
        }.also {
            notificationManager?.createNotificationChannel(it)
        }
    }

    protected fun setChannelId(builder: NotificationCompat.Builder): NotificationCompat.Builder {
        // Reuses the existing channel's id, or creates the channel once when the lookup returns
        // null.
        return builder.setChannelId((notificationChannel ?: createNotificationChannel()).id)
    }

    protected fun setChannelId(builder: Notification.Builder): Notification.Builder {
        return builder.setChannelId((notificationChannel ?: createNotificationChannel()).id)
    }
}
