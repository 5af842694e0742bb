package unnamed

/** Tells whether a value read for a field is acceptable. */
fun interface Validator<T> {
    fun isValid(value: T): Boolean
}
