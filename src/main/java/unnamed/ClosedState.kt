/*
 * Holds the cause a write channel was closed with, and falls back to a ClosedWriteChannelException
 * when there is no cause.
 */
package unnamed

import io.ktor.utils.io.ClosedWriteChannelException

public class ClosedState(
    public val cause: Throwable?
) {
    public val closeException: Throwable
        get() = cause ?: ClosedWriteChannelException("The channel was closed")

    override fun toString(): String = "Closed[$closeException]"

    public companion object {
        /**
         * This shared instance has no cause, so it always reports the default exception.
         */
        private val CLOSED = ClosedState(null)
        public fun getClosed(): ClosedState = CLOSED
    }
}
