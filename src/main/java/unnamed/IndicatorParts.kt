package unnamed

import android.graphics.RectF
import com.yandex.div.internal.widget.indicator.QgYFH7N9
import com.yandex.div.internal.widget.indicator.Rq01

/** What a page indicator draws for each item and for the selected one. */
interface IndicatorRenderer {
    fun getItemRadius(i: Int): Float
    fun getActiveColor(i: Int): Int
    fun getInactiveColor(i: Int): Int
    fun setScaleFactor(scale: Float)
    fun computeItemBounds(centerX: Float, centerY: Float, viewportWidth: Float, reversed: Boolean): RectF
    fun setItemCount(i: Int)
    fun setItemWidth(width: Float)
    fun onPageSelected(i: Int)
    fun onPageScrolled(i: Int, offset: Float)
    fun getItemShape(i: Int): Rq01
}

/** The indicator's shape and the size of its items. */
class IndicatorStyleParams(private val shapeStyle: QgYFH7N9, private val itemSize: QgYFH7N9) {
    fun getShapeStyle(): QgYFH7N9 = shapeStyle

    fun getItemSize(): QgYFH7N9 = itemSize
}
