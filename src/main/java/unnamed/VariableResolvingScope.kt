package unnamed

/**
 * 命名值存储：查找时优先使用局部变量，其余操作交给委托
 * @see NamedValueStore
 */
class VariableResolvingScope(
    private val delegate: NamedValueStore,
    private val localVariables: VariableMap
) : NamedValueStore {
    override fun putEntry(variable: CacheEntry) = delegate.putEntry(variable)

    override fun clear() = delegate.clear()

    override fun getEntry(name: String) = localVariables.getEntry(name) ?: delegate.getEntry(name)

    override fun loadAd(name: String, placement: Key2?, blocking: Boolean, observer: CallbackTarget) = 
        delegate.loadAd(name, placement, blocking, observer)

    override fun loadAds(names: List<String>, blocking: Boolean, observer: CallbackTarget): Subscription = 
        delegate.loadAds(names, blocking, observer)

    override fun onStop() = delegate.onStop()

    override fun requestAll(callback: CallbackTarget) = delegate.requestAll(callback)
}
