/*
 * position is the one cursor all the scanning shares: each method starts from it and writes it
 * back. Subclasses supply the buffer, the refilling and the token-level reads. String contents
 * become a plain substring when no escape or refill intervenes. Otherwise they are gathered piece
 * by piece in one reused StringBuilder.
 */
package unnamed

import kotlinx.serialization.SerializationException

/**
 * Base of the JSON lexers: the read [position] in [getBuffer], the token checks and the reading of
 * string contents with escapes, across buffer refills ([fillIfNeeded] gives -1 at the end of input).
 */
abstract class JsonLexerBase {
    protected var position: Int = 0

    /**
     * readStringRest empties it after building each string, so the next string starts from an
     * empty builder.
     */
    private val escaped = StringBuilder()

    abstract fun getBuffer(): CharSequence
    abstract fun ensureBuffered()
    abstract fun fillIfNeeded(pos: Int): Int
    abstract fun appendRange(startIndex: Int, endIndex: Int)
    abstract fun hasNextValue(): Boolean
    abstract fun nextToken(): Byte
    abstract fun consumeComma(): Boolean
    abstract fun readQuotedString(): String
    abstract fun selectName(keyToMatch: String, options: Boolean): String?
    abstract fun substring(startInclusive: Int, endExclusive: Int): String

    protected fun escapedBuilder(): StringBuilder = escaped

    /**
     * The structural chars that end or separate values cannot start one; any other char can.
     */
    protected fun isValueStart(c: Char): Boolean = when (c) {
        '}', ']', ':', ',' -> false
        else -> true
    }

    /** Skips whitespace; returns the new position, or -1 at the end of input. */
    protected fun skipWhitespace(): Int {
        var current = position
        while (true) {
            // Each step may refill the buffer, so the index is checked again through fillIfNeeded
            // before each read.
            current = fillIfNeeded(current)
            if (current == -1) break
            val c = getBuffer()[current]
            if (c == ' ' || c == '\n' || c == '\r' || c == '\t') current++ else break
        }
        position = current
        return current
    }

    /** Consumes the next non-whitespace char, which must be [expected]. */
    protected fun consumeNextToken(expected: Char) {
        ensureBuffered()
        var current = position
        while (true) {
            current = fillIfNeeded(current)
            if (current == -1) break
            val c = getBuffer()[current++]
            if (c == ' ' || c == '\n' || c == '\r' || c == '\t') continue
            // position now points past the consumed char, so on a mismatch failOnToken reports
            // that char at position - 1.
            position = current
            if (c == expected) return
            failOnToken(CharTokens.tokenClass(expected))
        }
        // Reached only at the end of input; with position -1, the error reports EOF.
        position = current
        failOnToken(CharTokens.tokenClass(expected))
    }

    protected fun failOnToken(expectedToken: Byte): Nothing {
        val at = position - 1
        // position is one past the offending char. A position of -1 or at the buffer's end, or a
        // negative at, means the input ran out.
        val had = if (position == -1 || position == getBuffer().length || at < 0) "EOF" else getBuffer()[at].toString()
        fail("Expected ${CharTokens.describe(expectedToken)}, but had '$had' instead", at)
    }

    protected fun fail(message: String, at: Int = position): Nothing =
        throw SerializationException("Unexpected JSON token at offset $at: $message")

    /** Reads the rest of a string from [current], whose content began at [start]; handles escapes and refills. */
    protected fun readStringRest(source: CharSequence, start: Int, current: Int): String {
        // last marks the start of the run not yet copied. Runs go to the builder only when an
        // escape or the buffer's end forces it.
        var cur = current
        var last = start
        var char = source[cur]
        var usedAppend = false
        while (char != '"') {
            if (char == '\\') {
                usedAppend = true
                // Copies the plain run before the backslash, decodes the escape, and starts the
                // next run after it.
                appendRange(last, cur)
                cur = fillIfNeeded(appendEscape(cur + 1))
                if (cur == -1) fail("Unexpected EOF", cur)
                last = cur
            } else if (++cur >= source.length) {
                usedAppend = true
                appendRange(last, cur)
                cur = fillIfNeeded(cur)
                if (cur == -1) fail("Unexpected EOF", cur)
                last = cur
            }
            char = source[cur]
        }
        // With no escape or refill, the content is one contiguous range taken as a substring.
        // Otherwise the last run is appended and the builder emptied.
        val string = if (!usedAppend) {
            substring(last, cur)
        } else {
            appendRange(last, cur)
            escaped.toString().also { escaped.setLength(0) }
        }
        // Steps past the closing quote.
        position = cur + 1
        return string
    }

    private fun appendEscape(start: Int): Int {
        var cur = fillIfNeeded(start)
        if (cur == -1) fail("Expected escape sequence to continue, got EOF")
        val c = getBuffer()[cur++]
        if (c == 'u') return appendHex(cur)
        escaped.append(
            when (c) {
                'b' -> '\b'
                't' -> '\t'
                'n' -> '\n'
                'f' -> '\u000c'
                'r' -> '\r'
                '/', '"', '\\' -> c
                else -> fail("Invalid escaped char '$c'")
            }
        )
        return cur
    }

    private fun appendHex(start: Int): Int {
        val source = getBuffer()
        // With fewer than five chars from start, the lexer asks for more input and decodes again
        // from the new position. It fails if the input is still too short.
        if (start + 4 >= source.length) {
            position = start
            ensureBuffered()
            if (position + 4 >= source.length) fail("Unexpected EOF during unicode escape")
            return appendHex(position)
        }
        var code = 0
        // Adds four bits per hex digit; for example, 0041 gives 65, the char A.
        for (i in start until start + 4) code = (code shl 4) + hexValue(source[i])
        escaped.append(code.toChar())
        return start + 4
    }

    private fun hexValue(c: Char): Int = when (c) {
        in '0'..'9' -> c - '0'
        in 'a'..'f' -> c - 'a' + 10
        in 'A'..'F' -> c - 'A' + 10
        else -> fail("Invalid toHexChar char '$c' in unicode escape")
    }
}
