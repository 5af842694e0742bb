/*
 * Immutable string-keyed map of entries, each exposed through toPrimitiveValue when read as a map
 * or iterated. A Builder copies the current entries into a mutable map, and build wraps them into
 * a new read-only Parameters. EMPTY is one shared empty instance.
 */
package unnamed

import coil.request.Parameters.Entry

class Parameters private constructor(
    private val entries: Map<String, Entry?>
) : Iterable<Pair<String, Any?>> {

    class Builder(parameters: Parameters) {
        private val entries: MutableMap<String, Entry?>

        init {
            // Copying leaves the source Parameters unchanged whatever happens to the builder's own
            // map.
            entries = parameters.entries.toMutableMap()
        }

        fun build() = Parameters(
            entries.toReadOnlyMap()
        )

    }

    constructor() : this(emptyMap())

    val isEmpty get() = entries.isEmpty()

    fun toBuilder() = Builder(this)

    fun toMap(): Map<String, Any?> =
        when {
            // Empty input returns emptyMap() instead of allocating a new mutable map.
            isEmpty -> emptyMap()
            else -> entries.mapValuesTo(mutableMapOf<String, Any?>()) { it.value.toPrimitiveValue() }
        }

    override fun iterator(): Iterator<Pair<String, Any?>> {
        // Each call maps every entry into a new list before iterating over it.
        return entries.map{ it.key to it.value.toPrimitiveValue() }.iterator()
    }
    override fun equals(other: Any?): Boolean {
        // Equality and hashCode use the raw entries, not their primitive values.
        return this === other ||
                (other is Parameters && entries == other.entries)
    }

    override fun hashCode() = entries.hashCode()

    override fun toString(): String {
        return "Parameters(entries=$entries)"
    }

    companion object {
        val EMPTY = Parameters()
    }
}
