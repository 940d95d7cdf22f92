/*
 * Reads the SDK settings from the host app's manifest meta-data, package info and Firebase
 * options, and publishes them in the mutable holders App, SenderId and Env for the rest of the SDK
 * to read. configure fills these in a fixed order: debug flag and logging, then version, then
 * sender ids, then endpoint. Every lookup catches its own exceptions and falls back to a default.
 * This lets configure complete even when manifest entries or Firebase resources are missing.
 */
package calvizo.pusna.rs.internal

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

import com.google.firebase.FirebaseOptions

import calvizo.pusna.rs.PusnaRsPreference

import timber.log.Timber

/**
 * PusnaRs Sdk를 설정값을 관리하는 객체.
 *
 */
internal object SdkConfig {
    private var configured = false

    /**
     * The configured flag turns repeated calls into no-ops; it is set only after every value has
     * been filled.
     */
    fun configure(context: Context) {
        if (configured) {
            return
        }

        App.debuggable = isDebuggable(context)
        // In non-debuggable builds this code plants no Timber tree, so the log calls below produce
        // output only if some other tree is planted.
        if (App.debuggable) {
            Timber.plant(Timber.DebugTree())
            Timber.tag("R2PusnaRs").d("===== start initialization =====")
        }

        App.versionCode = getCurrentAppVersion(context)
        Timber.tag("R2PusnaRs").d("[config] app version: ${App.versionCode}")

        SenderId.pusna = getPusnaSenderId(context)
        // The Pusna id is resolved first because getOtherSenderId leaves it out of the other list.
        // all joins the two with a comma: "111" and "222,333" give "111,222,333", or just "111"
        // when other is empty.
        SenderId.other = getOtherSenderId(context, SenderId.pusna)
        SenderId.all = if (SenderId.other.isNotEmpty()) "${SenderId.pusna},${SenderId.other}" else SenderId.pusna

        Env.endpoint = getEndpoint(context)

        configured = true
    }

    private fun getCurrentAppVersion(context: Context): Int {
        try {
            val packageInfo: PackageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // From API 28 the long version code is truncated to Int; any failure yields
            // Integer.MIN_VALUE, the same as the App default.
            return if (Build.VERSION_CODES.P <= Build.VERSION.SDK_INT) packageInfo.longVersionCode.toInt() else packageInfo.versionCode
        } catch (e: Exception) {
        }
        return Integer.MIN_VALUE
    }

    private fun isDebuggable(context: Context): Boolean {
        try {
            val applicationInfo = context.packageManager.getApplicationInfo(context.packageName, 0)
            // The infix and binds tighter than !=, so this tests (flags and FLAG_DEBUGGABLE) != 0.
            return applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        } catch (e: Exception) {
        }

        return false
    }

    private fun getPusnaSenderId(context: Context): String {
        try {
            val applicationInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            var senderId: String? = applicationInfo.metaData?.getString("calvizo.pusna.rs.R2_PUSNA_RS_SENDER_ID")

            // The manifest value wins; the Firebase project's gcmSenderId is used only when the
            // meta-data entry is absent or empty.
            if (senderId.isNullOrEmpty()) {
                senderId = FirebaseOptions.fromResource(context)?.gcmSenderId
            }
            if (!senderId.isNullOrEmpty()) {
                Timber.tag("R2PusnaRs").d("[config] pusna sender id: $senderId <found>")
                // Only a found id is persisted; when none is found, the stored value is left
                // untouched and "" is returned.
                PusnaRsPreference.putPusnaSenderId(context, senderId as String)
                return senderId
            }
        } catch (e: Exception) {
            Timber.tag("R2PusnaRs").e(e)
        }

        Timber.tag("R2PusnaRs").d("[config] pusna sender id: empty <error>")
        return ""
    }

    private fun getOtherSenderId(context: Context, pusnaSenderId: String): String {
        try {
            val applicationInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)

            // If the app has no meta-data bundle at all, this block is skipped and "" is returned,
            // even when a Firebase sender id exists.
            applicationInfo.metaData?.run {
                var senderId: String = getString("calvizo.pusna.rs.R2_PUSNA_RS_OTHER_SENDER_ID") ?: ""
                FirebaseOptions.fromResource(context)?.gcmSenderId.let {
                    if (!it.isNullOrEmpty()) {
                        if (senderId.isNotEmpty()) {
                            // The Firebase id is appended only if it is not already a substring of
                            // the list and differs from the Pusna id: manifest "222", Firebase
                            // "333" and Pusna "111" give "222,333".
                            if (!senderId.contains(it) && it != pusnaSenderId) {
                                senderId = "$senderId,$it"
                                Timber.tag("R2PusnaRs").d("[config] other sender id: appended firebase project number $it")
                            }
                            Timber.tag("R2PusnaRs").d("[config] other sender id: $senderId")
                        } else if (it != pusnaSenderId) {
                            senderId = it
                        }
                    }
                }
                return if (senderId.isNotEmpty()) {
                    senderId
                } else {
                    Timber.tag("R2PusnaRs").d("[config] other sender id: empty <not found>")
                    ""
                }
            }

            Timber.tag("R2PusnaRs").d("[config] other sender id: empty <not found>")
            return ""
        } catch (e: Exception) {
            Timber.tag("R2PusnaRs").e(e)
        }

        Timber.tag("R2PusnaRs").d("[config] other sender id: empty <error>")
        return ""
    }

    /**
     * Returns the manifest URL when it is non-empty; a missing entry and a lookup exception both
     * fall back to the same built-in default, which also initializes Env.endpoint.
     */
    private fun getEndpoint(context: Context): String {
        try {
            val applicationInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            applicationInfo.metaData?.let {
                val url = it.getString("calvizo.pusna.rs.R2_PUSNA_RS_URL")
                if (!url.isNullOrEmpty()) {
                    Timber.tag("R2PusnaRs").d("[config] endpoint: $url <ok>")
                    return url
                }
            }

            Timber.tag("R2PusnaRs").d("[config] endpoint: https://device.push-endpoint.example/ <not found>")
            return "https://device.push-endpoint.example/"
        } catch (e: Exception) {
            Timber.tag("R2PusnaRs").e(e)
        }

        Timber.tag("R2PusnaRs").d("[config] endpoint: https://device.push-endpoint.example/ <error>")
        return "https://device.push-endpoint.example/"
    }

    /**
     * These holders keep their defaults until configure runs.
     */
    object App {
        var debuggable = false
        var versionCode = Integer.MIN_VALUE
    }

    object SenderId {
        var pusna = ""
        var other = ""
        var all = ""
    }

    object Env {
        var endpoint = "https://device.push-endpoint.example/"
    }

}
