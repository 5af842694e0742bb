package unnamed

import android.view.View
import android.view.ViewGroup
import com.yandex.div.core.view2.divs.tabs.DivTabsEventManager
import com.yandex.div.internal.widget.tabs.QgYFH7N9

class TabsAdapter(
    viewPool: ViewPool,
    private val tabsLayout: View,
    config: QgYFH7N9.L75g,
    heightCalculatorFactory: com.yandex.div.internal.widget.tabs.L75g,
    isHeightCalculatedBeforeActiveStateSettingAndReplacing: Boolean,
    private val bindingContext: com.yandex.div.core.view2.LRU,
    textStyleProvider: TextStyleProvider,
    private val viewCreator: ViewCreator,
    private val divBinder: DivBinder,
    val divTabsEventManager: DivTabsEventManager,
    path: DivStatePath,
    private val divPatchCache: DivPatchCache,
) : QgYFH7N9(
    viewPool, tabsLayout,
    config, heightCalculatorFactory, textStyleProvider, divTabsEventManager, divTabsEventManager
) {

    val isFixedHeight: Boolean = isHeightCalculatedBeforeActiveStateSettingAndReplacing

    var currentPath: DivStatePath = path

    private val pageHolders: MutableMap<ViewGroup, TabItemHolder> = mutableMapOf()

    val tabPagerHelper: ViewPagerController = ViewPagerController(mPager)

    private fun createTabItemView(div: DivContent, resolver: ExpressionResolver): View {
        val v = viewCreator.createView(div, resolver).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        divBinder.bind(bindingContext, v, div, currentPath)
        return v
    }

    override fun QJC(view: Any) {
        removeTabView(view as ViewGroup)
    }

    protected fun removeTabView(tabView: ViewGroup) {
        pageHolders.remove(tabView)
        ViewUtils.unbind(tabView, bindingContext.LRU())
    }

    fun rebindTabViews() {
        for ((tabView, data) in pageHolders) {
            divBinder.bind(bindingContext, data.view, data.div, currentPath)
            tabView.requestLayout()
        }
    }

    // Drops cached patches for the current data tag; no patched div is produced.
    fun patchTabs(resolver: ExpressionResolver, patch: DivSnapshot): DivSnapshot? {
        divPatchCache.invalidate(bindingContext.LRU().dataTag)
        return null
    }

    fun setTabsData(
        data: QgYFH7N9.I20,
        index: Int
    ) {
        super.O75(data, bindingContext.Rq01(), ViewMetrics.measureHeight(tabsLayout))
        pageHolders.clear()
        mPager.setCurrentItem(index, true)
    }

    override fun Xl3cRG54(view: ViewGroup, tabItem: QgYFH7N9.I20.LRU, position: Int): Any {
        return createTabView(view, tabItem as TabEntry, position)
    }

    protected fun createTabView(tabView: ViewGroup, tab: TabEntry, position: Int): ViewGroup {
        ViewUtils.unbind(tabView, bindingContext.LRU())
        val div = tab.data.div
        val v = createTabItemView(div, bindingContext.Rq01())
        val tabItemHolder = TabItemHolder(position, div, v)
        pageHolders[tabView] = tabItemHolder
        tabView.addView(v)
        return tabView
    }
}
