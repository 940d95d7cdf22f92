/*
 * Builds and runs HTTP requests through one lazily created OkHttpClient that shares a 2 MB disk
 * response cache under the app's cache directory. newRequest turns an endpoint, path segments,
 * query parameters, headers and a method into a Request tagged with CANCEL_TAG, or null on any
 * failure. executeRequest runs a request synchronously, and enqueueRequest and callRequest run it
 * asynchronously through a Callback. cancelAll cancels queued and running calls carrying that tag.
 * The removeCache functions delete cached entries whose URL matches a key in one of four ways. The
 * client and the cache are each created once under their own lock, from the first Context passed
 * in.
 */
package calvizo.pusna.rs.internal.api

import android.content.Context
import java.io.File
import java.io.IOException
import java.net.URL
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Callback
import okhttp3.Dispatcher
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

internal object OkClient {

    private const val DISK_CACHE_FILE_NAME = "ResponseCache"
    /**
     * 1024 * 1024 * 2 = 2,097,152 bytes.
     */
    private const val DISK_CACHE_SIZE = (1024L * 1024L * 2) //2MB

    /**
     * Every request from newRequest carries this tag, which is how cancelAll finds the calls to
     * cancel.
     */
    private const val CANCEL_TAG = "CancelAsyncRequest"
    private val syncClient = Any()
    private var client: OkHttpClient? = null

    /**
     * Creates the client on first use under syncClient and returns that same instance afterwards.
     * A Context passed on later calls is not used.
     */
    fun getClient(context: Context): OkHttpClient {

        synchronized(syncClient) {
            if (null == client) {
                client = newClient(context)
            }
            return client!!
        }
    }

    enum class DoCache {
        YES,
        NO
    }

    enum class Method {
        GET,
        PUT,
        POST,
        DELETE,
        PATCH
    }

    /**
     * Allows at most 8 concurrent requests in the dispatcher and attaches the shared disk cache.
     */
    private fun newClient(context: Context): OkHttpClient {
        return OkHttpClient.Builder().apply {
            dispatcher(Dispatcher().apply {
                maxRequests = 8
            })
            retryOnConnectionFailure(true)
            cache(getCache(context))
        }.build()
    }

    fun enqueueRequest(context: Context, request: Request?, callback: Callback) {
        request?.let {
            getClient(context).newCall(it).enqueue(callback)
        }
    }

    /**
     * Blocks until the response arrives and may throw IOException. A null request gives null
     * without any network call.
     */
    fun executeRequest(context: Context, request: Request?): Response? =
            request?.let { getClient(context).newCall(it).execute() }

    /**
     * Does nothing if no client has been created yet.
     */
    fun cancelAll() {
        client?.let { client ->
            client.dispatcher().queuedCalls().filter {
                CANCEL_TAG == it.request().tag()
            }.forEach {
                it.cancel()
            }

            client.dispatcher().runningCalls().filter {
                CANCEL_TAG == it.request().tag()
            }.forEach {
                it.cancel()
            }
        }
    }

