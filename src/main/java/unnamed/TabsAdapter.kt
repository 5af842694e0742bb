/*
 * Drives a tabbed div card: the base class calls bindTabData and unbindTabData for pager pages,
 * and this class builds each page's content through viewCreator and divBinder. pageHolders records
 * which position, div and view each page container holds, so rebindTabViews can bind every live
 * page again against currentPath. setTabsData passes new input to the base class, clears the
 * holder map and moves the pager to the given index. Setting currentPath changes only later binds
 * until rebindTabViews runs.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import com.yandex.div.core.view2.divs.tabs.DivTabsEventManager
import com.yandex.div.internal.widget.tabs.BaseDivTabbedCardUi

class TabsAdapter(
    viewPool: ViewPool,
    private val tabsLayout: View,
    config: BaseDivTabbedCardUi.TabbedCardConfig,
    heightCalculatorFactory: com.yandex.div.internal.widget.tabs.HeightCalculatorFactory,
    isHeightCalculatedBeforeActiveStateSettingAndReplacing: Boolean,
    private val bindingContext: com.yandex.div.core.view2.BindingContext,
    textStyleProvider: TextStyleProvider,
    private val viewCreator: ViewCreator,
    private val divBinder: DivBinder,
    val divTabsEventManager: DivTabsEventManager,
    path: DivStatePath,
    private val divPatchCache: DivPatchCache,
) : BaseDivTabbedCardUi(
    viewPool, tabsLayout,
    config, heightCalculatorFactory, textStyleProvider, divTabsEventManager, divTabsEventManager
) {

    val isFixedHeight: Boolean = isHeightCalculatedBeforeActiveStateSettingAndReplacing

    /**
     * Path used for every bind here: in createTabItemView and in rebindTabViews.
     */
    var currentPath: DivStatePath = path

    /**
     * Entries are added in createTabView, removed one by one in removeTabView and cleared together
     * in setTabsData.
     */
    private val pageHolders: MutableMap<ViewGroup, TabItemHolder> = mutableMapOf()

    val tabPagerHelper: ViewPagerController = ViewPagerController(mPager)

    /**
     * The view gets match-parent layout params so it fills its page container, then it is bound
     * right away with currentPath.
     */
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

    override fun unbindTabData(view: Any) {
        // The cast relies on the object being the ViewGroup that bindTabData returned.
        removeTabView(view as ViewGroup)
    }

    protected fun removeTabView(tabView: ViewGroup) {
        // The holder is removed before unbinding, so rebindTabViews never rebinds a page that has
        // been let go.
        pageHolders.remove(tabView)
        ViewUtils.unbind(tabView, bindingContext.divView)
    }

    fun rebindTabViews() {
        for ((tabView, data) in pageHolders) {
            divBinder.bind(bindingContext, data.view, data.div, currentPath)
            tabView.requestLayout()
        }
    }

    // Drops cached patches for the current data tag; no patched div is produced.
    fun patchTabs(resolver: ExpressionResolver, patch: DivSnapshot): DivSnapshot? {
        divPatchCache.invalidate(bindingContext.divView.dataTag)
        return null
    }

    fun setTabsData(
        data: BaseDivTabbedCardUi.Input,
        index: Int
    ) {
        // The height given to the base class is measured from tabsLayout at the moment of this
        // call.
        super.setData(data, bindingContext.expressionResolver, ViewMetrics.measureHeight(tabsLayout))
        pageHolders.clear()
        mPager.setCurrentItem(index, true)
    }

    override fun bindTabData(view: ViewGroup, tabItem: BaseDivTabbedCardUi.Input.SingleTab, position: Int): Any {
        return createTabView(view, tabItem as TabEntry, position)
    }

    protected fun createTabView(tabView: ViewGroup, tab: TabEntry, position: Int): ViewGroup {
        // Containers can be reused, so anything bound in them is unbound before new content is
        // added.
        ViewUtils.unbind(tabView, bindingContext.divView)
        val div = tab.data.div
        val v = createTabItemView(div, bindingContext.expressionResolver)
        val tabItemHolder = TabItemHolder(position, div, v)
        // Assigning by container replaces an older holder, which keeps at most one entry for each
        // container.
        pageHolders[tabView] = tabItemHolder
        tabView.addView(v)
        return tabView
    }
}
