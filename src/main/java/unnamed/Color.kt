package unnamed

import kotlin.math.roundToInt

/** An ARGB colour value of the expressions. */
@JvmInline
value class Color(val value: Int) {
    val red: Int get() = (value shr 16) and 0xFF
    val green: Int get() = (value shr 8) and 0xFF
    val blue: Int get() = value and 0xFF

    companion object {
        fun argb(alpha: Int, red: Int, green: Int, blue: Int): Color =
            Color((alpha shl 24) or (red shl 16) or (green shl 8) or blue)

        /** Reads "#AARRGGBB" or "#RRGGBB"; throws IllegalArgumentException on anything else. */
        fun parse(string: String): Color {
            val hex = string.removePrefix("#")
            require(string.startsWith("#") && (hex.length == 6 || hex.length == 8) && hex.all { Character.digit(it, 16) >= 0 }) {
                "Unable to convert $string to Color"
            }
            val argb = hex.toLong(16).toInt()
            return Color(if (hex.length == 6) argb or (0xFF shl 24) else argb)
        }
    }
}

/** A colour component from 0..1 to 0..255. */
internal fun Double.toComponent(): Int = (this * 255).roundToInt()
