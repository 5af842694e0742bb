/*
 * Carries a Throwable while acting as a coroutine context: every context operation forwards to the
 * wrapped context.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public final class CoroutineExceptionWrapper implements CoroutineContext {
    /**
     * Public so code holding this context can read the failure it carries.
     */
    public final Throwable cause;
    private final CoroutineContext context;

    public CoroutineExceptionWrapper(Throwable cause, CoroutineContext context) {
        this.cause = cause;
        this.context = context;
    }

    @Override // kotlin.coroutines.CoroutineContext
    public <R> R fold(R initial, Function2<? super R, ? super Element, ? extends R> operation) {
        return this.context.fold(initial, operation);
    }

    @Override // kotlin.coroutines.CoroutineContext
    public <E extends Element> E get(Key<E> key) {
        return this.context.get(key);
    }

    @Override // kotlin.coroutines.CoroutineContext
    public CoroutineContext minusKey(Key<?> key) {
        return this.context.minusKey(key);
    }

    @Override // kotlin.coroutines.CoroutineContext
    public CoroutineContext plus(CoroutineContext coroutineContext) {
        // plus returns the wrapped context's result, so the combined context no longer carries
        // this wrapper or its cause.
        return this.context.plus(coroutineContext);
    }
}
