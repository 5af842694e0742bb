/*
 * Runs a coroutine bound to a message channel: cancelling the coroutine cancels the channel, and
 * normal completion closes it.
 */
package unnamed;

import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;

final class ActorCoroutine extends ChannelCoroutine implements ActorScope {
    public ActorCoroutine(CoroutineContext coroutineContext, MessageChannel channel) {
        super(coroutineContext, channel, true, true);
    }

    @Override
    protected void onCancelled(Throwable cause, boolean handled) {
        // Cancellation goes to the channel first; the context's exception handler is called only
        // if the channel does not take the cause and nobody handled it.
        if (!getChannel().cancelWith(cause) && !handled) {
            CoroutineExceptionHandlerKt.handleCoroutineException(getContext(), cause);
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
