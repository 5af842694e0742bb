/*
 * A coroutine base that ties a message channel's life to its own. A normal result goes to the
 * onCompletedValue hook. Cancellation is passed first to the channel and then to the coroutine.
 */
package unnamed;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;

/**
 * A coroutine that owns a {@link MessageChannel}: cancelling the coroutine cancels its channel.
 */
public abstract class ChannelCoroutine extends ScopedCoroutine {
    private final MessageChannel channel;

    public ChannelCoroutine(CoroutineContext coroutineContext, MessageChannel channel, boolean initParent, boolean active) {
        super(coroutineContext, initParent, active);
        this.channel = channel;
    }

    public MessageChannel getChannel() {
        return this.channel;
    }

    @Override
    protected void onSuccess(Object value) {
        // Subclasses override onCompletedValue, which does nothing by default, to act on the
        // result.
        onCompletedValue(value);
    }

    public void onCompletedValue(Object value) {
    }

    @Override
    public void cancelInternal(Throwable cause) {
        // A cause that is already a CancellationException is passed on as it is. Any other cause,
        // or null, is wrapped in one built from cancellationMessage().
        CancellationException exception = cause instanceof CancellationException
                ? (CancellationException) cause : ExceptionFactory.create(cancellationMessage(), cause);
        // The channel is cancelled before the coroutine, with the same exception object.
        this.channel.cancel(exception);
        cancelCoroutine(exception);
    }
}
