package unnamed

import io.ktor.client.request.HttpRequestData
import io.ktor.utils.io.ByteChannel
import io.ktor.utils.io.copyAndClose
import io.ktor.utils.io.writer

/**
 * Copies [input] into a replacement channel in the background and returns that channel.
 * If copying fails, [input] is cancelled with the cause.
 */
fun CoroutineScopeHolder.intercept(input: ByteChannel, request: HttpRequestData): ByteChannel {
    if (PlatformFlags.shouldBypass()) return input

    val replacementChannel = createMappedChannel(request)
    writer(channel = replacementChannel) {
        try {
            input.copyAndClose(replacementChannel)
        } catch (cause: Throwable) {
            input.cancel(cause)
        }
    }

    return replacementChannel
}
