/*
 * Two load modes with their string forms; parser maps exactly "none" or "single" back to a mode
 * and every other string to null.
 */
package unnamed

enum class LoadMode(private val value: String) {
    NONE("none"),
    SINGLE("single");

    companion object Deserializer {
        fun toString(obj: LoadMode): String = obj.value

        val parser: (String) -> LoadMode? = { string: String ->
            when (string) {
                NONE.value -> NONE
                SINGLE.value -> SINGLE
                else -> null
            }
        }
    }
}
