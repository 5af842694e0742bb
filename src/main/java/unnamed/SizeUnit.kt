/*
 * Enum of dp, sp and px units with converters to and from their lowercase strings; an unknown
 * string gives null.
 */
package unnamed

/** The unit of a size. */
enum class SizeUnit(private val value: String) {
    DP("dp"),
    SP("sp"),
    PX("px");

    companion object {
        fun fromStringConverter(): (String) -> SizeUnit? = { string -> values().firstOrNull { it.value == string } }

        fun toStringValue(unit: SizeUnit): String = unit.value
    }
}
