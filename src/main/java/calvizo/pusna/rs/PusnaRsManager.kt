/*
 * Every public call first checks the SDK version, then hands an action string and, for most calls,
 * the cached AppInfo to PusnaRsService, logging and swallowing any exception. The setters and
 * put/remove change one AppInfo that is restored lazily and kept for the life of the single shared
 * instance, so their changes travel with the next INIT, REGISTER or SEND request. The read-only
 * properties skip that cache and read PusnaRsPreference on every access. init() must run before
 * registerIfNeeded() does anything, because only init() sets the process-wide initialized flag.
 */
package calvizo.pusna.rs

import android.app.Application
import android.content.Context
import calvizo.pusna.rs.internal.SdkConfig
import calvizo.pusna.rs.internal.Util
import timber.log.Timber

/**
 * ### 概要
 * Pusna-RSサーバーと通信する機能を提供し、必要な手続きを隠蔽します。
 * 各処理はPusnaRsServiceに依頼して実行されます。
 */
class PusnaRsManager private constructor(private val context: Context) {

    private val util = Util(context)
    private val stateController = PusnaRsStateController(context)
    /**
     * Filled on first use by getAppInfo() and never replaced, so changes from setAppId, put and
     * remove build up in it.
     */
    private var appInfo: AppInfo? = null

    /**
     * These getters read stored values each time, so a value set through a setter shows here only
     * after it is written to preferences.
     */
    val isRegistered: Boolean
        get() = stateController.isRegistered()

    val registrationId: String?
        get() = PusnaRsPreference.getPusnaPushToken(context)

    val appId: String?
        get() = PusnaRsPreference.getAppId(context)

    val deviceId: String?
        get() = PusnaRsPreference.getDeviceId(context)

    val isNotificationEnabled: Boolean
        get() = PusnaRsPreference.getPushEnabled(context)

    init {
        // Runs when the instance is built, after util and stateController have been created by the
        // property initializers above.
        SdkConfig.configure(context)
    }

    /**
     * ### 概要
     * Pusna-RS SDKの初期化を行います。
     * ### 機能詳細
     * 初回はライフサイクルのCallbackを登録し、初期化をServiceに依頼します。<br/>
     * 初期化済みの場合は、エラー状態に応じて登録処理・登録解除処理を再試行します。
     */
    @Synchronized
    fun init() {
        try {
            // If this check throws, none of the steps below run and the exception is only logged
            // at the catch.
            util.checkSdkVersion()

            PusnaRsPreference.removeObsoletePreferences(context)
            // Cleanup and migration run before the version is recorded and before
            // stateController.init() reads its state.
            PusnaRsPreference.migrationTokenPreference(context)

            PusnaRsPreference.recordSdkVersion(context)
            stateController.init()

            // This runs before the branch below, so a token refresh is queued ahead of the INIT
            // request or the retried REGISTER/UNREGISTER.
            refreshPushTokenIfNeeded()

            // The flag lives in the companion object, so only the first successful init() in the
            // process takes the else branch; later calls only retry after errors.
            if (initialized) {
                retryIfOccurredError()
            } else {
                registerCallbacks()
                PusnaRsService.enqueue(context, "calvizo.pusna.rs.action.INIT", getAppInfo())
                // The flag is set only after the callbacks are registered and INIT is queued; if
                // either throws, the next init() runs the first-time path again.
                initialized = true
            }

        } catch(e: Exception) {
            Timber.tag("R2PusnaRs").w(e)
        }
    }

    /**
     * ### 概要
     * Pusna-RS SDKの初期化を行います。
     * @param needRegister
     * FCMではアプリから通知を利用することを登録する必要は無くなったため、使用されません。
     */
    @Deprecated(
        message = "FCMではアプリから通知を利用することを登録する必要は無くなったため、登録する/しないのフラグは不要になりました。引数無しの機能がありますので、そちらをお使いください。",
        replaceWith = ReplaceWith("init()")
    )
    /**
     * needRegister is ignored; the call is the same as init().
     */
    fun init(needRegister: Boolean) {
        init()
    }

    /**
     * ### 概要
     * Pusna-RSサーバーへの登録をServiceに依頼します。
     */
    fun register() {
        try {
            util.checkSdkVersion()
            // Sends the AppInfo as it is now, including values added through put and the setters.
            PusnaRsService.enqueue(context, "calvizo.pusna.rs.action.REGISTER", getAppInfo())
        } catch(e: Exception) {
            Timber.tag("R2PusnaRs").w(e)
        }
    }

