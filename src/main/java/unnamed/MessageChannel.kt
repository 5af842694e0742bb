package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel

/** What an actor's block sees: its scope and the channel it consumes. */
interface ActorScope<E> : CoroutineScope {
    val channel: MessageChannel<E>

    val isActive: Boolean
}

/** A channel that a failed coroutine can cancel with its cause. */
open class MessageChannel<E>(capacity: Int = Channel.RENDEZVOUS) : Channel<E> by Channel(capacity) {
    /** Closes the channel with [cause]; false when it was closed already. */
    fun cancelWith(cause: Throwable?): Boolean = close(cause)
}

object ChannelCloser {
    /** close(cause) of [channel]; bit 1 of mask leaves the cause at its default, none. */
    fun closeDefault(channel: SendChannel<*>, cause: Throwable?, mask: Int, marker: Any?): Boolean =
        channel.close(if (mask and 1 != 0) null else cause)
}

open class ChannelState(@JvmField val enabled: Boolean)

class ChannelOptions
