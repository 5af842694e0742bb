package unnamed

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/** Tries a call again while it fails or answers other than 2xx, at most [maxRetries] more times; then the last answer or failure stands. */
class RequestInterceptor(private val maxRetries: Int = 2) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var attempt = 0
        while (true) {
            try {
                val response = chain.proceed(chain.request())
                if (response.isSuccessful || attempt >= maxRetries) return response
                response.close()
            } catch (e: IOException) {
                if (attempt >= maxRetries) throw e
            }
            attempt++
        }
    }
}
