/*
 * Carries one HTTP response's status, headers, protocol version, body and call context, along with
 * when the request was made.
 */
package unnamed

import io.ktor.http.Headers
import io.ktor.http.HttpProtocolVersion
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext

internal class HttpResponseData(
    val statusCode: HttpStatusCode,
    val requestTime: GMTDate,
    val headers: Headers,
    val version: HttpProtocolVersion,
    val body: Any,
    val callContext: CoroutineContext
) {

    /**
     * Taken when the object is built, not passed in.
     */
    val responseTime: GMTDate = DateUtils.now()

    override fun toString(): String = "HttpResponseData=(statusCode=$statusCode)"
}
