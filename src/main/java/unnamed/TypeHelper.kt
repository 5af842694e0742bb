package unnamed

/** A field's value type: its default value and a test that a value is of the type. */
interface TypeHelper<out T> {
    fun defaultValue(): T

    fun isTypeValid(value: Any): Boolean

    companion object {
        fun <T> create(default: T, check: (Any) -> Boolean): TypeHelper<T> = object : TypeHelper<T> {
            override fun defaultValue(): T = default
            override fun isTypeValid(value: Any): Boolean = check(value)
        }
    }
}
