/*
 * Stores the SDK's settings in three SharedPreferences files: push tokens keyed by sender ID, SDK
 * state such as launch counts and registration state, and the app's default preferences file,
 * which holds a UUID. Each private holder object opens its file on first use and reuses that
 * instance afterwards, and every public accessor goes through one of them. Every write uses
 * commit(), so it finishes synchronously and returns whether it reached disk. The migration and
 * cleanup methods rework earlier stored data and do not depend on the plain getters and setters.
 */
package calvizo.pusna.rs

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import java.io.File
import calvizo.pusna.rs.internal.Util
import timber.log.Timber

object PusnaRsPreference {
    /**
     * 古い Preferences を削除する
     */
    fun removeObsoletePreferences(context: Context) {
        // Names of whole preference files to remove. Each name is handled in turn, and a failure
        // on one is caught inside the loop, so the rest still run.
        val obsoletePreferences = arrayOf("pusna_rs_app_info")

        obsoletePreferences.forEach {
            // From API 24 the platform deletes both the file and its cached in-memory instance in
            // one call.
            if (Build.VERSION.SDK_INT >= 24) {
                context.deleteSharedPreferences(it)
            } else {
                try {
                    // Below API 24 the file is located by hand. The parent of filesDir is the app
                    // data directory, and its shared_prefs folder holds one XML file per name.
                    val file = File(context.filesDir.parent + "/shared_prefs/$it.xml")
                    if (file.exists()) {
                        // Clearing through the SharedPreferences API first also empties this
                        // process's cached instance. Without it, a later getSharedPreferences call
                        // with this name would still return the old values after the file is gone.
                        context.getSharedPreferences(it, Context.MODE_PRIVATE)
                            .edit()
                            .clear()
                            .commit()
                        if (file.delete()) Timber.tag("R2PusnaRs").d("[pref] $it deleted.")
                    }
                } catch (e: Exception) {
                    Timber.tag("R2PusnaRs").e(e)
                }
            }
        }
    }

    /**
     * "push_token" という名前で保存されたトークンを、先頭の Sender ID のトークンとして保存する
     */
    fun migrationTokenPreference(context: Context) {
        // Util turns the stored all-sender-ID string into a list. Only the first entry becomes the
        // new key, and an empty list ends the migration.
        val ids = Util(context)
            .splitToArrayList(getAllSenderId(context))
        if (ids.isEmpty()) return
        val senderId = ids[0]
        val oldToken = TokenPreference.get(context).getString("push_token", null)
        // Example: a first ID of "111" and a stored push_token of "abc" give key "111" = "abc",
        // and then push_token is removed, so a second call finds no old token and does nothing.
        // The new key is written before the old one is removed, so an interruption between the two
        // leaves the token under both keys rather than under neither.
        if (senderId.isNotEmpty() && !oldToken.isNullOrEmpty()) {
            // 新しい Sender ID でトークンを保存
            putPushToken(context, senderId, oldToken)
            // 旧トークンを削除
            TokenPreference.get(context)
                .edit()
                .remove("push_token")
                .commit()
            Timber.tag("R2PusnaRs").d("[pref] migrated token preference.")
        }
    }

    /**
     * The same version literal goes into both files, so a reader of either file sees it.
     */
    fun recordSdkVersion(context: Context) {
        // token preference と sdk preference のどちらにも SDK バージョンを保存する
        putSdkVersionOnTokenPreference(context, "2.2.1")
        putSdkVersionOnSdkPreference(context, "2.2.1")
    }

    // region TokenPreference

    fun getPusnaPushToken(context: Context): String? {
        // The token lookup takes two steps: the sender ID saved under pusna_sender_id names the
        // key that holds the token. For example, pusna_sender_id "123" leads to the token stored
        // under key "123". A missing or empty sender ID gives null.
        val pusnaSenderId = getPusnaSenderId(context)
        return if (pusnaSenderId.isNullOrEmpty()) {
            null
        } else {
            getPushToken(context, pusnaSenderId)
        }
    }

    fun putPusnaPushToken(context: Context, token: String) {
        // Without a saved sender ID this does nothing, and because it returns no commit result,
        // the caller cannot tell.
        val pusnaSenderId = getPusnaSenderId(context)
        if (!pusnaSenderId.isNullOrEmpty()) {
            putPushToken(context, pusnaSenderId, token)
        }
    }

