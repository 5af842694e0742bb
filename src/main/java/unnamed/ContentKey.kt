package unnamed

import java.util.Locale

internal class ContentKey(val content: String) {
    private val contentHash: Int = content.lowercase(Locale.ROOT).hashCode()

    override fun equals(other: Any?): Boolean =
        other is ContentKey && other.content.equals(content, ignoreCase = true)

    override fun hashCode(): Int = contentHash
    override fun toString(): String = content
}
