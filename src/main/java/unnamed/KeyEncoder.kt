package unnamed

import java.security.MessageDigest

/** Names stores and keys by a stable digest that is safe in a file name. */
object KeyEncoder {
    @JvmStatic
    fun encode(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
