package unnamed

import android.graphics.RectF
import com.yandex.div.internal.widget.indicator.IndicatorParams.ItemSize
import com.yandex.div.internal.widget.indicator.IndicatorParams.Shape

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
    fun getItemShape(i: Int): ItemSize
}

/** The indicator's shape and the size of its items. */
class IndicatorStyleParams(private val shapeStyle: Shape, private val itemSize: Shape) {
    fun getShapeStyle(): Shape = shapeStyle

    fun getItemSize(): Shape = itemSize
}
