/*
 * Adapts a plain Executor into a coroutine dispatcher with delay support. dispatch hands each
 * block to the executor; on rejection it cancels the job in the block's context and reruns the
 * block on the fallback dispatcher. Delays and timeouts use the executor as a scheduler when it is
 * a ScheduledExecutorService, and use DefaultDelay when it is not or when scheduling is rejected.
 * Equality and hashing go by executor identity.
 */
package unnamed;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import kotlin.coroutines.CoroutineContext;

public final class ExecutorDispatcher extends ExecutorCoroutineDispatcher implements DelaySupport {
    private final Executor executor;

    public ExecutorDispatcher(Executor executor) {
        this.executor = executor;
        ExecutorSupport.prepare(getExecutor());
    }

    @Override
    public Executor getExecutor() {
        return this.executor;
    }

    @Override
    public void close() {
        ExecutorService executorService;
        Executor executor2 = getExecutor();
        // Only an ExecutorService can be shut down; for a plain Executor close does nothing.
        if (!(executor2 instanceof ExecutorService)) {
            executorService = null;
        } else {
            executorService = (ExecutorService) executor2;
        }
        if (executorService != null) {
            // shutdown accepts no new tasks, so later dispatches may be rejected and take the
            // fallback path.
            executorService.shutdown();
        }
    }

    @Override
    public void dispatch(CoroutineContext coroutineContext, Runnable runnable) {
        try {
            Executor executor2 = getExecutor();
            // The task is counted before execute; the catch undoes the count so a rejected task
            // does not stay tracked.
            TaskTracker.track();
            executor2.execute(runnable);
        } catch (RejectedExecutionException e) {
            TaskTracker.untrack();
            reportRejection(coroutineContext, e);
            // The same runnable still runs on the fallback dispatcher, so a rejected block is not
            // lost even though its job was cancelled.
            Dispatchers.getFallback().dispatch(coroutineContext, runnable);
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Reference comparison: two dispatchers on the same executor instance are equal, matching
        // the identity hash below.
        if ((obj instanceof ExecutorDispatcher) && ((ExecutorDispatcher) obj).getExecutor() == getExecutor()) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(getExecutor());
    }

    @Override
    public String toString() {
        return getExecutor().toString();
    }

    @Override // unnamed.DelaySupport
    public void scheduleResumeAfterDelay(long timeMillis, CancellableContinuation continuation) {
        ScheduledFuture scheduledFuture;
        Executor executor2 = getExecutor();
        ScheduledExecutorService scheduledExecutorService = null;
        if (!(executor2 instanceof ScheduledExecutorService)) {
            executor2 = null;
        }
        ScheduledExecutorService scheduledExecutorService2 = (ScheduledExecutorService) executor2;
        if (scheduledExecutorService2 != null) {
            scheduledExecutorService = scheduledExecutorService2;
        }
        // A null future means either no scheduler or a rejected schedule; both cases fall back to
        // DefaultDelay.
        if (scheduledExecutorService != null) {
            scheduledFuture = scheduleTask(scheduledExecutorService, new ResumeRunnable(this, continuation), continuation.getContext(), timeMillis);
        } else {
            scheduledFuture = null;
        }
        if (scheduledFuture != null) {
            CoroutineUtils.cancelFuture(continuation, scheduledFuture);
        } else {
            DefaultDelay.INSTANCE.scheduleResumeAfterDelay(timeMillis, continuation);
        }
    }

    @Override // unnamed.DelaySupport
    public DisposableHandle invokeOnTimeout(long timeMillis, Runnable runnable, CoroutineContext coroutineContext) {
        ScheduledFuture scheduledFuture;
        Executor executor2 = getExecutor();
        ScheduledExecutorService scheduledExecutorService = null;
        if (!(executor2 instanceof ScheduledExecutorService)) {
            executor2 = null;
        }
        ScheduledExecutorService scheduledExecutorService2 = (ScheduledExecutorService) executor2;
        if (scheduledExecutorService2 != null) {
            scheduledExecutorService = scheduledExecutorService2;
        }
        if (scheduledExecutorService != null) {
            scheduledFuture = scheduleTask(scheduledExecutorService, runnable, coroutineContext, timeMillis);
        } else {
            scheduledFuture = null;
        }
        // A scheduled timeout is returned as a handle built on its future; otherwise DefaultDelay
        // schedules it and supplies the handle.
        if (scheduledFuture != null) {
            return new FutureDisposable(scheduledFuture);
        }
        return DefaultDelay.INSTANCE.invokeOnTimeout(timeMillis, runnable, coroutineContext);
    }

    /**
     * Returns null instead of throwing on rejection, after cancelling the job in the context, so
     * callers can switch to DefaultDelay.
     */
    private final ScheduledFuture<?> scheduleTask(ScheduledExecutorService scheduledExecutorService, Runnable runnable, CoroutineContext coroutineContext, long timeMillis) {
        try {
            return scheduledExecutorService.schedule(runnable, timeMillis, TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException e) {
            reportRejection(coroutineContext, e);
            return null;
        }
    }

    private final void reportRejection(CoroutineContext coroutineContext, RejectedExecutionException rejectedExecutionException) {
        // The job is cancelled with an exception built from this message and the rejection.
        CoroutineUtils.cancelJob(coroutineContext, ExceptionFactory.create("The task was rejected", rejectedExecutionException));
    }
}
