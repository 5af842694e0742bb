/*
 * Follows a throwable's cause chain to its last link.
 */
package unnamed

object ThrowableUtils {

    @JvmStatic
    fun getRootCause(e: Throwable): Throwable {
        var rootCause: Throwable = e
        // Returns e itself when it has no cause.
        while (rootCause.cause != null) {
            rootCause = rootCause.cause!!
        }
        return rootCause
    }
}
