/*
 * Scans a string for @{…} parts without evaluating them. parse walks the text, skipping backslash
 * escapes, and hands each body to parseBody. parseBody checks quotes, parentheses and emptiness,
 * and records the names that are neither boolean literals nor followed by '('. Those names, with
 * duplicates removed and kept in order of first use, become the variables.
 */
package unnamed

import com.yandex.div.evaluable.EvaluableException

/** A parsed expression text: the raw text and the variables that its `@{…}` parts read. */
class ExpressionContext private constructor(val rawExpr: String, val variables: List<String>) {

    companion object {
        /** Checks the `@{…}` parts of [raw] and collects their variable names; throws EvaluableException on bad syntax. */
        fun parse(raw: String): ExpressionContext {
            val variables = mutableListOf<String>()
            var i = 0
            while (i < raw.length) {
                when {
                    // A backslash skips itself and the next character, so an escaped @{ does not
                    // start an expression; a trailing backslash steps past the end and ends the
                    // loop.
                    raw[i] == '\\' -> i += 2
                    raw.startsWith("@{", i) -> i = parseBody(raw, i + 2, variables)
                    else -> i++
                }
            }
            return ExpressionContext(raw, variables.distinct())
        }

        /** Reads one expression body from [start] to its closing brace; returns the index after it. */
        private fun parseBody(raw: String, start: Int, variables: MutableList<String>): Int {
            var i = start
            var depth = 0
            var tokens = 0
            while (i < raw.length) {
                val c = raw[i]
                when {
                    c == '}' -> {
                        // A '}' while a parenthesis is still open is an error, not text.
                        if (depth != 0) throw EvaluableException("Unbalanced parentheses in expression: $raw")
                        // tokens counts literals, names and '(', so a body like "@{ + }" with none
                        // of them is rejected.
                        if (tokens == 0) throw EvaluableException("Expression expected in: $raw")
                        return i + 1
                    }
                    c == '\'' -> {
                        i++
                        while (i < raw.length && raw[i] != '\'') i += if (raw[i] == '\\') 2 else 1
                        if (i >= raw.length) throw EvaluableException("Unterminated string literal in expression: $raw")
                        i++
                        tokens++
                    }
                    c == '(' -> { depth++; i++; tokens++ }
                    c == ')' -> {
                        if (--depth < 0) throw EvaluableException("Unbalanced parentheses in expression: $raw")
                        i++
                    }
                    // A number takes in letters, digits and dots, so 1.5 or 12px is one token and
                    // never a variable.
                    c.isDigit() -> {
                        while (i < raw.length && (raw[i].isLetterOrDigit() || raw[i] == '.')) i++
                        tokens++
                    }
                    c.isLetter() || c == '_' -> {
                        // Names may contain dots, so "obj.field" is recorded whole.
                        val end = (i until raw.length).firstOrNull { !(raw[it].isLetterOrDigit() || raw[it] == '_' || raw[it] == '.') }
                            ?: raw.length
                        val name = raw.substring(i, end)
                        val next = (end until raw.length).firstOrNull { !raw[it].isWhitespace() }
                        // A name followed by '(' after any whitespace is a call, so "len (s)"
                        // records s but not len.
                        if (name != "true" && name != "false" && (next == null || raw[next] != '(')) variables += name
                        i = end
                        tokens++
                    }
                    else -> i++
                }
            }
            // Reaching the end of the text without a closing brace means the body was never
            // closed.
            throw EvaluableException("Expression is not closed with '}': $raw")
        }
    }
}
