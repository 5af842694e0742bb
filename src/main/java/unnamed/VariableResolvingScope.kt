/*
 * Wraps a NamedValueStore so that lookups check localVariables first and fall back to delegate.
 * Writes, clearing, subscriptions, stop and the change callback all go straight to delegate.
 */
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

    /**
     * A local entry hides a delegate entry with the same name, but putEntry writes only to
     * delegate, so such a write stays unseen through this lookup.
     */
    override fun getEntry(name: String) = localVariables.getEntry(name) ?: delegate.getEntry(name)

    override fun subscribeToVariableChange(name: String, key: Key2?, blocking: Boolean, observer: CallbackTarget) = 
        delegate.subscribeToVariableChange(name, key, blocking, observer)

    override fun subscribeToVariablesChange(names: List<String>, blocking: Boolean, observer: CallbackTarget): Subscription = 
        delegate.subscribeToVariablesChange(names, blocking, observer)

    override fun onStop() = delegate.onStop()

    override fun setOnAnyVariableChangeCallback(callback: CallbackTarget) = delegate.setOnAnyVariableChangeCallback(callback)
}
