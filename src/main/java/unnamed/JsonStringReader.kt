/*
 * Streaming JSON lexer that reads a CharReadable in chunks into a pooled char array wrapped in a
 * CharBufferSequence. fillBuffer moves the unread tail to the front and reads until the array is
 * full or the source ends; at the end it trims the sequence and sets bufferLimit to -1, after
 * which ensureBuffered never refills. fillIfNeeded, hasNextValue, nextToken and readQuotedString
 * all advance the shared position from the base class, refilling when they reach the buffer end.
 * releaseBuffer returns the array to CharArrayCache.
 */
package unnamed

/**
 * 流式JSON读取类，从字符源分块读取到缓冲区
 */
class JsonStringReader(
    private val reader: CharReadable,
    private val buffer: CharArray = CharArrayCache.take()
) : JsonLexerBase() {
    /**
     * ensureBuffered refills only when 128 or fewer chars remain; -1 after end of input stops
     * refilling, since the remaining count is then always greater.
     */
    private var bufferLimit = 128
    private val charBuffer = CharBufferSequence(buffer)

    // 构造函数中仅执行一次初始化填充
    init {
        // Filling at construction gives the lexer data to read from position 0.
        fillBuffer(0) // 初始化填充缓冲区
    }

    /**
     * 核心缓冲区填充逻辑
     */
    private fun fillBuffer(preserveStart: Int) {
        val cs = CharBufferSequence.chars(getBuffer())
        val preserved = preserveStart
        if (preserveStart != 0) {
            // Example: with position 900 and 124 chars to keep, chars 900..1023 move to 0..123 and
            // reading resumes at index 124.
            val start = position // 源起始索引
            // 将[start, start+preserved)的内容复制到[0, preserved)
            System.arraycopy(cs, start, cs, 0, preserved)
        }
        var read = preserveStart
        val toRead = getBuffer().length
        // Loops because one read may return fewer chars than requested.
        while (read != toRead) {
            val actualRead = reader.read(cs, read, toRead - read)
            if (actualRead == -1) {
                // At end of input the sequence is trimmed so its length counts only chars actually
                // read.
                getBuffer().trim(read)
                bufferLimit = -1
                break
            }
            read += actualRead
        }
        // Position resets because the preserved chars now start at index 0.
        position = 0
    }

    fun releaseBuffer() {
        // Returns the array to the cache; it is handed back whether or not the reader is still in
        // use.
        CharArrayCache.release(buffer)
    }

    /**
     * 查找指定字符
     */
    fun indexOfChar(target: Char, from: Int): Int {
        // Scans only what is currently buffered, so -1 means not found in the buffer, not
        // necessarily absent from the input.
        var i = from
        val currentBuffer = getBuffer()
        val bufLen = currentBuffer.length
        while (i < bufLen) {
            if (currentBuffer[i] == target) return i
            i++
        }
        return -1
    }

    override fun consumeComma(): Boolean {
        val newPos = skipWhitespace()
        // 检查是否有效索引：不能是-1 && 必须在缓冲区内
        return if (newPos < getBuffer().length && newPos != -1 && getBuffer()[newPos] == ',') {
            // The comma is consumed only when it matches; otherwise position is left as it was.
            position++ // 只有成功才移动指针！
            true
        } else {
            // 失败时位置不变
            false
        }
    }

    override fun appendRange(startIndex: Int, endIndex: Int) {
        // Appends endIndex - startIndex chars straight from the backing array.
        escapedBuilder().append(CharBufferSequence.chars(getBuffer()), startIndex, endIndex - startIndex)
    }

    /**
     * 确保缓冲区足够容纳后续数据
     */
    override fun ensureBuffered() {
        // 缓冲区剩余容量统计
        val bufferRemaining = getBuffer().length - position
        // Example: 200 chars left is above 128, so nothing happens; 100 left are preserved and the
        // rest is refilled.
        if (bufferRemaining > bufferLimit) {
            return
        }
        // 执行数据对齐+填充
        fillBuffer(bufferRemaining)
    }

    override fun fillIfNeeded(pos: Int): Int {
        // 缓冲区仍有足够数据 → 直接返回位置
        if (pos < getBuffer().length) {
            return pos
        }

        // 缓冲已耗尽 → 填充新数据
        position = pos
        // Since pos is at or past the end, remaining is at most 0, so this refills unless input
        // has ended.
        ensureBuffered()

        // 填充后有新数据 → 返回起跳位置0
        if (position == 0 && getBuffer().length != 0) {
            return 0
        }

        // 真正读完 → 返回-1
        return -1
    }

    override fun getBuffer(): CharBufferSequence {
        return charBuffer
    }

    override fun hasNextValue(): Boolean {
        ensureBuffered()

        // 本地起步位置
        var current = position

        while (true) {
            // 当前位置无数据时自动填充缓冲区
            current = fillIfNeeded(current)

            // 完全耗尽
            if (current == -1) {
                position = current
                return false
            }

            val char = getBuffer()[current]
            current++

            // 跳过所有空白字符
            if (char != ' ' && char != '\n' && char != '\r' && char != '\t') {
                // 遇到值 → 记录位置并返回
                position = current - 1
                // Position is left on the non-whitespace char without consuming it, and
                // isValueStart decides whether a value begins there.
                return isValueStart(char)
            }

            // 空白 → 继续
        }
    }

    override fun readQuotedString(): String {
        consumeNextToken('"')
        val start = position
        val quote = '"'
        val firstQuote = indexOfChar(quote, start)

        // No closing quote in the buffer: the string continues past it or is unterminated, so
        // readStringRest takes over.
        if (firstQuote == -1) {
            // 无结束引号，走slow path处理转义/跨缓冲区双引号
            val eof = fillIfNeeded(start)
            if (eof == -1) {
                // An input end at the string start is reported through failOnToken with the STRING
                // class.
                failOnToken(CharTokens.STRING)
            }
            return readStringRest(getBuffer(), position, eof)
        }

        // 快速路径：检查是否有转义字符
        var i = start
        while (i < firstQuote) {
            // Any backslash before the closing quote hands off to readStringRest at the backslash
            // index.
            if (getBuffer()[i] == '\\') {
                return readStringRest(getBuffer(), position, i)
            }
            i++
        }
        // 无转义 → 直接分配，跳过StringBuilder
        position = firstQuote + 1

        // Fast path: the content between the quotes is copied out with no builder.
        return substring(start, firstQuote)
    }

    /**
     * 读取下一个标记
     *
     * @return 下一个非空白字符的标记类别，读完时返回10
     */
    override fun nextToken(): Byte {
        ensureBuffered()
        val buf = getBuffer()
        var pos = position

        while (true) {
            pos = fillIfNeeded(pos)
            if (pos == -1) break

            // The classified char is consumed, so position ends just after the token, unlike
            // hasNextValue.
            val c = CharTokens.tokenClass(buf[pos++])
            if (c != CharTokens.WHITESPACE) { // 非空格 → 有效字符 → 直接返回
                position = pos
                return c
            }
            // 空格 → 继续
        }

        // 到达末尾
        position = pos
        // Position is -1 here because the loop left only when fillIfNeeded returned -1.
        return CharTokens.EOF
    }

    override fun selectName(keyToMatch: String, options: Boolean): String? {
        // Always returns null, whatever key or option is passed.
        return null // 不支持简单名称匹配
    }

    override fun substring(startInclusive: Int, endExclusive: Int): String {
        return getBuffer().rangeToString(startInclusive, endExclusive)
    }


}
