// Stand-in for the layout engine's tabbed card (DivKit, not served): a pager whose pages are made and bound
// by the subclass, one for each tab of the data it is given.
package com.yandex.div.internal.widget.tabs

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import com.yandex.div.core.view2.divs.tabs.DivTabsEventManager
import unnamed.ExpressionResolver
import unnamed.TextStyleProvider
import unnamed.ViewPool

abstract class BaseDivTabbedCardUi(
    viewPool: ViewPool,
    view: View,
    config: TabbedCardConfig,
    heightCalculatorFactory: HeightCalculatorFactory,
    textStyleProvider: TextStyleProvider,
    pageChangeListener: DivTabsEventManager,
    tabClickListener: DivTabsEventManager,
) {
    protected val mPager: ScrollableViewPager = ScrollableViewPager(view.context)

    private var tabs: List<Input.SingleTab> = emptyList()

    init {
        (view as? ViewGroup)?.addView(mPager)
    }

    /** Unbinds a page that leaves the pager. */
    open fun unbindTabData(view: Any) = Unit

    /** Binds the page of a tab. */
    abstract fun bindTabData(view: ViewGroup, tabItem: Input.SingleTab, position: Int): Any

    /** Sets the tabs and makes their pages. */
    fun setData(data: Input, resolver: ExpressionResolver, height: Int) {
        tabs = data.getTabs()
        mPager.adapter = object : PagerAdapter() {
            override fun getCount() = tabs.size

            override fun isViewFromObject(view: View, item: Any) = view === item

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val page = FrameLayout(container.context)
                container.addView(page)
                return bindTabData(page, tabs[position], position)
            }

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
                unbindTabData(item)
                container.removeView(item as View)
            }
        }
    }

    /** How the tabs look and behave. */
    class TabbedCardConfig

    /** The tabs. */
    fun interface Input {
        fun getTabs(): List<SingleTab>

        /** One tab. */
        interface SingleTab
    }
}
