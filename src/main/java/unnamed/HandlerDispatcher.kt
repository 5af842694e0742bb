/*
 * Runs coroutine blocks by posting them to an Android Handler. If the post is refused, the block
 * goes to the fallback dispatcher instead. A lazily made immediate twin runs blocks at once when
 * the caller is already on the handler's looper. Two helpers build a Handler that may be
 * asynchronous and check a parallelism level.
 */
package unnamed

import android.os.Build
import android.os.Handler
import android.os.Looper
import kotlin.coroutines.CoroutineContext

/**
 * Dispatches to an Android [Handler]; its immediate variant runs at once when already on the
 * handler's looper.
 */
class HandlerDispatcher private constructor(
    private val handler: Handler,
    private val name: String?,
    private val invokeImmediately: Boolean
) : MainDispatcher() {

    constructor(handler: Handler, name: String?) : this(handler, name, false)

    /** (handler, name) with bit 2 of mask leaving the name at its default, none. */
    constructor(handler: Handler, name: String?, mask: Int, marker: Any?) :
        this(handler, if (mask and 2 != 0) null else name)

    /**
     * Made on first use. The immediate dispatcher returns itself; the plain one builds a copy that
     * shares the handler and name, with invokeImmediately set.
     */
    private val immediateDispatcher: HandlerDispatcher by lazy {
        if (invokeImmediately) this else HandlerDispatcher(handler, name, true)
    }

    override fun getImmediate(): MainDispatcher = immediateDispatcher

    /**
     * The plain dispatcher always asks for dispatch. The immediate one asks only when the current
     * looper differs from the handler's, including on a thread with no looper.
     */
    override fun isDispatchNeeded(context: CoroutineContext): Boolean =
        !invokeImmediately || Looper.myLooper() != handler.looper

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        // Handler.post returns false when the looper is quitting, so the block would not run
        // there.
        if (!handler.post(block)) {
            Dispatchers.getFallback().dispatch(context, block)
        }
    }

    override fun toString(): String =
        describe() ?: (name ?: handler.toString()).let { if (invokeImmediately) "$it.immediate" else it }
}

object Handlers {
    /**
     * Handler.createAsync exists from API 28. Below that, or when async is false, a plain Handler
     * on the looper is made.
     */
    @JvmStatic fun createHandler(looper: Looper, async: Boolean): Handler =
        if (async && Build.VERSION.SDK_INT >= 28) Handler.createAsync(looper) else Handler(looper)
}

interface DispatcherFactory {
    fun getPriority(): Int

    @Throws(ReflectiveOperationException::class)
    fun createDispatcher(list: List<*>): MainDispatcher

    fun getHint(): String?
}

object ParallelismChecks {
    @JvmStatic fun check(parallelism: Int) {
        require(parallelism >= 1) { "Expected positive parallelism level, but got $parallelism" }
    }
}