    fun getPushToken(context: Context, senderId: String): String? {
        return TokenPreference.get(context).getString(senderId, null)
    }

    fun putPushToken(context: Context, senderId: String, token: String): Boolean {
        return TokenPreference.get(context)
            .edit()
            .putString(senderId, token)
            .commit()
    }

    fun removePushToken(context: Context, senderId: String): Boolean {
        return TokenPreference.get(context)
            .edit()
            .remove(senderId)
            .commit()
    }

    fun getPusnaSenderId(context: Context): String? {
        return TokenPreference.get(context).getString(TokenPreference.Key.PUSNA_SENDER_ID, null)
    }

    fun putPusnaSenderId(context: Context, senderId: String): Boolean {
        return TokenPreference.get(context)
            .edit()
            .putString(TokenPreference.Key.PUSNA_SENDER_ID, senderId)
            .commit()
    }

    /**
     * The IDs are kept as one string. Splitting it is left to callers, as migrationTokenPreference
     * does with Util.
     */
    fun getAllSenderId(context: Context): String? {
        return TokenPreference.get(context).getString(TokenPreference.Key.ALL_SENDER_ID, null)
    }

    fun putAllSenderId(context: Context, idList: String): Boolean {
        return TokenPreference.get(context)
            .edit()
            .putString(TokenPreference.Key.ALL_SENDER_ID, idList)
            .commit()
    }

    fun getSdkVersionOnTokenPreference(context: Context): String? {
        return TokenPreference.get(context)
            .getString(TokenPreference.Key.PUSNA_SDK_VERSION, null)
    }

    fun putSdkVersionOnTokenPreference(context: Context, version: String): Boolean {
        return TokenPreference.get(context)
            .edit()
            .putString(TokenPreference.Key.PUSNA_SDK_VERSION, version)
            .commit()
    }

    // endregion

    // region SdkPreference

    fun getSdkVersionOnSdkPreference(context: Context): String? {
        return SdkPreference.get(context).getString(SdkPreference.Key.PUSNA_SDK_VERSION, null)
    }

    fun putSdkVersionOnSdkPreference(context: Context, version: String): Boolean {
        return SdkPreference.get(context)
            .edit()
            .putString(SdkPreference.Key.PUSNA_SDK_VERSION, version)
            .commit()
    }

    fun getAction(context: Context): String? {
        return SdkPreference.get(context).getString(SdkPreference.Key.ACTION, null)
    }

    fun putAction(context: Context, action: String): Boolean {
        return SdkPreference.get(context)
            .edit()
            .putString(SdkPreference.Key.ACTION, action)
            .commit()
    }

    fun getAppId(context: Context): String? {
        // Falls back to the package name when no app ID is stored. The default is not written
        // back.
        return SdkPreference.get(context).getString(SdkPreference.Key.APP_ID, context.packageName)
    }

    fun putAppId(context: Context, id: String): Boolean {
        return SdkPreference.get(context).edit().putString(SdkPreference.Key.APP_ID, id).commit()
    }

    /**
     * デバイス識別のための ID。未保存の場合は Util.getUuid の値を返す。
     */
    fun getDeviceId(context: Context): String {
        // Util.getUuid is evaluated as the default argument on every read, even when a device ID
        // is already stored, and its result is not saved here.
        return SdkPreference.get(context).getString(SdkPreference.Key.DEVICE_ID, Util.getUuid(context)) as String
    }

    fun putDeviceId(context: Context, id: String): Boolean {
        return SdkPreference.get(context)
            .edit()
            .putString(SdkPreference.Key.DEVICE_ID, id)
            .commit()
    }

    fun getAppVersion(context: Context): Int {
        // Int.MIN_VALUE marks "never stored", which keeps it apart from a real version such as 0.
        return SdkPreference.get(context).getInt(SdkPreference.Key.APP_VERSION, Int.MIN_VALUE)
    }

    fun putAppVersion(context: Context, version: Int): Boolean {
        return SdkPreference.get(context)
            .edit()
            .putInt(SdkPreference.Key.APP_VERSION, version)
            .commit()
    }

