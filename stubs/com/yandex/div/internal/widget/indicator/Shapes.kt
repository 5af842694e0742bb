// Stand-in for the layout engine's indicator shapes (DivKit, not served): a circle or a rounded rectangle,
// with its colours and item size.
package com.yandex.div.internal.widget.indicator

/** The item size: its width and height. */
sealed class Rq01 {
    abstract fun Rq01(): Float

    abstract fun LRU(): Float

    fun I20(): Float = Rq01()

    fun u31(): Float = LRU()

    class Circle(val radius: Float) : Rq01() {
        override fun Rq01() = radius * 2

        override fun LRU() = radius * 2
    }

    class Rq01_2(val width: Float, val height: Float, val cornerRadius: Float) : Rq01() {
        override fun Rq01() = width

        override fun LRU() = height

        companion object {
            /** A copy with other values; the bits of the mask keep the source's width, height and corner radius. */
            fun Y047eh(src: Rq01_2, width: Float, height: Float, cornerRadius: Float, mask: Int, marker: Any?) = Rq01_2(
                if (mask and 1 != 0) src.width else width,
                if (mask and 2 != 0) src.height else height,
                if (mask and 4 != 0) src.cornerRadius else cornerRadius,
            )
        }
    }
}

/** The item shape. */
sealed class QgYFH7N9(private val activeColor: Int, private val inactiveColor: Int) {
    /** The corner radius. */
    abstract fun Rq01(): Float

    fun LRU(): Int = activeColor

    fun QgYFH7N9(): Int = inactiveColor

    abstract fun Y047eh(): com.yandex.div.internal.widget.indicator.Rq01

    class LRU(activeColor: Int, inactiveColor: Int, private val size: com.yandex.div.internal.widget.indicator.Rq01.Circle) :
        QgYFH7N9(activeColor, inactiveColor) {
        override fun Rq01() = size.radius

        override fun Y047eh() = size
    }

    class Rq01(
        activeColor: Int,
        inactiveColor: Int,
        private val size: com.yandex.div.internal.widget.indicator.Rq01.Rq01_2,
        private val strokeWidth: Float,
    ) : QgYFH7N9(activeColor, inactiveColor) {
        override fun Rq01() = size.cornerRadius

        override fun Y047eh() = size

        fun I20(): Float = strokeWidth
    }
}
