package unnamed

/** Returns the timestamp value used when a [Timeline] has no events. */
public fun Timeline.Key.unsetTimestamp(): Long = -1L

/**
 * Returns the timestamp of the first event in the timeline, or [unsetTimestamp] if
 * the timeline has no events.
 */
public val Timeline.firstTimestamp: Long
    get() = if (events.isEmpty()) Timeline.Key.unsetTimestamp() else events[0].timestamp
