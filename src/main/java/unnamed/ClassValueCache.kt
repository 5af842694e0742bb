package unnamed

/** One [SoftCache] per class. */
internal class ClassValueCache<T> : ClassValue<SoftCache<T>>() {
    override fun computeValue(type: Class<*>): SoftCache<T> = SoftCache()
}
