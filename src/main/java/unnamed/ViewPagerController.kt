/*
 * Wraps a ScrollableViewPager to read its current page and to switch pages with a smooth scroll.
 */
package unnamed

import com.yandex.div.internal.widget.tabs.ScrollableViewPager

class ViewPagerController(private val scrollableViewPager: ScrollableViewPager) {

    val currentPosition: Int
        get() = scrollableViewPager.currentItem

    fun setCurrentPosition(position: Int) {
        scrollableViewPager.setCurrentItem(position, true)
    }
}
