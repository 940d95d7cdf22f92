/*
 * Turns an incoming push message into a system notification, but only while the stored push
 * setting is enabled. onMessageReceived checks that setting, then hands the message to
 * sendNotification, which builds it with createNotification and posts it through
 * notificationManager. The three open methods let a subclass change the content, the posting, or
 * the reaction to a skipped message.
 */
package calvizo.pusna.rs

import android.app.Notification
import android.app.PendingIntent
import android.os.Build

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.RemoteMessage

import timber.log.Timber

open class DefaultMessagingService : BaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Timber.tag("R2PusnaRs").d("[messaging service] message received.")
        if (!PusnaRsPreference.getPushEnabled(applicationContext)) {
            Timber.tag("R2PusnaRs").d("[messaging service] skipped message by non enable setting.")
            // A disabled setting drops the message after this hook, so nothing is posted.
            onMessageSkipped()
            return
        }

        Timber.tag("R2PusnaRs").d("[messaging service] post message as notification.")
        sendNotification(remoteMessage)
    }

    protected open fun createNotification(remoteMessage: RemoteMessage): Notification {
        // The tap action reopens the app's own launch activity.
        val intent = packageManager.getLaunchIntentForPackage(applicationInfo.packageName)

        val notification = remoteMessage.notification
        // The notification payload wins whenever it exists, even if its title is null; only
        // data-only messages fall back to the "title" and "body" entries, so data {"title": "Hi"}
        // gives title "Hi" and a null body.
        val title = if (notification != null) notification.title else remoteMessage.data["title"]
        val body = if (notification != null) notification.body else remoteMessage.data["body"]

        return (Build.VERSION.SDK_INT >= 26).let {
            NotificationCompat.Builder(this, notificationChannelId)
                .setSmallIcon(applicationInfo.icon)
                .setContentTitle(title)
                .setStyle(NotificationCompat.BigTextStyle()
                    .bigText(body))
                .setContentText(body)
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

    protected open fun sendNotification(remoteMessage: RemoteMessage) {
        val notification = createNotification(remoteMessage)
        // A fixed id of 0 makes each new message replace the one still shown; nothing is posted
        // when notificationManager is null.
        notificationManager?.notify(0, notification)
    }

    /**
     * Empty by default; override to react to messages dropped by the setting.
     */
    protected open fun onMessageSkipped() {
    }
}
