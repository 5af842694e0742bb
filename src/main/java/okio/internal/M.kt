package okio.internal

/** Service locator: the singleton kept under a key. */
object M {
    @JvmStatic
    fun a(key: Any): Any = when (key) {
        D.b -> D.b.a()
        else -> throw IllegalArgumentException("no service for $key")
    }
}
