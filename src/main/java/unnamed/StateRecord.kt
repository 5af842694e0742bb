package unnamed

/** A piece of state; it is empty while it holds the empty state it is asked about. */
open class StateRecord(val state: Any? = null) {
    fun isEmpty(emptyState: Any?): Boolean = state == emptyState
}
