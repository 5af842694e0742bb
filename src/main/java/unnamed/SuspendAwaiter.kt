/*
 * Bridges a block to a caller's continuation, which is intercepted and wrapped once. getResult
 * launches execute() undispatched in a scope built from the context, resumes the wrapper with the
 * value or the thrown exception, and then returns whatever the wrapper holds.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.resumeWithException

abstract class SuspendAwaiter(
    continuation: Continuation<Any?>
) : SuspendBlock(
    continuation.context
) {

    private val continuation =
        ResumableContinuation(
            continuation.intercepted(),
            1
        )

    /**
     * A wrapper that has already completed hands back its result without launching the block
     * again.
     */
    fun getResult(): Any? {

        if (continuation.isCompleted()) {
            return continuation.takeResult()
        }

        // Runs the block undispatched and hands its outcome to the continuation
        CoroutineLauncher.launch(
            scope = CoroutineScopes.scopeOf(context),
            start = CoroutineStartMode.UNDISPATCHED
        ) {

            val result = try {

                execute()

            } catch (e: Throwable) {

                ResumeHelper.resumeWithException(
                    continuation,
                    e
                )
                // Returning early keeps the failure path from also reaching the normal resume
                // below.
                return@launch
            }

            ResumeHelper.resume(
                continuation,
                result
            )
        }

        return continuation.takeResult()
    }

    /**
     * Lets outside code fail the wrapped continuation directly, without running the block.
     */
    fun resumeWithException(
        e: Throwable
    ) {

        continuation.resumeWithException(
            e
        )
    }
}
