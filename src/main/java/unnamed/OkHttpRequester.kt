/*
 * Sends HTTP requests asynchronously with OkHttp and reports each outcome to a ResponseListener,
 * either as the URL with an exception or as the URL with the body text. Entry points choose
 * between a client with 30-second timeouts and one that also retries connection failures and
 * routes calls through RequestInterceptor. Both paths build a Request from the URL, body, optional
 * headers and method, then enqueue it. Each call builds its own client, so the object itself
 * caches nothing.
 */
package unnamed

import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.internal.G

object OkHttpRequester {
    /**
     * Log tag for network debug messages, computed once from G.a when the object initializes.
     */
    private val TAG = G.a(byteArrayOf(), byteArrayOf())

    private fun enqueue(
        client: OkHttpClient,
        url: String,
        body: RequestBody,
        headers: Headers?,
        listener: ResponseListener,
        method: String
    ) {
        // Enqueue returns at once; the outcome arrives later on an OkHttp dispatcher thread
        // through ResponseCallback.
        client.newCall(buildRequest(url, body, headers, method).build())
            .enqueue(ResponseCallback(listener))
    }

    /**
     * Returns the builder unbuilt; a body is always passed, so OkHttp's method() throws for a
     * method that must not carry one, such as GET.
     */
    private fun buildRequest(
        url: String,
        body: RequestBody,
        headers: Headers?,
        method: String
    ): Request.Builder = Request.Builder()
        .url(url)
        .method(method, body)
        .apply {
            // headers() replaces every header already on the builder; null adds none here.
            if (headers != null) {
                headers(headers)
            }
        }

    private fun createPlainClient(): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * RequestInterceptor is an application interceptor, so it runs once per call even when a
     * connection is retried.
     */
    private fun createRetryClient(): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .addInterceptor(RequestInterceptor())
        .build()


    fun enqueueWithoutRetry(
        url: String,
        body: RequestBody,
        headers: Headers?,
        listener: ResponseListener,
        method: String
    ) {
        enqueue(createPlainClient(), url, body, headers, listener, method)
    }

    fun enqueueWithRetry(
        url: String,
        body: RequestBody,
        headers: Headers?,
        listener: ResponseListener,
        method: String
    ) {
        enqueue(createRetryClient(), url, body, headers, listener, method)
    }

    /**
     * The method string comes from G.a.LRU and is passed unchanged, so callers cannot pick it.
     */
    fun postWithRetry(
        url: String,
        body: RequestBody,
        headers: Headers?,
        listener: ResponseListener
    ) {
        enqueueWithRetry(
            url,
            body,
            headers,
            listener,
            G.a.LRU(byteArrayOf(), byteArrayOf())
        )
    }

    /**
     * Same as postWithRetry but over the plain client without retry or interceptor.
     */
    fun postWithoutRetry(
        url: String,
        body: RequestBody,
        headers: Headers?,
        listener: ResponseListener
    ) {
        enqueueWithoutRetry(
            url,
            body,
            headers,
            listener,
            G.a.LRU(byteArrayOf(), byteArrayOf())
        )
    }

    class ResponseCallback(private val callback: ResponseListener) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            // If reading the URL throws, the failure is still reported, with an empty URL.
            val url = try {
                call.request().url.toString()
            } catch (ex: Exception) {
                Logger.logDebugNet(TAG, "enqueue onFailure error:$ex")
                ""
            }
            callback.onFailure(url, e)
        }

        override fun onResponse(call: Call, response: Response) {
            var url = ""
            var body = ""
            // A failure while reading the URL skips the body; either failure leaves the rest empty
            try {
                url = call.request().url.toString()
                // string() reads the whole body into memory and closes it; a missing body becomes
                // an empty string.
                body = response.body
                    ?.string()
                    .orEmpty()
                Logger.logDebugNet(TAG, "onResponse() response=$response")
            } catch (ex: Exception) {
                Logger.logDebugNet(TAG, "enqueue onResponse error:$ex")
            }
            // Reached for any HTTP status, so a 404 or 500 arrives here as a normal response.
            callback.onResponse(url, body)
        }
    }
}
