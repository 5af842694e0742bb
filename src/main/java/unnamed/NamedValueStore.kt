/*
 * A lookup of named values kept as cache entries, with listeners for changes to one or several
 * names.
 */
package unnamed

public interface NamedValueStore : ValueLookup {
    fun subscribeToVariableChange(name: String, key: Key2?, autoDestroy: Boolean, listener: (Any?) -> Unit): Subscription
    fun subscribeToVariablesChange(names: List<String>, autoDestroy: Boolean, listener: (Any?) -> Unit): Subscription
    /**
     * Returns null when no entry exists for the name, or the entry's value otherwise.
     */
    override fun get(name: String): Any? = getEntry(name)?.value()
    fun putEntry(entry: CacheEntry)
    fun clear()
    fun getEntry(identifier: String): CacheEntry?
    fun onStop()
    fun setOnAnyVariableChangeCallback(callback: (Any?) -> Unit)
}
