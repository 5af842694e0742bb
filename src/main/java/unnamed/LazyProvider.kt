package unnamed

typealias LazyProvider<T> = ValueProvider<T>

/** A [ValueProvider] that makes its value once, on first use. */
class AtomicLazy<T>(initializer: () -> T) : ValueProvider<T> {
    private val value by lazy(initializer)

    override fun get(): T = value
}
