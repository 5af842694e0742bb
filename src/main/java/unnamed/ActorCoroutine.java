package unnamed;

import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;

final class ActorCoroutine extends ChannelCoroutine implements ActorScope {
    public ActorCoroutine(CoroutineContext coroutineContext, MessageChannel channel) {
        super(coroutineContext, channel, true, true);
    }

    @Override
    protected void onCancelled(Throwable th, boolean z) {
        if (!getChannel().cancelWith(th) && !z) {
            CoroutineExceptionHandlerKt.handleCoroutineException(getContext(), th);
        }
    }

    protected void onCompleted(Unit unit) {
        ChannelCloser.INSTANCE.closeDefault(getChannel(), null, 1, null);
    }

    @Override
    public void onCompletedValue(Object value) {
        onCompleted((Unit) value);
    }

    @Override // unnamed.ActorScope
    public boolean isActive() {
        return super.isActive();
    }
}