    /**
     * Any exception while building, or an endpoint that HttpUrl cannot parse, makes this return
     * null, and callers treat null as failure.
     */
    fun newRequest(
        endpoint: String,
        segment: String? = null,
        headers: Map<String, String>? = null,
        parameters: Map<String, String>? = null,
        doCache: DoCache,
        method: Method,
        requestBody: RequestBody
    ): Request? {
        try {
            // split by "/" and drop trailing empty parts
            val pathSegments = segment?.split(Regex("/"), 0)?.dropLastWhile {
                it.isEmpty()
            }?.toTypedArray()
            val httpUrl = HttpUrl.parse(endpoint)?.newBuilder()?.apply {
                pathSegments?.forEach {
                    if (it.isNotEmpty()) {
                        addPathSegment(it)
                    }
                }
                parameters?.forEach {
                    addQueryParameter(it.key, it.value)
                }
            }?.build()

            val requestBuilder = httpUrl?.toString()?.let { url ->
                when (method) {
                    Method.PUT -> {
                        Request.Builder().url(url).put(requestBody)
                    }
                    Method.POST -> {
                        Request.Builder().url(url).post(requestBody)
                    }
                    Method.DELETE -> {
                        Request.Builder().url(url).delete(requestBody)
                    }
                    Method.PATCH -> {
                        Request.Builder().url(url).patch(requestBody)
                    }

                    else -> {
                        // Only GET reaches this branch, and requestBody is ignored for it.
                        Request.Builder().url(url).get()
                    }
                }
            }

            headers?.let {
                val headerBuilder = Headers.Builder().apply {
                    headers.forEach {
                        add(it.key, it.value)
                    }
                }
                // Replaces the builder's whole header set with the given map. Duplicate names
                // cannot occur because the input is a Map.
                requestBuilder?.headers(headerBuilder.build())
            }

            // YES sends no cache directives. NO sends max-age=0, so the cache must revalidate with
            // the server before using a stored response.
            if (DoCache.YES == doCache) {
                requestBuilder?.cacheControl(CacheControl.Builder().build())
            } else {
                requestBuilder?.cacheControl(CacheControl.Builder().maxAge(0, TimeUnit.MILLISECONDS).build())
            }

            return requestBuilder?.tag(CANCEL_TAG)?.build()
        } catch (e: Exception) {
        }
        // Reached only after an exception.
        return null
    }

    /**
     * Does nothing if url or callback is null. If newRequest returns null, the callback is never
     * invoked.
     */
    fun callRequest(
        context: Context,
        url: URL?,
        callback: Callback?,
        doCache: DoCache,
        method: Method,
        requestBody: RequestBody
    ) {
        if (url != null && callback != null) {
            enqueueRequest(
                context,
                request = newRequest(
                    endpoint = url.toString(),
                    doCache = doCache,
                    method = method,
                    requestBody = requestBody
                ),
                callback = callback
            )
        }
    }

    /**
     * Same as the overload above, but also sets the given headers on the request.
     */
    fun callRequest(
        context: Context,
        url: URL?,
        headers: Map<String, String>,
        callback: Callback?,
        doCache: DoCache,
        method: Method,
        requestBody: RequestBody
    ) {
        if (url != null && callback != null) {
            enqueueRequest(
                context,
                request = newRequest(
                    endpoint = url.toString(),
                    headers = headers,
                    doCache = doCache,
                    method = method,
                    requestBody = requestBody
                ),
                callback = callback
            )
        }
    }

    // Cache Control

    private val syncCache = Any()

    private var cache: Cache? = null

    /**
     * Created once under syncCache. The directory comes from the first Context passed to getCache.
     */
    private fun getCache(context: Context): Cache {

        synchronized(syncCache) {
            if (null == cache) {
                cache = Cache(File(context.cacheDir, DISK_CACHE_FILE_NAME), DISK_CACHE_SIZE)
            }
            return cache!!
        }
    }

    enum class CacheKeyMatching {
        EQUAL,
        PREFIX,
        SUFFIX,
        PART
    }

    fun removeCache(context: Context, key: String) {
        removeCache(getCache(context), key, CacheKeyMatching.EQUAL)
    }

    fun removeCachePatternMatching(
        context: Context,
        keyPattern: String,
        matching: CacheKeyMatching
    ) {
        removeCache(getCache(context), keyPattern, matching)
    }

    /**
     * Walks the cached URLs and removes matching entries through the iterator. EQUAL stops at its
     * first match, while PREFIX, SUFFIX and PART remove every match. An IOException is only
     * printed.
     */
    private fun removeCache(cache: Cache, key: String, matching: CacheKeyMatching) {
        synchronized(syncCache) {
            try {
                val i = cache.urls() //throw IOException
                while (i.hasNext()) {
                    val url = i.next()
                    when (matching) {
                        CacheKeyMatching.EQUAL -> {
                            if (url == key) {
                                i.remove()
                                return
                            }
                        }
                        CacheKeyMatching.PREFIX -> {
                            if (url.startsWith(key)) {
                                i.remove()
                            }
                        }
                        CacheKeyMatching.SUFFIX -> {
                            if (url.endsWith(key)) {
                                i.remove()
                            }
                        }
                        CacheKeyMatching.PART -> {
                            if (url.contains(key)) {
                                i.remove()
                            }
                        }
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
