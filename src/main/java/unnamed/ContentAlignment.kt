/*
 * Pairs each content alignment with a lowercase string and converts in both directions.
 * fromStringFunction parses a string, and toValue returns the string that belongs to a constant.
 */
package unnamed

/**
 * 内容对齐方式。
 *
 * | ContentAlignment | value string |
 * |------------------|--------------|
 * | LEFT             | "left"       |
 * | CENTER           | "center"     |
 * | RIGHT            | "right"      |
 * | START            | "start"      |
 * | END              | "end"        |
 * | SPACE_BETWEEN    | "space-between" |
 * | SPACE_AROUND     | "space-around"  |
 * | SPACE_EVENLY     | "space-evenly"  |
 */
enum class ContentAlignment(private val value: String) {
    LEFT("left"),
    CENTER("center"),
    RIGHT("right"),
    START("start"),
    END("end"),
    SPACE_BETWEEN("space-between"),
    SPACE_AROUND("space-around"),
    SPACE_EVENLY("space-evenly");

    /**
     * The parser is a property of function type, so it can be passed as a value to code that
     * expects a (String) -> ContentAlignment? function.
     */
    companion object {
        /**
         * 字符串到枚举的转换函数。
         * 值字符串不匹配任何枚举时返回 null。
         */
        val fromStringFunction: (String) -> ContentAlignment? = { string ->
            when (string) {
                // Matching is exact and case-sensitive. "left" gives LEFT, but "Left", " left" or
                // an unlisted word gives null instead of an exception.
                LEFT.value -> LEFT
                CENTER.value -> CENTER
                RIGHT.value -> RIGHT
                START.value -> START
                END.value -> END
                SPACE_BETWEEN.value -> SPACE_BETWEEN
                SPACE_AROUND.value -> SPACE_AROUND
                SPACE_EVENLY.value -> SPACE_EVENLY
                else -> null
            }
        }

        /**返回枚举的值字符串。 */
        fun toValue(obj: ContentAlignment): String = obj.value
    }
}
