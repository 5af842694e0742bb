/*
 * Static facade that forwards every call unchanged to CoroutineHelpers, except cancelFuture, which
 * goes to FutureHelpers. It keeps no state and adds no checks, so behaviour on null or cancelled
 * inputs is whatever those helpers do. The class is abstract and only its static methods are used.
 */
package unnamed;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.Job;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public abstract class CoroutineUtils {

    /**
     * Returns a Job as CoroutineHelpers derives it from the given context.
     */
    public static final Job asKotlinScope(CoroutineContext context) {
        return CoroutineHelpers.asKotlinScope(context);
    }

    public static final void logErrorSimple(Job handle, String tag, Throwable error) {
        CoroutineHelpers.logErrorSimple(handle, tag, error);
    }

    public static final Object awaitJob(Job handle, Continuation c) {
        return CoroutineHelpers.awaitJob(handle, c);
    }

    /**
     * The int flags and Object marker are passed through as given; this class does not read them.
     */
    public static CompletableJob getScopeHandleWithFlags(Job handle, int flags, Object marker) {
        return CoroutineHelpers.getScopeHandleWithFlags(handle, flags, marker);
    }

    public static final void closeScope(Job scope) {
        CoroutineHelpers.closeScope(scope);
    }

    public static final boolean isActiveContext(CoroutineContext context) {
        return CoroutineHelpers.isActiveContext(context);
    }

    public static final DisposableHandle attachDisposable(Job handle, DisposableHandle disposable) {
        return CoroutineHelpers.attachDisposable(handle, disposable);
    }

    public static final void cancelJob(CoroutineContext context, CancellationException exception) {
        CoroutineHelpers.cancelJob(context, exception);
    }

    public static void cancelChildren(CoroutineContext context, CancellationException reason, int mask, Object marker) {
        CoroutineHelpers.cancelChildren(context, reason, mask, marker);
    }

    public static final CompletableJob getScopeHandle(Job handle) {
        return CoroutineHelpers.getScopeHandle(handle);
    }

    public static final void completeContext(CoroutineContext context) {
        CoroutineHelpers.completeContext(context);
    }

    /**
     * The only method routed to FutureHelpers rather than CoroutineHelpers; it hands over the
     * continuation and the Future together.
     */
    public static final void cancelFuture(CancellableContinuation completion, Future future) {
        FutureHelpers.cancelFuture(completion, future);
    }

    public static void logError(Job handle, String message, Throwable exception, int mask, Object marker) {
        CoroutineHelpers.logError(handle, message, exception, mask, marker);
    }

    /**
     * The mask and marker arguments are forwarded as is, as in cancelChildren and logError.
     */
    public static void cancelContext(CoroutineContext context, CancellationException exception, int mask, Object marker) {
        CoroutineHelpers.cancelContext(context, exception, mask, marker);
    }

    public static final void cancelScope(CoroutineContext context, CancellationException exception) {
        CoroutineHelpers.cancelScope(context, exception);
    }
}
