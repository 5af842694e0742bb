/*
 * Wraps a string map: either the shared EMPTY one, or map.copy() of the argument given to create.
 */
package unnamed

internal data class Tags private constructor(val tags: Map<out String, String>) {
    companion object {
        @JvmField
        val EMPTY = Tags(emptyMap())
        fun create(map: Map<out String, String>) = Tags(map.copy())
    }
}
