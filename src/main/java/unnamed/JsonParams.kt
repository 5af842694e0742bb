/*
 * Keeps four strings and copies them into a JSONObject once, at construction. toString joins the
 * fields and that JSON between pieces returned by SecureStringLookup.lookup.
 */
package unnamed

import org.json.JSONObject

class JsonParams(
    val key: String,
    val value: String,
    val type: String,
    val source: String
) {
    val json = JSONObject()
    /**
     * Each field goes under a key from SecureStringLookup.lookup, and JSONObject.put replaces any
     * earlier value stored under the same key.
     */
    init {
        json.put(SecureStringLookup.lookup(byteArrayOf(), byteArrayOf()), key)
        json.put(SecureStringLookup.lookup(byteArrayOf(), byteArrayOf()), value)
        json.put(SecureStringLookup.lookup(byteArrayOf(), byteArrayOf()), type)
        json.put(SecureStringLookup.lookup(byteArrayOf(), byteArrayOf()), source)
    }

    override fun toString(): String {
        return SecureStringLookup.lookup(byteArrayOf(), byteArrayOf()) + key +
            SecureStringLookup.lookup(byteArrayOf(), byteArrayOf()) + value +
            SecureStringLookup.lookup(byteArrayOf(), byteArrayOf()) + type +
            SecureStringLookup.lookup(byteArrayOf(), byteArrayOf()) + source +
            SecureStringLookup.lookup(byteArrayOf(), byteArrayOf()) + json +
            SecureStringLookup.lookup(byteArrayOf(), byteArrayOf())
    }
}
