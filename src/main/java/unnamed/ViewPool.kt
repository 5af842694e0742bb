package unnamed

import android.view.View
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue

/** Views by tag, each made by the factory registered for its tag. */
interface ViewPool {
    fun <T : View> obtain(tag: String): T

    fun registerFactory(tag: String, factory: ViewFactory, poolSize: Int)

    fun preload(tag: String, count: Int)
}

fun interface ViewFactory {
    fun createView(): View
}

/** A [ViewPool] that keeps up to the pool size of ready views per tag. */
class PooledViewPool(
    private val config: ConfigEntry?,
    private val dataSource: DataSource,
    private val scheduler: Scheduler,
) : ViewPool {
    private class Pool(val factory: ViewFactory, val size: Int) {
        val ready = ConcurrentLinkedQueue<View>()
    }

    private val pools = ConcurrentHashMap<String, Pool>()

    @Suppress("UNCHECKED_CAST")
    override fun <T : View> obtain(tag: String): T {
        val pool = pools.getOrThrow(tag)
        return (pool.ready.poll() ?: pool.factory.createView()) as T
    }

    override fun registerFactory(tag: String, factory: ViewFactory, poolSize: Int) {
        pools[tag] = Pool(factory, poolSize)
    }

    override fun preload(tag: String, count: Int) {
        val pool = pools.getOrThrow(tag)
        repeat(minOf(count, pool.size - pool.ready.size)) { pool.ready.add(pool.factory.createView()) }
    }
}
