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

abstract class QgYFH7N9(
    viewPool: ViewPool,
    view: View,
    config: L75g,
    heightCalculatorFactory: com.yandex.div.internal.widget.tabs.L75g,
    textStyleProvider: TextStyleProvider,
    pageChangeListener: DivTabsEventManager,
    tabClickListener: DivTabsEventManager,
) {
    protected val mPager: ScrollableViewPager = ScrollableViewPager(view.context)

    private var tabs: List<I20.LRU> = emptyList()

    init {
        (view as? ViewGroup)?.addView(mPager)
    }

    /** Unbinds a page that leaves the pager. */
    open fun QJC(view: Any) = Unit

    /** Binds the page of a tab. */
    abstract fun Xl3cRG54(view: ViewGroup, tabItem: I20.LRU, position: Int): Any

    /** Sets the tabs and makes their pages. */
    fun O75(data: I20, resolver: ExpressionResolver, height: Int) {
        tabs = data.getTabs()
        mPager.adapter = object : PagerAdapter() {
            override fun getCount() = tabs.size

            override fun isViewFromObject(view: View, item: Any) = view === item

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val page = FrameLayout(container.context)
                container.addView(page)
                return Xl3cRG54(page, tabs[position], position)
            }

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
                QJC(item)
                container.removeView(item as View)
            }
        }
    }

    /** How the tabs look and behave. */
    class L75g

    /** The tabs. */
    fun interface I20 {
        fun getTabs(): List<LRU>

        /** One tab. */
        interface LRU
    }
}
