package unnamed

import android.net.Uri

/** The converters between JSON values and field values. */
object ParsingConverters {
    val doubleConverter: (Number) -> Double = { it.toDouble() }

    private val stringToColor: (String) -> Int? = { runCatching { Color.parse(it).value }.getOrNull() }

    fun intConverter(): (Number) -> Long = { it.toLong() }

    /** "#AARRGGBB" or "#RRGGBB" to an ARGB colour. */
    fun asParser(): (String) -> Int? = stringToColor

    /** "#AARRGGBB" or "#RRGGBB" to an ARGB colour held in a Long. */
    fun toColor(): (String) -> Long? = { stringToColor(it)?.toLong()?.and(0xFFFFFFFFL) }

    fun asWriter(): (Int) -> String = { String.format("#%08X", it) }

    fun stringToUri(): (String) -> Uri = { Uri.parse(it) }

    fun uriToString(): (Uri) -> String = { it.toString() }
}
