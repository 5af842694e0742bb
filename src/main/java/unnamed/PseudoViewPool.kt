package unnamed

import android.view.View
import java.util.concurrent.ConcurrentHashMap

/**
 * 不做复用的 View 池：每次获取都由已注册的工厂直接新建 View。
 */
class PseudoViewPool : ViewPool {

    private val factories = ConcurrentHashMap<String, ViewFactory>()

    /**
     * 由 tag 对应的已注册工厂新建一个 View。
     */
    override fun <T : View> obtain(tag: String): T {
        return factories.getOrThrow(tag).createView() as T
    }

    /**
     * 注册 View 工厂；池大小不使用。
     */
    override fun registerFactory(tag: String, factory: ViewFactory, poolSize: Int) {
        factories[tag] = factory
    }

    /**
     * 不做预热。
     */
    override fun preload(tag: String, count: Int) {
    }

}
