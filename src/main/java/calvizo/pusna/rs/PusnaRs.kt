/*
 * Keeps this device registered with the push backend, tracking progress in PusnaRsStateController
 * and persisting counters, tokens and pending data through PusnaRsPreference. init records launch
 * statistics, then uses the stored state to retry register or unregister, but only while the app
 * is in the foreground. register, unregister and send call Api and map results onto states:
 * SUCCESS moves forward, SERVER_ERROR or FAILED sets an error state that a later foreground init
 * retries, any other result rolls back. refreshToken reconciles per-sender FCM tokens with the
 * configured sender ids. Exceptions are logged and never rethrown, so a failure leaves the last
 * state set.
 */
package calvizo.pusna.rs

import android.content.Context

import com.google.firebase.iid.FirebaseInstanceId

import calvizo.pusna.rs.internal.SdkConfig
import calvizo.pusna.rs.internal.Util
import calvizo.pusna.rs.internal.api.Api

import timber.log.Timber

class PusnaRs(private val context: Context) {
    private val util = Util(context)
    private val stateController = PusnaRsStateController(context)
    /**
     * All backend calls go to the endpoint configured in SdkConfig.Env.
     */
    private val api = Api(context, SdkConfig.Env.endpoint)

    fun init(appInfo: AppInfo) {
        try {
            Timber.tag("R2PusnaRs").d("[init] start")
            // If this throws, nothing below runs, so no counter or state changes for this call.
            util.checkPlayService()

            // check app version
            checkAppVersion()

            // set statistics
            appInfo.diagnostics?.totalLaunchCount = incrementTotalLaunchCount()
            // checkAppVersion runs first, so after a version change the current count restarts:
            // total 9 and current 4 before an upgrade become 10 and 1. Both counters are stored
            // even when diagnostics is null.
            appInfo.diagnostics?.currentLaunchCount = incrementCurrentLaunchCount()

            // launch
            val isForeground = util.isAppOnForeground()
            // A background launch defers the timestamp; register records it when it next sees the
            // flag.
            if (isForeground) {
                appInfo.diagnostics?.lastLaunchAt = recordLaunchAt()
            } else {
                PusnaRsPreference.putNeedRefreshLastLaunchAt(context, true)
            }

            // Any state not listed below, such as a finished unregistration, leaves init doing
            // nothing more.
            when (stateController.state()) {
                // registration states: register again while the app is in foreground
                PusnaRsState.NONE,
                PusnaRsState.REGISTERING,
                PusnaRsState.REGISTERED,
                PusnaRsState.ERROR_REGISTER -> {
                    if (isForeground) {
                        register(appInfo)
                    } else {
                        // Saving appInfo and marking ERROR_REGISTER lets the next foreground init
                        // pick registration up again.
                        appInfo.save(context)
                        stateController.change(PusnaRsState.ERROR_REGISTER)
                        Timber.tag("R2PusnaRs")
                            .d("[init] interrupt registration until app is to foreground.")
                    }
                }

                // if failed from unregistration
                PusnaRsState.ERROR_UNREGISTER -> {
                    // In the background the state stays ERROR_UNREGISTER, so the retry waits for a
                    // foreground init.
                    if (isForeground) {
                        unregister()
                    }
                }
                else -> {}
            }
            Timber.tag("R2PusnaRs").d("[init] success")
        } catch (e: Exception) {
            Timber.tag("R2PusnaRs").w(e)
        }
    }

