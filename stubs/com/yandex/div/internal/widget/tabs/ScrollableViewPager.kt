// Stand-in for the layout engine's tab pager (DivKit, not served): the platform-library ViewPager.
package com.yandex.div.internal.widget.tabs

import android.content.Context
import androidx.viewpager.widget.ViewPager

open class ScrollableViewPager(context: Context) : ViewPager(context)
