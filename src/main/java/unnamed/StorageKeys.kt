package unnamed

/** Names of the two extra stores of [PreferenceStore]. */
object StorageKeys {
    /** The store of passing values, cleared at each start. */
    fun prefix(): String = "session"

    /** The store of values kept apart from the main one. */
    fun suffix(): String = "extra"
}
