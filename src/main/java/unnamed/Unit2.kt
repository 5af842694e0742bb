package unnamed

/** The unit of a size. */
enum class Unit2(private val value: String) {
    DP("dp"),
    SP("sp"),
    PX("px");

    companion object {
        fun fromStringConverter(): (String) -> Unit2? = { string -> values().firstOrNull { it.value == string } }

        fun toStringValue(unit: Unit2): String = unit.value
    }
}
