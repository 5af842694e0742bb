// Stand-in for the layout engine's indicator shapes (DivKit, not served): a circle or a rounded rectangle,
// with its colours and item size.
package com.yandex.div.internal.widget.indicator

object IndicatorParams {
    /** The item size: its width and height. */
    sealed class ItemSize {
        abstract val width: Float

        abstract val height: Float

        data class Circle(val radius: Float) : ItemSize() {
            override val width get() = radius * 2

            override val height get() = radius * 2
        }

        data class RoundedRect(val itemWidth: Float, val itemHeight: Float, val cornerRadius: Float) : ItemSize() {
            override val width get() = itemWidth

            override val height get() = itemHeight
        }
    }

    /** The item shape. */
    sealed class Shape(val activeColor: Int, val inactiveColor: Int) {
        /** The corner radius. */
        abstract val cornerRadius: Float

        abstract val itemSize: ItemSize

        class Circle(activeColor: Int, inactiveColor: Int, override val itemSize: ItemSize.Circle) :
            Shape(activeColor, inactiveColor) {
            override val cornerRadius get() = itemSize.radius
        }

        class RoundedRect(
            activeColor: Int,
            inactiveColor: Int,
            override val itemSize: ItemSize.RoundedRect,
            val strokeWidth: Float,
        ) : Shape(activeColor, inactiveColor) {
            override val cornerRadius get() = itemSize.cornerRadius
        }
    }
}