    fun register(appInfo: AppInfo) {
        try {
            Timber.tag("R2PusnaRs").d("[register] start")
            util.checkPlayService()

            // check app version
            checkAppVersion()

            // last launch time deferred while the app was in background
            if (PusnaRsPreference.getNeedRefreshLastLaunchAt(context)) {
                // Records the launch time init deferred, then clears the flag so it is taken only
                // once.
                appInfo.diagnostics?.lastLaunchAt = recordLaunchAt()
                PusnaRsPreference.putNeedRefreshLastLaunchAt(context, false)
            }

            appInfo.checkToken(context)

            // save appInfo for transmission request interruption
            appInfo.save(context)

            when {
                // A null or empty token stops here before any network call; the saved appInfo
                // waits for a retry.
                appInfo.push?.token.isNullOrEmpty() -> {
                    stateController.change(PusnaRsState.ERROR_REGISTER)
                    Timber.tag("R2PusnaRs").d("[register] interrupt until push token generated")
                }

                util.hasNoConnection() -> {
                    stateController.change(PusnaRsState.ERROR_REGISTER)
                    Timber.tag("R2PusnaRs").d("[register] interrupt until online")
                }

                else -> {
                    // Set before the call, so an exception in it leaves REGISTERING, which init
                    // treats as needing registration again.
                    stateController.change(PusnaRsState.REGISTERING)
                    when (api.register(appInfo)) {
                        Api.Result.SUCCESS -> {
                            stateController.change(PusnaRsState.REGISTERED)

                            // The saved copy is removed only on success, so failed attempts keep
                            // it for a retry.
                            appInfo.purge(context)

                            Timber.tag("R2PusnaRs").d("[register] success")
                        }

                        // remote server error
                        Api.Result.SERVER_ERROR,
                        Api.Result.FAILED -> {
                            stateController.change(PusnaRsState.ERROR_REGISTER)
                            Timber.tag("R2PusnaRs").d("[register] failed server error")
                        }

                        // invalid request
                        else -> {
                            // An invalid request is not marked as an error; the state goes back
                            // through rollback instead.
                            stateController.rollback()
                            Timber.tag("R2PusnaRs").d("[register] invalid request")
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Timber.tag("R2PusnaRs").w(e)
        }
    }

    fun unregister() {
        try {
            Timber.tag("R2PusnaRs").d("[unregister] start")
            util.checkPlayService()
            when {
                // Offline leaves ERROR_UNREGISTER, which the next foreground init retries.
                util.hasNoConnection() -> {
                    stateController.change(PusnaRsState.ERROR_UNREGISTER)
                    Timber.tag("R2PusnaRs").d("[unregister] interrupt until online")
                }

                else -> {
                    stateController.change(PusnaRsState.UNREGISTERING)
                    // The request comes from AppInfo.Factory.createForUnregister, not from any
                    // AppInfo a caller holds.
                    when (api.unregister(AppInfo.Factory.createForUnregister(context))) {
                        Api.Result.SUCCESS -> {
                            stateController.change(PusnaRsState.UNREGISTERED)
                            Timber.tag("R2PusnaRs").d("[unregister] success")
                        }

                        // remote server error
                        Api.Result.SERVER_ERROR,
                        Api.Result.FAILED -> {
                            stateController.change(PusnaRsState.ERROR_UNREGISTER)
                            Timber.tag("R2PusnaRs").d("[unregister] failed server error")
                        }

                        // invalid request
                        else -> {
                            stateController.rollback()
                            Timber.tag("R2PusnaRs").d("[unregister] invalid request")
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Timber.tag("R2PusnaRs").w(e)
        }
    }

    fun send(appInfo: AppInfo) {
        try {
            Timber.tag("R2PusnaRs").d("[send] start")
            util.checkPlayService()
            appInfo.checkToken(context)
            // Unlike register, no token or connection check and no state change on success; a
            // server failure still sets ERROR_REGISTER, so a later foreground init runs a full
            // register.
            when (api.register(appInfo)) {
                Api.Result.SUCCESS ->
                    Timber.tag("R2PusnaRs").d("[send] success")

                // remote server error
                Api.Result.SERVER_ERROR,
                Api.Result.FAILED -> {
                    stateController.change(PusnaRsState.ERROR_REGISTER)
                    Timber.tag("R2PusnaRs").d("[send] failed server error")
                }

                // invalid request
                else -> {
                    stateController.rollback()
                    Timber.tag("R2PusnaRs").d("[send] invalid request")
                }
            }
        } catch (e: Exception) {
            Timber.tag("R2PusnaRs").w(e)
        }
    }

    fun refreshToken() {
        Timber.tag("R2PusnaRs").d("[refresh token] start")

        val dataSenderIds = util.splitToArrayList(SdkConfig.SenderId.all)
        val prefSenderIds = util.splitToArrayList(PusnaRsPreference.getAllSenderId(context))
        dataSenderIds.forEach { senderId ->
            val prefToken = PusnaRsPreference.getPushToken(context, senderId)
            // A token is fetched only for a configured id that is absent from the stored list or
            // has no stored token: configured A and B, stored A with a token, fetches only B.
            if (prefSenderIds.contains(senderId) && !prefToken.isNullOrEmpty()) {
                // token exist, nothing to do
            } else {
                // token or senderId not exist, get token for new senderId

                try {
                    // getToken is a blocking call; an exception for one id is logged and the loop
                    // moves to the next.
                    val token = FirebaseInstanceId.getInstance().getToken(senderId, "FCM")
                    Timber.tag("R2PusnaRs").d("[refresh token] get: $senderId $token")

                    // Nothing is stored for an empty result, so the missing token makes the next
                    // run fetch again.
                    if (!token.isNullOrEmpty()) {
                        PusnaRsPreference.putPushToken(context, senderId, token)
                        util.notifyObserverOnRefreshToken(senderId, token)
                    }
                } catch (e: Exception) {
                    Timber.tag("R2PusnaRs").w(e)
                }
            }
        }
        // Stored ids no longer configured get their token deleted and observers get a null token;
        // the stored id list is then replaced by the configured one.
        prefSenderIds.forEach { prefSenderId ->
            if (!dataSenderIds.contains(prefSenderId)) {
                try {
                    // token deletion
                    FirebaseInstanceId.getInstance().deleteToken(prefSenderId, "FCM")
                    Timber.tag("R2PusnaRs").d("[refresh token] delete: $prefSenderId")

                    // The stored token is removed only after deleteToken returns without throwing.
                    PusnaRsPreference.removePushToken(context, prefSenderId)
                    util.notifyObserverOnRefreshToken(prefSenderId, null)
                } catch (e: Exception) {
                    Timber.tag("R2PusnaRs").w(e)
                }
            }
        }

        // save current senderId
        PusnaRsPreference.putAllSenderId(context, SdkConfig.SenderId.all)
    }

    private fun checkAppVersion() {
        // check App version
        val prefAppVersion = PusnaRsPreference.getAppVersion(context)
        // A stored version differing from SdkConfig.App.versionCode, e.g. 11 against 12, stores 12
        // and resets the current launch count to 0.
        if (prefAppVersion != SdkConfig.App.versionCode) {
            Timber.tag("R2PusnaRs").d(
                "[pref] app version changed: "
                        + prefAppVersion
                        + " -> "
                        + SdkConfig.App.versionCode
            )
            PusnaRsPreference.apply {
                putAppVersion(context, SdkConfig.App.versionCode)
                putCurrentLaunchCount(context, 0)
            }
        }
    }


    private fun incrementTotalLaunchCount(): Int {
        // Reads, adds one and writes back, returning the new value; total launches never reset.
        val launchCount = PusnaRsPreference.getTotalLaunchCount(context) + 1
        PusnaRsPreference.putTotalLaunchCount(context, launchCount)
        return launchCount
    }

    private fun incrementCurrentLaunchCount(): Int {
        // This count is reset by checkAppVersion, so it counts launches of the current version
        // only.
        val launchCount = PusnaRsPreference.getCurrentLaunchCount(context) + 1
        PusnaRsPreference.putCurrentLaunchCount(context, launchCount)
        return launchCount
    }

    private fun recordLaunchAt(): Long {
        // Wall-clock milliseconds, stored and returned so diagnostics gets the same value.
        val launchAt = System.currentTimeMillis()
        PusnaRsPreference.putLastLaunchAt(context, launchAt)
        return launchAt
    }
}