    /**
     * ### 概要
     * Pusna-RSサーバーへの登録をServiceに依頼します。
     * @param forceRegister
     * FCMではアプリから通知を利用することを登録する必要は無くなったため、使用されません。
     */
    @Deprecated(
        message = "FCMではアプリから通知を利用することを登録する必要は無くなったため、強制的に登録する/しないのフラグは不要になりました。引数無しの機能がありますので、そちらをお使いください。",
        replaceWith = ReplaceWith("register()")
    )
    /**
     * forceRegister is ignored; the call is the same as register().
     */
    fun register(forceRegister: Boolean) {
        register()
    }

    /**
     * ### 概要
     * 初期化済みの場合、状態に応じて登録処理・登録解除処理を再試行します。
     * ### 機能詳細
     * stateがERROR_REGISTERの場合、登録リトライします。<br/>
     * stateがERROR_UNREGISTERの場合、登録解除リトライします。<br/>
     * その他のstateの場合は何もしません。
     */
    fun registerIfNeeded() {
        // Does nothing until init() has completed its first-time path.
        if (initialized) {
            retryIfOccurredError()
        }
    }

    /**
     * ### 概要
     * Pusna-RSサーバーからの登録解除をServiceに依頼します。
     */
    fun unregister() {
        try {
            util.checkSdkVersion()
            // Unlike INIT, REGISTER and SEND, no AppInfo goes with this request.
            PusnaRsService.enqueue(context, "calvizo.pusna.rs.action.UNREGISTER")
        } catch (e: Exception) {
            Timber.tag("R2PusnaRs").w(e)
        }
    }

    /**
     * ### 概要
     * アプリ情報をPusna-RSサーバーへ送信するようServiceに依頼します。
     */
    fun send() {
        try {
            util.checkSdkVersion()
            PusnaRsService.enqueue(context, "calvizo.pusna.rs.action.SEND", getAppInfo())
        } catch (e: Exception) {
            Timber.tag("R2PusnaRs").w(e)
        }
    }

    /**
     * ### 概要
     * 指定したsenderIdのプッシュトークンを取得します。
     * ### 機能詳細
     * Pusna-RSのsenderIdの場合はPusna-RS用のプッシュトークンを返します。
     * @param senderId 取得するプッシュトークンのsenderId
     */
    fun getRegistrationId(senderId: String): String? {
        // Only an exact match with the Pusna sender id reads the Pusna token; any other id,
        // including an empty one, is looked up per sender.
        return if (SdkConfig.SenderId.pusna == senderId) {
            PusnaRsPreference.getPusnaPushToken(context)
        } else {
            PusnaRsPreference.getPushToken(context, senderId)
        }
    }

    @Deprecated(
        "FCMベースに変わったことにより外部からトークン（旧RegistrationID）を指定することは出来なくなりました。FCM-SDKで発行されるInstanceIDが自動でPusna-RSサーバーに登録されます。",
        replaceWith = ReplaceWith("")
    )
    fun setRegistrationId(registrationId: String): PusnaRsManager {
        // Does nothing with the argument; it only returns this so chained calls still compile.
        return this
    }

    /**
     * ### 概要
     * アプリIDを設定して保存します。
     * ### 機能詳細
     * 空文字の場合は何もしません。
     * @param appId application-id
     * @return PusnaRsManager
     */
    fun setAppId(appId: String): PusnaRsManager {
        // An empty id is ignored; otherwise both the cached AppInfo and the stored preference are
        // updated.
        if (appId.isNotEmpty()) {
            getAppInfo().appId = appId
            PusnaRsPreference.putAppId(context, appId)
        }
        return this
    }

    /**
     * ### 概要
     * デバイスIDを設定して保存します。
     * ### 機能詳細
     * 空文字の場合は何もしません。
     * @param deviceId Device-id
     * @return PusnaRsManager
     */
    fun setDeviceId(deviceId: String): PusnaRsManager {
        if (deviceId.isNotEmpty()) {
            getAppInfo().deviceId = deviceId
            PusnaRsPreference.putDeviceId(context, deviceId)
        }
        return this
    }

