package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public abstract class CoroutineUtils {

    public static final CoroutineScopeHandle asKotlinScope(CoroutineContext context) {
        return CoroutineHelpers.asKotlinScope(context);
    }

    public static final void logErrorSimple(CoroutineScopeHandle handle, String tag, Throwable error) {
        CoroutineHelpers.logErrorSimple(handle, tag, error);
    }

    public static final Object awaitJob(CoroutineScopeHandle handle, Continuation c) {
        return CoroutineHelpers.awaitJob(handle, c);
    }

    public static DisposableHandle getScopeHandleWithFlags(CoroutineScopeHandle handle, int flags, Object marker) {
        return CoroutineHelpers.getScopeHandleWithFlags(handle, flags, marker);
    }

    public static final void closeScope(CoroutineScopeHandle scope) {
        CoroutineHelpers.closeScope(scope);
    }

    public static final boolean isActiveContext(CoroutineContext context) {
        return CoroutineHelpers.isActiveContext(context);
    }

    public static final ChildHandle attachDisposable(CoroutineScopeHandle handle, ChildHandle disposable) {
        return CoroutineHelpers.attachDisposable(handle, disposable);
    }

    public static final void cancelJob(CoroutineContext context, CancellationException exception) {
        CoroutineHelpers.cancelJob(context, exception);
    }

    public static void cancelChildren(CoroutineContext context, CancellationException reason, int mask, Object marker) {
        CoroutineHelpers.cancelChildren(context, reason, mask, marker);
    }

    public static final DisposableHandle getScopeHandle(CoroutineScopeHandle handle) {
        return CoroutineHelpers.getScopeHandle(handle);
    }

    public static final void completeContext(CoroutineContext context) {
        CoroutineHelpers.completeContext(context);
    }

    public static final void cancelFuture(FutureCompletion completion, Future future) {
        FutureHelpers.cancelFuture(completion, future);
    }

    public static void logError(CoroutineScopeHandle handle, String message, Throwable exception, int mask, Object marker) {
        CoroutineHelpers.logError(handle, message, exception, mask, marker);
    }

    public static void cancelContext(CoroutineContext context, CancellationException exception, int mask, Object marker) {
        CoroutineHelpers.cancelContext(context, exception, mask, marker);
    }

    public static final void cancelScope(CoroutineContext context, CancellationException exception) {
        CoroutineHelpers.cancelScope(context, exception);
    }
}
