/*
 * Routes every log call in the program to Logcat under a single tag, and writes output only when
 * D.b.a().r() returns true. The public functions are thin aliases that pick a priority and a
 * prefix style. They then hand off to verbose, debug, info, warn, logError or logException, which
 * build the prefix and call printLong or printError. Messages of 4000 characters or more are
 * written as a framed series of chunks, and error output attaches any exception to the final chunk
 * only. The object holds no mutable state.
 */
package unnamed

import android.util.Log
import okio.internal.D
import okio.internal.G

internal object Logger {

    // ----------------------------------------------------------------------
    // Level-specific helpers
    // ----------------------------------------------------------------------

    fun logErrorNet(tag: String, message: String) {
        // Passes withBrackets = false because the prefix already carries its own marker, so tag
        // "Http" with message "timeout" reads "[net]Http - timeout".
        logError("[net]$tag -", message, withBrackets = false)
    }

    fun logDebugNet(tag: String, message: String) {
        debug("[net]$tag -", message, withBrackets = false)
    }

    fun logErrorBridge(tag: String, message: String) {
        logError("[bridge]$tag -", message, withBrackets = false)
    }

    fun logDebugBridge(tag: String, message: String) {
        debug("[bridge]$tag -", message, withBrackets = false)
    }

    fun logErrorTracker(tag: String, message: String) {
        logError("[tracker]$tag -", message, withBrackets = false)
    }

    fun logDebugTracker(tag: String, message: String) {
        debug("[tracker]$tag -", message, withBrackets = false)
    }

    fun logDebugAdjust(tag: String, message: String) {
        debug("[adjust]$tag -", message, withBrackets = false)
    }

    fun logErrorCommon(tag: String, message: String) {
        logError("[common]$tag -", message, withBrackets = false)
    }

    fun logDebugCommon(tag: String, message: String) {
        debug("[common]$tag -", message, withBrackets = false)
    }

    fun logDebug(message: String) {
        // The tag comes from G.a.LRU called with empty arrays and is written unbracketed, followed
        // by one space.
        debug(G.a.LRU(byteArrayOf(), byteArrayOf()), message, withBrackets = false)
    }

    // ----------------------------------------------------------------------
    // Ad pipeline logging (the calls of the ad core and its adapters)
    // ----------------------------------------------------------------------

    fun log(tag: String, message: String) = debug(tag, message, withBrackets = true)

    /**
     * These aliases all resolve to the three-argument debug with brackets, so tag "Ads" yields the
     * prefix "[Ads] ".
     */
    fun d(tag: String, message: String) = debug(tag, message, withBrackets = true)

    fun debug(tag: String, message: String) = debug(tag, message, withBrackets = true)

    fun logDebug(tag: String, message: String) = debug(tag, message, withBrackets = true)

    fun logForSdk(tag: String, message: String) = debug(tag, message, withBrackets = true)

    fun info(tag: String, message: String) {
        // Info and warn always use the bracketed form and offer no withBrackets switch.
        if (D.b.a().r()) printLong(Log.INFO, "[$tag] ", message)
    }

    fun logInfo(tag: String, message: String) = info(tag, message)

    fun warn(tag: String, message: String) {
        if (D.b.a().r()) printLong(Log.WARN, "[$tag] ", message)
    }

    fun logWarn(tag: String, message: String) = warn(tag, message)

    fun e(tag: String, message: String) = logError(tag, message)

    fun error(tag: String, message: String) = logError(tag, message)

    /**
     * Returns the same check that gates every output function; a message built before a log call
     * costs work even when nothing is printed.
     */
    @JvmStatic
    fun isEnabled(): Boolean = D.b.a().r()


    // ----------------------------------------------------------------------
    // General logging functions with tag context
    // ----------------------------------------------------------------------

    fun logVerbose(tag: String, message: String) {
        verbose(tag, message)
    }