    /**
     * ### 概要
     * Pushから起動した日時を設定して保存します。
     * ### 機能詳細
     * 0以下の場合は何もしません。
     * @param lastPushLaunchAt Pushから起動した日時
     * @return PusnaRsManager
     */
    fun setLastPushLaunchAt(lastPushLaunchAt: Long): PusnaRsManager {
        // For example, 0 or -5 is ignored and 1700 is stored. If diagnostics is null, the
        // in-memory value stays unset but the preference is still written.
        if (0L < lastPushLaunchAt) {
            getAppInfo().diagnostics?.lastPushLaunchAt = lastPushLaunchAt
            PusnaRsPreference.putLastPushLaunchAt(context, lastPushLaunchAt)
        }
        return this
    }

    /**
     * ### 概要
     * アプリから通知受信を許可するかどうかを保存します。
     * @param enabled 通知する/しない
     */
    fun setNotificationEnabled(enabled: Boolean): PusnaRsManager {
        // Only the preference changes; the cached AppInfo is not touched.
        PusnaRsPreference.putPushEnabled(context, enabled)
        return this
    }

    /**
     * キーと値を設定します。
     * @param key キー
     * @param value 値
     */
    fun put(key: String, value: String): PusnaRsManager {
        // The shown code only changes the cached AppInfo and writes nothing to preferences; the
        // value reaches the server with the next request that carries AppInfo.
        getAppInfo().appendApp(key, value)
        return this
    }

    /**
     * キーと値を設定します。
     * @param key キー
     * @param value 値
     */
    fun put(key: String, value: Int): PusnaRsManager {
        getAppInfo().appendApp(key, value)
        return this
    }

    /**
     * キーと値を設定します。
     * @param key キー
     * @param value 値
     */
    fun put(key: String, value: Long): PusnaRsManager {
        getAppInfo().appendApp(key, value)
        return this
    }

    /**
     * 設定したキーと値を解除します。
     * @param key キー
     */
    fun remove(key: String): PusnaRsManager {
        getAppInfo().removeApp(key)
        return this
    }

    /**
     * AppInfoインスタンスを取得します。未生成の場合は復元または生成します。
     * @return appInfo
     */
    private fun getAppInfo(): AppInfo {
        if (appInfo == null) {
            // This is restored once per instance, and getInstance() returns a single shared
            // instance.
            appInfo = AppInfo.Factory.restoreOrCreate(context)
        }
        return appInfo as AppInfo
    }

    /**
     * Callbackを登録します。
     */
    private fun registerCallbacks() {
        val c = context
        // Callbacks are registered only when the stored context is an Application; otherwise this
        // is skipped without error and init() still marks itself done.
        if (c is Application) {
            c.registerActivityLifecycleCallbacks(ActivityCallbacks())
        }
    }

    /**
     * 状態に応じて登録処理・登録解除処理を再試行します。
     */
    private fun retryIfOccurredError() {
        val state = stateController.state()
        when (state) {
            PusnaRsState.ERROR_REGISTER -> {
                val pusnaPushToken = PusnaRsPreference.getPusnaPushToken(context)
                // When the Pusna token is missing or empty, a refresh is queued first, so the
                // REGISTER request follows it in the queue.
                if (pusnaPushToken.isNullOrEmpty()) {
                    PusnaRsService.enqueue(context, "calvizo.pusna.rs.action.REFRESH_TOKEN")
                }
                register()
            }
            PusnaRsState.ERROR_UNREGISTER -> unregister()
            else -> {
                // 何もしない
            }
        }
    }

    /**
     * senderIdが変更されていて、状態がNONEでない場合、トークンの更新をServiceに依頼します。
     */
    private fun refreshPushTokenIfNeeded() {
        // Both conditions must hold: for example, a changed sender id while the state is NONE
        // queues nothing.
        val senderIdChanged = util.changedAllSenderId()
        val noneState = (PusnaRsState.NONE == stateController.state())
        if (senderIdChanged && !noneState) {
            PusnaRsService.enqueue(context, "calvizo.pusna.rs.action.REFRESH_TOKEN")
        }
    }

    companion object {

        /**
         * Shared by the whole process rather than held by an instance, and written only inside the
         * synchronized init().
         */
        @Volatile
        private var initialized = false

        @Volatile
        private var instance: PusnaRsManager? = null

        /**
         * Every call returns the same manager, created on the first call.
         */
        @JvmStatic
        fun getInstance(context: Context) = instance ?: synchronized(this) {
            // Double-checked locking: only the first caller's application context is kept, and
            // later calls ignore the context they pass.
            instance ?: PusnaRsManager(context.applicationContext).also { instance = it }
        }

    }

}
