package unnamed

import android.graphics.RectF
import com.yandex.div.internal.widget.indicator.QgYFH7N9
import com.yandex.div.internal.widget.indicator.Rq01

class IndicatorDrawer(private val styleParams: IndicatorStyleParams) : IndicatorRenderer {

    private var currentPageOffset = 0f
    private var currentPosition = 0
    private val pixelBounds = RectF()
    private var itemWidth = 0f
    private var progressScale = 0f
    private var pageCount = 0
    private val indicatorShape: Rq01 = when (val shape = styleParams.getShapeStyle()) {
        is QgYFH7N9.LRU -> shape.Y047eh()
        // Widens and heightens the item size by the shape's extra size, keeping the third value
        is QgYFH7N9.Rq01 -> Rq01.Rq01_2.Y047eh(
            shape.Y047eh(),
            shape.Y047eh().I20() + shape.I20(),
            shape.Y047eh().u31() + shape.I20(),
            0f,
            4,
            null
        )
    }


    override fun getItemRadius(i: Int): Float {
        return styleParams.getShapeStyle().Rq01()
    }

    override fun getActiveColor(i: Int): Int {
        return styleParams.getShapeStyle().LRU()
    }

    override fun getInactiveColor(i: Int): Int {
        return styleParams.getShapeStyle().QgYFH7N9()
    }

    override fun setScaleFactor(scale: Float) {
        progressScale = scale
    }

    override fun computeItemBounds(centerX: Float, centerY: Float, viewportWidth: Float, reversed: Boolean): RectF {
        val width = if (itemWidth != 0f) itemWidth else styleParams.getItemSize().Y047eh().Rq01()
        if (reversed) {
            pixelBounds.left =
                centerX - (currentPageOffset * progressScale).coerceAtMost(progressScale) - width / 2f
            pixelBounds.right =
                centerX - (currentPageOffset * progressScale).coerceAtLeast(0f) + width / 2f
        } else {
            pixelBounds.left =
                centerX + (currentPageOffset * progressScale).coerceAtLeast(0f) - width / 2f
            pixelBounds.right =
                centerX + (currentPageOffset * progressScale).coerceAtMost(progressScale) + width / 2f
        }
        pixelBounds.top = centerY - styleParams.getItemSize().Y047eh().LRU() / 2f
        pixelBounds.bottom = centerY + styleParams.getItemSize().Y047eh().LRU() / 2f
        // Keep the bounds inside the viewport
        if (pixelBounds.left < 0) {
            pixelBounds.offset(-pixelBounds.left, 0f)
        }
        if (pixelBounds.right > viewportWidth) {
            pixelBounds.offset(-(pixelBounds.right - viewportWidth), 0f)
        }
        return pixelBounds
    }

    override fun setItemCount(i: Int) {
        pageCount = i
    }

    override fun setItemWidth(width: Float) {
        itemWidth = width
    }

    override fun onPageSelected(i: Int) {
        currentPosition = i
    }

    override fun onPageScrolled(i: Int, offset: Float) {
        currentPosition = i
        currentPageOffset = offset
    }

    override fun getItemShape(i: Int): Rq01 {
        return indicatorShape
    }
}
