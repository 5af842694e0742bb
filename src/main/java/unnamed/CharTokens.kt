/*
 * Maps each char to a small token class for a JSON lexer, and names those classes for error
 * messages. Quotes, backslashes, whitespace and the six structural marks get classes of their own.
 * Other control chars below 0x20 are invalid, and everything else is OTHER.
 */
package unnamed

/** Token classes of JSON chars, as [JsonLexerBase] reads them. */
internal object CharTokens {
    const val OTHER: Byte = 0
    const val STRING: Byte = 1
    const val STRING_ESC: Byte = 2
    const val WHITESPACE: Byte = 3
    const val COMMA: Byte = 4
    const val COLON: Byte = 5
    const val BEGIN_OBJ: Byte = 6
    const val END_OBJ: Byte = 7
    const val BEGIN_LIST: Byte = 8
    const val END_LIST: Byte = 9
    const val EOF: Byte = 10
    const val INVALID: Byte = Byte.MAX_VALUE

    /**
     * Branch order matters here. Whitespace is tested before the control-char range, so tab,
     * newline and carriage return (all below 0x20) come out as WHITESPACE rather than INVALID.
     */
    fun tokenClass(c: Char): Byte = when (c) {
        '"' -> STRING
        '\\' -> STRING_ESC
        ' ', '\n', '\r', '\t' -> WHITESPACE
        ',' -> COMMA
        ':' -> COLON
        '{' -> BEGIN_OBJ
        '}' -> END_OBJ
        '[' -> BEGIN_LIST
        ']' -> END_LIST
        in '\u0000'..'\u001f' -> INVALID
        else -> OTHER
    }

    /**
     * OTHER, WHITESPACE and any unknown byte fall to the else branch and read as "valid token".
     */
    fun describe(token: Byte): String = when (token) {
        STRING -> "quotation mark '\"'"
        STRING_ESC -> "string escape sequence '\\'"
        COMMA -> "comma ','"
        COLON -> "colon ':'"
        BEGIN_OBJ -> "start of the object '{'"
        END_OBJ -> "end of the object '}'"
        BEGIN_LIST -> "start of the array '['"
        END_LIST -> "end of the array ']'"
        EOF -> "end of the input"
        INVALID -> "invalid token"
        else -> "valid token"
    }
}