    fun getTotalLaunchCount(context: Context): Int {
        // Launch counts read as 0 until something is stored.
        return SdkPreference.get(context).getInt(SdkPreference.Key.TOTAL_LAUNCH_COUNT, 0)
    }

    fun putTotalLaunchCount(context: Context, count: Int): Boolean {
        return SdkPreference.get(context)
            .edit()
            .putInt(SdkPreference.Key.TOTAL_LAUNCH_COUNT, count)
            .commit()
    }

    fun getCurrentLaunchCount(context: Context): Int {
        return SdkPreference.get(context).getInt(SdkPreference.Key.CURRENT_LAUNCH_COUNT, 0)
    }

    fun putCurrentLaunchCount(context: Context, count: Int): Boolean {
        return SdkPreference.get(context)
            .edit()
            .putInt(SdkPreference.Key.CURRENT_LAUNCH_COUNT, count)
            .commit()
    }

    /**
     * Timestamps read as 0 until set. Their unit is whatever callers store.
     */
    fun getLastLaunchAt(context: Context): Long {
        return SdkPreference.get(context).getLong(SdkPreference.Key.LAST_LAUNCH_AT, 0)
    }

    fun putLastLaunchAt(context: Context, time: Long): Boolean {
        return SdkPreference.get(context)
            .edit()
            .putLong(SdkPreference.Key.LAST_LAUNCH_AT, time)
            .commit()
    }

    fun getLastPushLaunchAt(context: Context): Long {
        return SdkPreference.get(context).getLong(SdkPreference.Key.LAST_PUSH_LAUNCH_AT, 0)
    }

    fun putLastPushLaunchAt(context: Context, time: Long): Boolean {
        return SdkPreference.get(context)
            .edit()
            .putLong(SdkPreference.Key.LAST_PUSH_LAUNCH_AT, time)
            .commit()
    }

    fun getSendStatus(context: Context): Int {
        return SdkPreference.get(context).getInt(SdkPreference.Key.SEND_STATUS, 0)
    }

    fun putSendStatus(context: Context, status: Int): Boolean {
        return SdkPreference.get(context)
            .edit()
            .putInt(SdkPreference.Key.SEND_STATUS, status)
            .commit()
    }

    /**
     * The int form lives under STATE, a different key from the enum name under NEW_STATE, so the
     * two never overwrite each other.
     */
    @Suppress("unused")
    fun getOldState(context: Context): Int {
        return SdkPreference.get(context).getInt(SdkPreference.Key.STATE, 0)
    }

    @Suppress("unused")
    fun putOldState(context: Context, state: Int): Boolean {
        return SdkPreference.get(context).edit().putInt(SdkPreference.Key.STATE, state).commit()
    }

    /**
     * The enum is stored by its name, and a missing value reads as NONE. A stored string that is
     * no PusnaRsState constant makes valueOf throw IllegalArgumentException, so renaming a
     * constant breaks values saved under the old name.
     */
    fun getNewState(context: Context): PusnaRsState {
        return PusnaRsState.valueOf(
            SdkPreference.get(context).getString(SdkPreference.Key.NEW_STATE, PusnaRsState.NONE.name) as String
        )
    }

    fun putNewState(context: Context, state: PusnaRsState): Boolean {
        return SdkPreference.get(context).edit().putString(SdkPreference.Key.NEW_STATE, state.name).commit()
    }

    /**
     * Push counts as enabled until false is stored.
     */
    fun getPushEnabled(context: Context): Boolean {
        return SdkPreference.get(context)
            .getBoolean(SdkPreference.Key.PUSH_ENABLED, true)
    }

    fun putPushEnabled(context: Context, enabled: Boolean): Boolean {
        return SdkPreference.get(context)
            .edit()
            .putBoolean(SdkPreference.Key.PUSH_ENABLED, enabled)
            .commit()
    }

    fun getAppInfoJson(context: Context): String? {
        return SdkPreference.get(context)
            .getString(SdkPreference.Key.APP_INFO_JSON, null)
    }

    fun putAppInfoJson(context: Context, json: String): Boolean {
        return SdkPreference.get(context).edit()
            .putString(SdkPreference.Key.APP_INFO_JSON, json)
            .commit()
    }

