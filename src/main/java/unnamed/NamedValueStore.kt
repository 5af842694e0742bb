package unnamed

public interface NamedValueStore : ValueLookup {
    fun loadAd(identifier: String, adSpec: Key2?, autoDestroy: Boolean, listener: (Any?) -> Unit): Subscription
    fun loadAds(requests: List<String>, autoDestroy: Boolean, listener: (Any?) -> Unit): Subscription
    override fun get(name: String): Any? = getEntry(name)?.value()
    fun putEntry(entry: CacheEntry)
    fun clear()
    fun getEntry(identifier: String): CacheEntry?
    fun onStop()
    fun requestAll(callback: (Any?) -> Unit)
}
