/*
 * Registers and unregisters a device with a remote service by sending the app's JSON description
 * to the endpoint's device path, as a POST or a DELETE. Each call builds its request through
 * OkClient and runs it synchronously, so it blocks the calling thread. It then reduces the outcome
 * to a Result: SUCCESS for any 2xx status and a mapped failure otherwise. A request that cannot be
 * built, a missing response or an IOException all become FAILED.
 */
package calvizo.pusna.rs.internal.api

import android.content.Context
import java.io.IOException
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response
import calvizo.pusna.rs.AppInfo
import timber.log.Timber

class Api(
    private val context: Context,
    private val endpoint: String
) {

    /**
     * Coarse outcome returned to callers; inspectError picks INVALID_REQUEST or SERVER_ERROR only
     * for status 403 or 503.
     */
    enum class Result {
        SUCCESS,
        FAILED,
        INVALID_REQUEST,
        SERVER_ERROR
    }

    private object PathSegment {
        const val DEVICE = "/device"
    }

    private object ContentType {
        const val JSON = "application/json"
    }

    /**
     * POSTs appInfo.toJson() to endpoint plus "/device" with caching disabled, so a stored
     * response is not reused in place of reaching the server.
     */
    fun register(appInfo: AppInfo): Result {
        val requestBody = RequestBody.create(MediaType.parse(ContentType.JSON), appInfo.toJson())
        Timber.tag("R2PusnaRs").d("[api] request: ${appInfo.toJson()}")
        return OkClient.newRequest(
            endpoint,
            PathSegment.DEVICE,
            doCache = OkClient.DoCache.NO,
            method = OkClient.Method.POST,
            requestBody = requestBody
        )?.let { request ->
            Timber.tag("R2PusnaRs").d("[api] invoke: ${request.url()} <${request.method()}>")
            try {
                OkClient.executeRequest(
                    context = context,
                    request = request
                ).also { response ->
                    Timber.tag("R2PusnaRs").d("[api] result: ${response?.request()?.url()} [${response?.code()}]")
                }?.let { response ->
                    if (response.isSuccessful) {
                        // The successful body is never read, so closing it here releases the
                        // response's resources.
                        response.body()?.close()
                        Result.SUCCESS
                    } else {
                        // For non-2xx statuses, inspectError logs the body and maps the status
                        // code to a Result.
                        inspectError(response)
                    }
                } ?: Result.FAILED
            } catch (exp: IOException) {
                Timber.tag("R2PusnaRs").e(exp)
                Result.FAILED
            }
        } ?: Result.FAILED
    }

    /**
     * Reads the error body only for logging. Any exception from reading it is swallowed, so the
     * status mapping below still runs.
     */
    private fun inspectError(response: Response): Result {
        try {
            response.body()?.let { body ->
                Timber.tag("R2PusnaRs").d("[api] error: ${body.string()}")
            }
        } catch (exp: Exception) {
        }
        // For example, 403 gives INVALID_REQUEST, 503 gives SERVER_ERROR, and any other failure
        // such as 404 or 500 gives FAILED.
        return when (response.code()) {
            403 -> Result.INVALID_REQUEST
            503 -> Result.SERVER_ERROR
            else -> Result.FAILED
        }
    }

    /**
     * Same flow as register, but sends the same JSON body with DELETE to the same "/device" path.
     */
    fun unregister(appInfo: AppInfo): Result {
        val requestBody = RequestBody.create(MediaType.parse(ContentType.JSON), appInfo.toJson())
        Timber.tag("R2PusnaRs").d("[api] request: ${appInfo.toJson()}")
        return OkClient.newRequest(
            endpoint,
            PathSegment.DEVICE,
            doCache = OkClient.DoCache.NO,
            method = OkClient.Method.DELETE,
            requestBody = requestBody
        )?.let { request ->
            Timber.tag("R2PusnaRs").d("[api] invoke: ${request.url()} <${request.method()}>")
            try {
                OkClient.executeRequest(
                    context = context,
                    request = request
                ).also { response ->
                    Timber.tag("R2PusnaRs").d("[api] result: ${response?.request()?.url()} [${response?.code()}]")
                }?.let { response ->
                    if (response.isSuccessful) {
                        response.body()?.close()
                        Result.SUCCESS
                    } else {
                        inspectError(response)
                    }
                } ?: Result.FAILED
            } catch (exp: IOException) {
                Timber.tag("R2PusnaRs").e(exp)
                Result.FAILED
            }
        } ?: Result.FAILED
    }
}
