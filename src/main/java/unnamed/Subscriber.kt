package unnamed

/** Where a poll without data gets the latest datum up to a time. */
fun interface Subscriber {
    fun fetch(now: Long): IncomeSample?
}
