/*
 * Gathers helpers for push registration: foreground and connectivity checks, and Google Play
 * services and API-level preconditions that throw. It also splits comma-separated sender id lists
 * and detects sender id changes against stored values. lookupService finds services in the host
 * app's own package that handle an action; token and state notifications use it to enqueue one
 * JobIntentService job per listener. The companion keeps one UUID per process, loaded from
 * PusnaRsPreference on construction and generated on first request if absent.
 */
package calvizo.pusna.rs.internal

import android.Manifest
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.net.ConnectivityManager
import android.os.Build

import androidx.core.app.JobIntentService

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

import java.io.IOException

import calvizo.pusna.rs.PusnaRsPreference
import calvizo.pusna.rs.internal.security.PRNGFixes

import timber.log.Timber

/**
 * SDK에서 사용하는 유틸리티 클래스.
 *
 */
class Util(private val context: Context) {

    /**
     * Each new Util overwrites the shared cached uuid with the stored value.
     */
    init {
        uuid = PusnaRsPreference.getUuid(context)
    }

    fun isAppOnForeground(): Boolean {
        val packageName = context.packageName
        val am: ActivityManager? = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        am?.runningAppProcesses?.forEach {
            // Only a process whose name equals the package name counts, so secondary processes of
            // the app are not seen as foreground; a missing ActivityManager or process list gives
            // false.
            if (ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND == it.importance && packageName == it.processName) {
                Timber.tag("R2PusnaRs").d("[state] application is running on foreground.")
                return true
            }
        }
        Timber.tag("R2PusnaRs").d("[state] application is in background.")
        return false
    }

    /**
     * Returns true only when the permission is granted, a ConnectivityManager exists and no active
     * network is connected. Without the permission or the manager, the device is treated as
     * connected.
     */
    @SuppressLint("MissingPermission")
    fun hasNoConnection(): Boolean {
        val permission = context.packageManager.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, context.packageName)
        when (permission) {
            PackageManager.PERMISSION_DENIED -> Timber.tag("R2PusnaRs").d("[state] check connection: Permission denied.")

            PackageManager.PERMISSION_GRANTED -> {
                val cm: ConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: run {
                    Timber.tag("R2PusnaRs").d("[state] check connection: Missing ConnectivityManager.")
                    return false
                }
                // A null active network counts as not connected.
                val connected = cm.activeNetworkInfo?.isConnected == true
                Timber.tag("R2PusnaRs").d("[state] check connection: connected[${connected}]")
                return !connected
            }
        }
        return false
    }

    @Throws(IOException::class, IllegalStateException::class)
    fun checkPlayService() {
        val result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
        // Missing, outdated or disabled Play services throw IllegalStateException; any other
        // non-success code throws IOException, and SUCCESS returns normally.
        when (result) {
            ConnectionResult.SUCCESS -> {}
            ConnectionResult.SERVICE_MISSING,
            ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED,
            ConnectionResult.SERVICE_DISABLED -> throw IllegalStateException("Need update Google Play Service.")
            else -> throw IOException("Failed to connect Google Play Service.")
        }
    }

    @Throws(UnsupportedOperationException::class)
    fun checkSdkVersion() {
        if (Build.VERSION_CODES.ICE_CREAM_SANDWICH > Build.VERSION.SDK_INT) {
            throw UnsupportedOperationException("Not supported Android version: ${Build.VERSION.SDK_INT}")
        }
    }

    /**
     * No trimming is done: "111, 222" yields "111" and " 222", and "a,,b" yields an empty middle
     * element; null or "" gives an empty list.
     */
    fun splitToArrayList(text: String?): List<String> {
        val arrayList = ArrayList<String>()

        if (text.isNullOrEmpty()) {
            return arrayList
        }

        if (text.contains(",")) {
            arrayList.addAll(text.split(","))
        } else {
            arrayList.add(text)
        }

        return arrayList
    }

    /**
     * metadata로 등록된 sender id와 저장된 sender id를 비교하여 변경 여부를 반환한다.
     *
     * 파라미터 없음.
     *
     * @return 변경된 경우 true 변경되지 않은 경우 false
     */
    fun changedAllSenderId(): Boolean {
        val prevAllSenderId = PusnaRsPreference.getAllSenderId(context)

        Timber.tag("R2PusnaRs").d("[check sender id] current : ${SdkConfig.SenderId.all}")
        Timber.tag("R2PusnaRs").d("[check sender id] previous: $prevAllSenderId")

        // Relies on SdkConfig.configure having filled SenderId.all, which is "" before that; this
        // method only compares and never stores the new value.
        val changed = SdkConfig.SenderId.all != prevAllSenderId
        Timber.tag("R2PusnaRs").d("[check sender id] changed: $changed")
        return changed
    }

    fun lookupService(action: String): List<ServiceInfo> {
        val serviceList: MutableList<ServiceInfo> = java.util.ArrayList()
        // setPackage restricts the query to this app's own services; a null result gives an empty
        // list.
        val resolveInfoList: List<ResolveInfo> = context.packageManager

                .queryIntentServices(Intent(action)
                        .setPackage(context.packageName), 0) ?: return serviceList

        for (resolveInfo in resolveInfoList) {
            serviceList.add(resolveInfo.serviceInfo)
        }

        return serviceList
    }

    fun notifyObserverOnRefreshToken(senderId: String, token: String?) {
        // A null or empty token is reported as a deletion, and the pushToken extra is still
        // attached with that value.
        val action: String = if (token.isNullOrEmpty()) { "calvizo.pusna.rs.action.DELETED_TOKEN" } else { "calvizo.pusna.rs.action.REFRESHED_TOKEN" }
        val intent = Intent(action).putExtra("senderId", senderId).putExtra("pushToken", token)

        // Job ids follow the same 2000-plus-index scheme as the state notifications.
        lookupService(action).mapIndexed { index, info ->
            JobIntentService.enqueueWork(context, ComponentName(info.packageName, info.name), 2000 + index, intent)
        }
    }

    companion object {
        private var uuid: String? = null
        private val syncUuid = Any()

        fun getUuid(context: Context): String {
            // The lock makes concurrent first calls agree on one generated UUID. PRNGFixes is
            // applied first below JELLY_BEAN_MR1, and the new value is persisted before it is
            // returned.
            synchronized(syncUuid) {
                if (uuid.isNullOrEmpty()) {
                    if (Build.VERSION_CODES.JELLY_BEAN_MR1 > Build.VERSION.SDK_INT) {
                        PRNGFixes.apply()
                    }
                    uuid = java.util.UUID.randomUUID().toString()
                    uuid?.let {
                        PusnaRsPreference.putUuid(context, it)
                    }
                }

                return uuid as String
            }
        }
    }
}
