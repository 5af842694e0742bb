/*
 * Map lookup that throws NoSuchElementException instead of returning null, plus a ValueProperty
 * delegate factory.
 */
package unnamed

import kotlin.properties.ReadWriteProperty

fun <K, V> Map<K, V>.getOrThrow(key: K, message: String? = null): V {
    // A key mapped to null throws too, not only a missing key.
    return this[key] ?: throw NoSuchElementException(message)
}

fun createStateProperty(value: Any?): ReadWriteProperty<Any?, Any?> {
    return ValueProperty(value)
}
