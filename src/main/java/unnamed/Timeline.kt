package unnamed

/** The events of a timeline, oldest first. */
class Timeline(val events: List<Event>) {
    class Event(val timestamp: Long)

    companion object Key
}
