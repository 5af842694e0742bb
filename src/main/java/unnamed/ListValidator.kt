package unnamed

/** Tells whether a list read for a field is acceptable. */
fun interface ListValidator<T> {
    fun isValid(list: List<T>): Boolean
}
