package unnamed

/** A stored value. */
fun interface CacheEntry {
    fun value(): Any?
}

/** The local variables a scope looks in first. */
fun interface VariableMap {
    fun getEntry(name: String): CacheEntry?
}

typealias CallbackTarget = (Any?) -> Unit
