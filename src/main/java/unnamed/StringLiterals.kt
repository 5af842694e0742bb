/*
 * Unescapes a plain string in one left-to-right pass and returns the input unchanged when it has
 * no backslash.
 */
package unnamed

import com.yandex.div.evaluable.EvaluableException

/** Plain strings of the layout: `\\` stands for a backslash and `\@{` for a literal "@{". */
object StringLiterals {
    fun process(raw: String): String {
        if (!raw.contains('\\')) return raw
        val out = StringBuilder(raw.length)
        var i = 0
        while (i < raw.length) {
            val c = raw[i]
            if (c != '\\') {
                out.append(c)
                i++
                continue
            }
            when {
                raw.startsWith("\\\\", i) -> { out.append('\\'); i += 2 }
                // For example, a\@{b becomes a@{b. Any other backslash sequence, including a
                // trailing backslash, throws with a 1-based position.
                raw.startsWith("\\@{", i) -> { out.append("@{"); i += 3 }
                else -> throw EvaluableException("Incorrect string escape at ${i + 1} in: $raw")
            }
        }
        return out.toString()
    }
}
