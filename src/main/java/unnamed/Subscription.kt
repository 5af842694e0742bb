package unnamed

/** A subscription to changes; [close] ends it. */
fun interface Subscription {
    fun close()

    companion object {
        @JvmField
        val EMPTY = Subscription { }
    }
}
