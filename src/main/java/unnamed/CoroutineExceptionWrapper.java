package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public final class CoroutineExceptionWrapper implements CoroutineContext {
    public final Throwable cause;
    private final CoroutineContext context;

    public CoroutineExceptionWrapper(Throwable th, CoroutineContext coroutineContext) {
        this.cause = th;
        this.context = coroutineContext;
    }

    @Override // kotlin.coroutines.CoroutineContext
    public <R> R fold(R r, Function2<? super R, ? super Element, ? extends R> function2) {
        return (R) this.context.fold(r, function2);
    }

    @Override // kotlin.coroutines.CoroutineContext
    public <E extends Element> E get(Key<E> key) {
        return (E) this.context.get(key);
    }

    @Override // kotlin.coroutines.CoroutineContext
    public CoroutineContext minusKey(Key<?> key) {
        return this.context.minusKey(key);
    }

    @Override // kotlin.coroutines.CoroutineContext
    public CoroutineContext plus(CoroutineContext coroutineContext) {
        return this.context.plus(coroutineContext);
    }
}
