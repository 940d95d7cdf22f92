/*
 * Posts push messages that carry their text in a "message" data entry, shown under the app's own
 * label as title. The gate on the stored push setting and the build-then-post path through
 * createNotification and sendNotification match the other messaging service. Messages without that
 * entry are ignored after the setting check.
 */
package calvizo.pusna.rs

import android.app.Notification
import android.app.PendingIntent
import android.os.Build

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.RemoteMessage

import timber.log.Timber

open class LegacyMessagingService : BaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Timber.tag("R2PusnaRs").d("[messaging service] message received.")
        if (!PusnaRsPreference.getPushEnabled(applicationContext)) {
            Timber.tag("R2PusnaRs").d("[messaging service] skipped message by non enable setting.")
            onMessageSkipped()
            return
        }

        // A message lacking the "message" key is dropped silently and onMessageSkipped is not
        // called for it.
        if (remoteMessage.data.containsKey("message")) {
            Timber.tag("R2PusnaRs").d("[messaging service] post message as notification.")
            sendNotification(remoteMessage.data["message"])
        }
    }

    protected open fun createNotification(message: String?): Notification {
        val intent = packageManager.getLaunchIntentForPackage(applicationInfo.packageName)

        return (Build.VERSION.SDK_INT >= 26).let {
            NotificationCompat.Builder(this, notificationChannelId)
                .setSmallIcon(applicationInfo.icon)
                .setContentTitle(applicationInfo.loadLabel(packageManager))
                .setStyle(NotificationCompat.BigTextStyle()
                    .bigText(message))
                .setContentText(message)
                .setContentIntent(PendingIntent.getActivity(this, 0, intent, 0))
                .setAutoCancel(true)
                .let {
                    if (Build.VERSION.SDK_INT >= 26) {
                        setChannelId(it)
                    } else {
                        it
                    }
                }
                .build()
        }
    }

    protected open fun sendNotification(message: String?) {
        // Id 0 means a newer message overwrites the one on screen; a null notificationManager
        // posts nothing.
        notificationManager?.notify(0, createNotification(message))
    }

    /**
     * Empty hook, called only when the push setting is off.
     */
    protected open fun onMessageSkipped() {
    }
}
