package unnamed;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.CompletionStateKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobSupport;
import kotlinx.coroutines.JobSupportKt;

/**
 * The job state machine of kotlinx-coroutines ({@link JobSupport}) under the names
 * {@link ScopedCoroutine} calls.
 */
public abstract class AbstractJob extends JobSupport {
    public AbstractJob(boolean active) {
        super(active);
    }

    protected final void attachParent(Job parent) {
        initParentJob(parent);
    }

    /** Moves the job towards its final state; returns {@link JobStates#WAITING} while children still run. */
    protected final Object tryComplete(Object state) {
        return makeCompletingOnce$kotlinx_coroutines_core(state);
    }

    protected void onCompletion(Object state) {
    }

    @Override
    protected final void onCompletionInternal(Object state) {
        if (state instanceof CompletedExceptionally) {
            CompletedExceptionally failed = (CompletedExceptionally) state;
            state = new CompletedWithError(failed.cause, failed.getHandled());
        }
        onCompletion(state);
    }

    protected void afterResume(Object state) {
        afterCompletion(state);
    }

    protected String cancellationMessage() {
        return super.cancellationExceptionMessage();
    }

    @Override
    protected final String cancellationExceptionMessage() {
        return cancellationMessage();
    }

    public String nameString() {
        return super.nameString$kotlinx_coroutines_core();
    }

    @Override
    public final String nameString$kotlinx_coroutines_core() {
        return nameString();
    }

    public void handleException(Throwable cause) {
        super.handleOnCompletionException$kotlinx_coroutines_core(cause);
    }

    @Override
    public final void handleOnCompletionException$kotlinx_coroutines_core(Throwable cause) {
        handleException(cause);
    }
}

/** Final state of a job that failed or was cancelled. */
final class CompletedWithError {
    public final Throwable cause;
    private final boolean handled;

    CompletedWithError(Throwable cause, boolean handled) {
        this.cause = cause;
        this.handled = handled;
    }

    boolean isHandled() {
        return handled;
    }
}

final class JobStates {
    /** Answer of {@link AbstractJob#tryComplete} while the job waits for its children. */
    static final Object WAITING = JobSupportKt.COMPLETING_WAITING_CHILDREN;

    private JobStates() {
    }
}

final class ResultStates {
    /** A continuation's result as a job state (bit 1 of mask: no caller). */
    static Object fromResult(Object result, CancellableContinuation<?> caller, int mask, Object marker) {
        if ((mask & 1) != 0 || caller == null) {
            return CompletionStateKt.toState(result);
        }
        return CompletionStateKt.toState(result, caller);
    }

    private ResultStates() {
    }
}
