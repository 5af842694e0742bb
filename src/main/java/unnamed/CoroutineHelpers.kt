/*
 * Static wrappers that let Java code reach kotlinx-coroutines extension and factory functions.
 * Small objects alongside them cover futures, coroutine names, class names and resuming
 * continuations. Each method forwards its arguments straight to a single call and keeps no state
 * of its own.
 */
package unnamed

import java.util.concurrent.CancellationException
import java.util.concurrent.Future
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.cancelFutureOnCancellation
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.job

// Job and context helpers of kotlinx-coroutines in the call forms CoroutineUtils uses; a set bit of
// mask stands for an argument left at its default.
object CoroutineHelpers {
    /**
     * context.job throws IllegalStateException when the context holds no Job.
     */
    @JvmStatic fun asKotlinScope(context: CoroutineContext): Job = context.job

    @JvmStatic fun logErrorSimple(handle: Job, tag: String, error: Throwable?) = handle.cancel(tag, error)

    @JvmStatic suspend fun awaitJob(handle: Job) = handle.cancelAndJoin()

    /**
     * Job(handle) makes a new job that is a child of handle, so cancelling handle cancels it too;
     * a null handle gives a root job.
     */
    @JvmStatic fun getScopeHandle(handle: Job?): CompletableJob = Job(handle)

    @JvmStatic fun getScopeHandleWithFlags(handle: Job?, flags: Int, marker: Any?): CompletableJob =
        Job(if (flags and 1 != 0) null else handle)

    /**
     * Cancels the children of scope but leaves scope itself active.
     */
    @JvmStatic fun closeScope(scope: Job) = scope.cancelChildren()

    /**
     * A context with no Job counts as active.
     */
    @JvmStatic fun isActiveContext(context: CoroutineContext): Boolean = context.isActive

    @JvmStatic fun attachDisposable(handle: Job, disposable: DisposableHandle): DisposableHandle =
        handle.invokeOnCompletion(DisposeOnCancel(disposable))

    @JvmStatic fun cancelJob(context: CoroutineContext, exception: CancellationException?) = context.cancel(exception)

    @JvmStatic fun cancelChildren(context: CoroutineContext, reason: CancellationException?, mask: Int, marker: Any?) =
        context.cancelChildren(if (mask and 1 != 0) null else reason)

    /**
     * Throws the job's CancellationException when the context's job is no longer active, and
     * otherwise returns.
     */
    @JvmStatic fun completeContext(context: CoroutineContext) = context.ensureActive()

    @JvmStatic fun logError(handle: Job, message: String, exception: Throwable?, mask: Int, marker: Any?) =
        handle.cancel(message, if (mask and 2 != 0) null else exception)

    @JvmStatic fun cancelContext(context: CoroutineContext, exception: CancellationException?, mask: Int, marker: Any?) =
        context.cancel(if (mask and 1 != 0) null else exception)

    @JvmStatic fun cancelScope(context: CoroutineContext, exception: CancellationException?) = context.cancelChildren(exception)
}

object FutureHelpers {
    /**
     * Cancels future once completion is cancelled.
     */
    @JvmStatic fun cancelFuture(completion: CancellableContinuation<*>, future: Future<*>) =
        completion.cancelFutureOnCancellation(future)
}

object CoroutineNames {
    /** The name a [CoroutineNameElement] gives the context, or null. */
    @JvmStatic fun nameOf(context: CoroutineContext): String? = context[CoroutineNameElement]?.name
}

object DebugStrings {
    @JvmStatic fun simpleName(value: Any): String = value.javaClass.simpleName
}

object ResumeHelper {
    fun <T> resume(continuation: Continuation<T>, value: T) = continuation.resume(value)

    fun resumeWithException(continuation: Continuation<*>, exception: Throwable) =
        continuation.resumeWithException(exception)
}
