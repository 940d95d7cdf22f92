/*
 * Describes the app, device, diagnostics and push token, and is persisted as one JSON string
 * through PusnaRsPreference. Factory restores the stored JSON and refreshes its token with
 * checkToken. If nothing usable is stored, Factory builds a fresh instance from preferences and
 * Build fields. Callers change the free-form app map with appendApp and removeApp, then call save
 * to write the whole object back. purge stores an empty string, so the next restore starts over.
 */
package calvizo.pusna.rs

import android.content.Context
import android.os.Build
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.Expose
import java.io.Serializable
import java.lang.reflect.Type
import kotlin.jvm.JvmStatic
import calvizo.pusna.rs.internal.SdkConfig
import timber.log.Timber

/**
 * The constructor is private, so instances come only from Factory or from Gson's reflective
 * parsing.
 */
class AppInfo private constructor(@Expose var appId: String? = null,
                                  @Expose var deviceId: String? = null,
                                  @Expose val os: String = "android",
                                  @Expose var osVersion: String? = null,
                                  @Expose var device: Device? = null,
                                  @Expose var diagnostics: Diagnostics? = null,
                                  @Expose var push: Push? = null,
                                  @Expose private var app: MutableMap<String, Any>? = null) : Serializable {
    companion object {
        private const val serialVersionUID = -1000333678603945631L
    }

    class Device(@Expose var name: String? = null,
                 @Expose var carrier: String? = null,
                 @Expose var model: String? = null) : Serializable {
        companion object {
            private const val serialVersionUID = 3508038924053587807L
        }
    }

    class Diagnostics(@Expose var appVersion: String? = null,
                      @Expose var totalLaunchCount: Int? = null,
                      @Expose var currentLaunchCount: Int? = null,
                      @Expose var lastLaunchAt: Long? = null,
                      @Expose var lastPushLaunchAt: Long? = null) : Serializable {
        companion object {
            private const val serialVersionUID = -2912993930495818366L
        }
    }

    class Push(@Expose var token: String? = null) : Serializable {
        companion object {
            private const val serialVersionUID = -6643574104445497327L
        }
    }

    /**
     * app stays null until the first accepted entry. A String is stored only when both key and
     * value are non-empty, so appendApp("k", "") changes nothing.
     */
    fun appendApp(key: String, value: String) {
        if (key.isNotEmpty() && value.isNotEmpty()) {
            if (app == null) {
                app = mutableMapOf()
            }
            app?.put(key, value)
        }
    }

    /**
     * Unlike the String overload, only the key is checked, so values such as 0 or -1 are stored.
     */
    fun appendApp(key: String, value: Int) {
        if (key.isNotEmpty()) {
            if (app == null) {
                app = mutableMapOf()
            }
            app?.put(key, value)
        }
    }

    fun appendApp(key: String, value: Long) {
        if (key.isNotEmpty()) {
            if (app == null) {
                app = mutableMapOf()
            }
            app?.put(key, value)
        }
    }

    /**
     * Resets app to null once its last key is gone, so Gson, which skips null fields by default,
     * leaves app out of the JSON.
     */
    fun removeApp(key: String) {
        if (key.isNotEmpty()) {
            app?.let {
                it.remove(key)
                if (it.isEmpty()) app = null
            }
        }
    }

    /**
     * Adopts the stored token only when it is non-null, non-empty and differs from the current
     * one. A missing stored token never clears an existing one.
     */
    fun checkToken(context: Context) {
        PusnaRsPreference.getPusnaPushToken(context)?.let { pushToken ->
            if (pushToken.isNotEmpty() && pushToken != this.push?.token) {
                Timber.tag("R2PusnaRs").d("[app info] set to updated token: $pushToken")
                if (push == null) {
                    push = Push(pushToken)
                } else {
                    push?.token = pushToken
                }
            }
        }
    }

    /**
     * If toJson fails, an empty string is stored, which has the same effect as purge.
     */
    fun save(context: Context): Boolean {
        return PusnaRsPreference.putAppInfoJson(context, toJson())
    }

    /**
     * An empty string sends restoreOrCreate down its create path on the next call.
     */
    fun purge(context: Context): Boolean {
        return PusnaRsPreference.putAppInfoJson(context, "")
    }

    fun toJson(): String {
        return try {
            Gson().toJson(this)
        } catch (e: Exception) {
            ""
        }
    }

    object Factory {
        @JvmStatic
        fun restoreOrCreate(context: Context): AppInfo {
            // JSON that fails to parse also falls back to a fresh instance, and that fallback is
            // not saved here.
            val json = PusnaRsPreference.getAppInfoJson(context)
            if (json.isNullOrEmpty()) {
                Timber.tag("R2PusnaRs").d("[app info] created.")
                return createWithData(context)

            } else {
                Timber.tag("R2PusnaRs").d("[app info] restored from json: $json")
                fromJson(json)?.let {
                    it.checkToken(context)
                    return it
                } ?: run {
                    return createWithData(context)
                }
            }
        }

        @JvmStatic
        fun createForUnregister(context: Context): AppInfo {
            // Only appId and deviceId are set. device, diagnostics, push and app stay null.
            return AppInfo(PusnaRsPreference.getAppId(context), PusnaRsPreference.getDeviceId(context))
        }

        @JvmStatic
        fun restoreOrCreateForRefreshToken(context: Context): AppInfo {
            // When the stored token is unchanged, this second checkToken leaves push as it is.
            return restoreOrCreate(context).apply {
                Timber.tag("R2PusnaRs").d("[app info] restoreOrCreateForRefreshToken")
                checkToken(context)
            }
        }

        /**
         * osVersion is the SDK level as text, so API 33 gives "33". carrier receives Build.BRAND.
         * Launch counts and timestamps stay null.
         */
        private fun createWithData(context: Context): AppInfo {
            return AppInfo(
                PusnaRsPreference.getAppId(context),
                PusnaRsPreference.getDeviceId(context),
                osVersion = Build.VERSION.SDK_INT.toString(),
                device = Device(Build.DEVICE, Build.BRAND, Build.MODEL),
                diagnostics = Diagnostics(appVersion = SdkConfig.App.versionCode.toString()),
                push = Push(PusnaRsPreference.getPusnaPushToken(context))
            )
        }

        /**
         * Any exception, from malformed JSON or from MapDeserializer, yields null, and
         * restoreOrCreate then creates a fresh instance.
         */
        private fun fromJson(json: String): AppInfo? {
            return try {
                GsonBuilder()
                    .registerTypeAdapter(Map::class.java, MapDeserializer())
                    .create().fromJson(json, AppInfo::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }

    // Restores values made only of digits that fit a Long as Long, everything else as String
    class MapDeserializer : JsonDeserializer<Map<String, Any>> {
        /**
         * asJsonObject and asString throw on non-object input or on nested arrays and objects, and
         * fromJson turns that into null. "-5" fails the digit pattern and stays a String.
         */
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Map<String, Any> {
            val result = mutableMapOf<String, Any>()
            json.asJsonObject.entrySet().forEach {
                // Values made only of digits that fit a Long come back as Long, so an Int stored with
                // appendApp is restored as a Long: "42" becomes 42L, and "v1.2" stays a String.
                if (it.value.asString.matches("^[0-9]*$".toRegex())) {
                    result[it.key] = it.value.asString.toLongOrNull() ?: it.value.asString
                } else {
                    result[it.key] = it.value.asString
                }
            }
            return result
        }
    }
}
