package unnamed

import android.util.Log

/** Receives the errors met while parsing and evaluating. */
fun interface ErrorLogger {
    fun logError(e: Exception)

    companion object {
        @JvmField
        val LOG = ErrorLogger { e -> Log.e("ErrorLogger", e.message, e) }
    }
}