    /**
     * lastLaunchAt の再送信が必要かどうかのフラグ。未保存なら false。
     */
    fun getNeedRefreshLastLaunchAt(context: Context): Boolean {
        return SdkPreference.get(context)
            .getBoolean(SdkPreference.Key.NEED_REFRESH_LAUNCH_AT, false)
    }

    /**
     * lastLaunchAt の再送信が必要かどうかのフラグを保存する。
     */
    fun putNeedRefreshLastLaunchAt(context: Context, needRefresh: Boolean): Boolean {
        return SdkPreference.get(context)
            .edit()
            .putBoolean(SdkPreference.Key.NEED_REFRESH_LAUNCH_AT, needRefresh)
            .commit()
    }

    // endregion

    // region CorePreference
    // アプリのデフォルト Preference

    fun getUuid(context: Context): String? {
        // Reads the app's default preferences file rather than the SDK's own files, so this entry
        // is shared with any other code using that file and key.
        return CorePreference.get(context).getString(CorePreference.Key.UUID, null)
    }

    fun putUuid(context: Context, uuid: String): Boolean {
        return CorePreference.get(context).edit().putString(CorePreference.Key.UUID, uuid).commit()
    }

    // endregion

    // region preferences

    private object TokenPreference {

        /**
         * Fixed keys only. Token entries use the sender IDs themselves as keys in the same file.
         */
        object Key {
            const val PUSNA_SENDER_ID = "pusna_sender_id"
            const val ALL_SENDER_ID = "all_sender_id"
            /**
             * Same string as SdkPreference.Key.PUSNA_SDK_VERSION, but it sits in a different file,
             * so the two values are independent.
             */
            const val PUSNA_SDK_VERSION = "pusna_sdk_version"
        }

        /**
         * Set by the first get. The context passed on later calls is not used to reopen the file.
         */
        private var preferences: SharedPreferences? = null

        /**
         * Not synchronized, but Android returns one shared instance per file name within a
         * process, so a race on the first call still yields the same object.
         */
        internal fun get(context: Context): SharedPreferences {
            if (preferences == null) {
                preferences =
                    context.getSharedPreferences("pusna_rs_registration_id", Context.MODE_PRIVATE)
            }

            return preferences as SharedPreferences
        }
    }

    /**
     * SDK 固有情報の Preference
     */
    private object SdkPreference {

        object Key {
            const val PUSNA_SDK_VERSION = "pusna_sdk_version"
            const val ACTION = "action"
            const val APP_ID = "app_id"
            const val DEVICE_ID = "device_id"
            const val APP_VERSION = "app_version"
            const val TOTAL_LAUNCH_COUNT = "total_launch_count"
            const val CURRENT_LAUNCH_COUNT = "current_launch_count"
            const val LAST_LAUNCH_AT = "last_launch_at"
            const val LAST_PUSH_LAUNCH_AT = "last_push_launch_at"
            const val SEND_STATUS = "send_status"
            const val STATE = "state"
            const val NEW_STATE = "new_state"
            const val PUSH_ENABLED = "push_enabled"
            const val APP_INFO_JSON = "app_info_json"
            const val NEED_REFRESH_LAUNCH_AT = "need_refresh_launch_at"
        }

        private var preferences: SharedPreferences? = null

        internal fun get(context: Context): SharedPreferences {
            if (preferences == null) {
                preferences = context.getSharedPreferences("pusna_rs", Context.MODE_PRIVATE)
            }

            return preferences as SharedPreferences
        }
    }

    /**
     * アプリのデフォルト Preference ("<パッケージ名>_preferences")
     */
    private object CorePreference {
        /**
         * The package name plus this suffix is the name PreferenceManager uses for an app's
         * default preferences, so this opens that same file.
         */
        private const val NAME_SUFFIX = "_preferences"

        object Key {
            const val UUID = "calvizo.core.UUID"
        }

        private var preferences: SharedPreferences? = null

        internal fun get(context: Context): SharedPreferences {
            if (preferences == null) {
                preferences = context
                    .getSharedPreferences(context.packageName + NAME_SUFFIX, Context.MODE_PRIVATE)
            }

            return preferences as SharedPreferences
        }
    }

    // endregion
}