    fun verbose(tag: String, message: String, withBrackets: Boolean = true) {
        // With withBrackets true the prefix is "[tag] ", otherwise "tag " with a single space;
        // debug, logError and logException repeat the same rule.
        if (D.b.a().r()) printLong(Log.VERBOSE, (if (withBrackets) "[" + tag + "] " else "$tag "), message)
    }

    fun debug(tag: String, message: String, withBrackets: Boolean) {
        if (D.b.a().r()) printLong(Log.DEBUG, (if (withBrackets) "[" + tag + "] " else "$tag "), message)
    }

    fun logErrorPlain(tag: String, message: String) {
        logError(tag, message, withBrackets = false)
    }

    fun logBracketedError(tag: String, message: String) {
        logError(tag, message)
    }

    fun logError(tag: String, message: String, withBrackets: Boolean = true) {
        // Passes a null exception, so printError writes text only.
        if (D.b.a().r()) printError((if (withBrackets) "[" + tag + "] " else "$tag "), message, null)
    }

    /**
     * The tag is the exception's simple class name, and a null message becomes the text "null"
     * through toString.
     */
    fun logError(exception: Exception) = logException(exception.javaClass.simpleName, exception.message.toString(), exception)

    fun logException(tag: String, message: String, exception: Exception, withBrackets: Boolean = true) {
        if (D.b.a().r()) printError((if (withBrackets) "[" + tag + "] " else "$tag "), message, exception)
    }

    // ----------------------------------------------------------------------
    // Constants, Properties, and Private Helpers
    // ----------------------------------------------------------------------

    private val TAG =
        G.a(byteArrayOf(), byteArrayOf())


    // Splits long messages into 4000-character chunks
    private fun printLong(priority: Int, prefix: String, message: String) {
        // Messages under 4000 characters go out as one line, while the chunked path opens with a
        // newline and a dashed separator line.
        if (message.length < 4000) {
            Log.println(priority, TAG, prefix + message)
        } else {
            Log.println(priority, TAG, "\n$prefix--------------------------------------")
            var i = 0
            try {
                // For a 9000-character message the loop prints the ranges 0–4000, 4000–8000 and
                // 8000–9000, then i becomes 12000 and the loop stops; end is clamped so substring
                // never runs past the string.
                while (i <= message.length) {
                    val maxIndex = i + 4000
                    val end = if (maxIndex > message.length) message.length else maxIndex
                    Log.println(priority, TAG, prefix + message.substring(i, end))
                    i = maxIndex
                }
                // A prefix-only line closes the framed block.
                Log.println(priority, TAG, "$prefix")
            } catch (e: Exception) {
                // If chunking throws, the whole message is written once at error priority with the
                // caught exception, whatever priority was requested.
                Log.e(TAG, prefix + message, e)
            }
        }
    }

    // Like printLong, but the exception is attached only to the last chunk
    private fun printError(prefix: String, message: String, e: Exception?) {
        if (message.length < 4000) {
            Log.e(TAG, prefix + message, e)
        } else {
            Log.e(TAG, "\n$prefix--------------------------------------")
            var i = 0
            // Each chunk is held back for one iteration, and the empty start value suppresses
            // output on the first pass, so only the last chunk reaches the branch below where e
            // can be attached.
            var prevString = ""
            try {
                while (i <= message.length) {
                    val maxIndex = i + 4000
                    val end = if (maxIndex > message.length) message.length else maxIndex
                    if (prevString.isNotEmpty()) Log.e(TAG, prevString)
                    prevString = prefix + message.substring(i, end)
                    i = maxIndex
                }
                if (prevString.isNotEmpty()) {
                    if (e == null) Log.e(TAG, prevString) else Log.e(TAG, prevString, e)
                }
                Log.e(TAG, "$prefix")
            } catch (e: Exception) {
                // Same fallback as printLong, and here the caught exception replaces the one
                // passed in.
                Log.e(TAG, prefix + message, e)
            }
        }
    }
}
