/*
 * Exposes a Handler bound to the main Looper, a check for whether the caller is on the main
 * thread, and posting of lambdas there.
 */
package unnamed

import android.os.Handler
import android.os.Looper

object MainThreadExecutor {

    @JvmStatic
    val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    val mainThread: Thread
        get() = Looper.getMainLooper().thread

    @JvmStatic
    fun isMainThread() = Thread.currentThread() == mainThread

    /**
     * Returns false when the Handler cannot enqueue the lambda.
     */
    fun post(runnable: () -> Unit): Boolean = handler.post(runnable)
}
