/*
 * Computes the geometry and colors of a page indicator item from a fixed style and the current
 * scroll state. Scroll callbacks update the fractional page offset, and setScaleFactor supplies
 * the distance an item may travel. computeItemBounds combines the two into a rectangle that is
 * stretched toward the next page and clamped into the viewport. The colors and corner radius come
 * from the style's shape for every index, and the item shape is fixed at construction.
 */
package unnamed

import android.graphics.RectF
import com.yandex.div.internal.widget.indicator.IndicatorParams.ItemSize
import com.yandex.div.internal.widget.indicator.IndicatorParams.Shape

class IndicatorDrawer(private val styleParams: IndicatorStyleParams) : IndicatorRenderer {

    private var currentPageOffset = 0f
    private var currentPosition = 0
    private val pixelBounds = RectF()
    private var itemWidth = 0f
    private var progressScale = 0f
    private var pageCount = 0
    /**
     * Computed once. For example, a rounded rectangle of 10x6 with stroke 2 becomes 12x8.
     */
    private val indicatorShape: ItemSize = when (val shape = styleParams.getShapeStyle()) {
        is Shape.Circle -> shape.itemSize
        // Widens and heightens the item size by the shape's extra size, keeping the third value
        is Shape.RoundedRect -> shape.itemSize.copy(
            itemWidth = shape.itemSize.itemWidth + shape.strokeWidth,
            itemHeight = shape.itemSize.itemHeight + shape.strokeWidth,
        )
    }


    /**
     * The index is ignored, so all items share the style's corner radius.
     */
    override fun getItemRadius(i: Int): Float {
        return styleParams.getShapeStyle().cornerRadius
    }

    override fun getActiveColor(i: Int): Int {
        return styleParams.getShapeStyle().activeColor
    }

    override fun getInactiveColor(i: Int): Int {
        return styleParams.getShapeStyle().inactiveColor
    }

    override fun setScaleFactor(scale: Float) {
        progressScale = scale
    }

    override fun computeItemBounds(centerX: Float, centerY: Float, viewportWidth: Float, reversed: Boolean): RectF {
        // A width of 0 from setItemWidth means unset and falls back to the style's item width.
        val width = if (itemWidth != 0f) itemWidth else styleParams.getItemSize().itemSize.width
        // Offset times scale is the travel; one edge uses it floored at 0 and the other capped at
        // the scale. With offset 0.5, scale 20 and width 8, the forward case gives left cx+6 and
        // right cx+14, and the reversed case mirrors this to cx-14 and cx-6.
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
        // The height always comes from the style, not from setItemWidth or indicatorShape.
        pixelBounds.top = centerY - styleParams.getItemSize().itemSize.height / 2f
        pixelBounds.bottom = centerY + styleParams.getItemSize().itemSize.height / 2f
        // Keep the bounds inside the viewport
        if (pixelBounds.left < 0) {
            pixelBounds.offset(-pixelBounds.left, 0f)
        }
        // Checked after the left shift, so an item wider than the viewport ends with its right
        // edge at viewportWidth and its left edge below 0.
        if (pixelBounds.right > viewportWidth) {
            pixelBounds.offset(-(pixelBounds.right - viewportWidth), 0f)
        }
        // Returns the shared pixelBounds instance, so each call overwrites the rectangle returned
        // by the previous call.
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

    /**
     * The offset is the fraction scrolled past page i and feeds the next computeItemBounds call.
     */
    override fun onPageScrolled(i: Int, offset: Float) {
        currentPosition = i
        currentPageOffset = offset
    }

    /**
     * Every index gets the same precomputed size.
     */
    override fun getItemShape(i: Int): ItemSize {
        return indicatorShape
    }
}
