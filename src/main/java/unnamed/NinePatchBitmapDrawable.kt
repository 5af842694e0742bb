/*
 * Draws a bitmap as a nine-patch stretched to the drawable's bounds, with the stretchable area set
 * by four pixel insets rather than by a chunk embedded in the image. The bitmap setter and each
 * inset setter rebuild the NinePatch from the current values and then invalidate. The drawable
 * therefore draws nothing until a bitmap is set, and it always draws the most recently built
 * chunk.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.NinePatch
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import java.nio.ByteBuffer
import java.nio.ByteOrder

class NinePatchBitmapDrawable: Drawable() {
    var bitmap: Bitmap? = null
        set(value) {
            field = value
            ninePatch = field?.createNinePatch()
            invalidateSelf()
        }

    /**
     * Insets are pixels counted inward from each edge; while bitmap is null, setting one leaves
     * ninePatch null.
     */
    var topInset: Int = 0
        set(value) {
            field = value
            ninePatch = bitmap?.createNinePatch()
            invalidateSelf()
        }

    var rightInset: Int = 0
        set(value) {
            field = value
            ninePatch = bitmap?.createNinePatch()
            invalidateSelf()
        }

    var leftInset: Int = 0
        set(value) {
            field = value
            ninePatch = bitmap?.createNinePatch()
            invalidateSelf()
        }

    var bottomInset: Int = 0
        set(value) {
            field = value
            ninePatch = bitmap?.createNinePatch()
            invalidateSelf()
        }

    private var ninePatch: NinePatch? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    private fun Bitmap.createNinePatch(): NinePatch {
        // Right and bottom are counted from the far edges: a 100-pixel-wide bitmap with leftInset
        // 10 and rightInset 10 stretches x from 10 to 90.
        val calculateBottomInset: Int = this.height - bottomInset
        val calculateRightInset: Int = this.width - rightInset
        // Serialized nine-patch chunk: two x and two y stretch bounds, nine regions without a fixed color
        val chunk = ByteBuffer.allocate(84)
            .order(ByteOrder.nativeOrder())
            .apply {
                // 84 bytes are 4 header bytes plus 7 zero ints, 4 bound ints and 9 color ints.
                put(1.toByte())
                put(2.toByte())
                put(2.toByte())
                put(9.toByte())

                putInt(0)
                putInt(0)
                putInt(0)
                putInt(0)

                putInt(0)
                putInt(0)
                putInt(0)

                // X stretch bounds come first and y bounds follow, matching the two divisions per
                // axis.
                putInt(leftInset)
                putInt(calculateRightInset)
                putInt(topInset)
                putInt(calculateBottomInset)

                repeat(9) {
                    putInt(NO_COLOR)
                }
            }
            .array()

        return NinePatch(this, chunk)
    }

    override fun draw(canvas: Canvas) {
        val currentPatch = ninePatch
        if (currentPatch != null) {
            val rect = Rect(bounds)
            currentPatch.draw(canvas, rect, paint)
        }
    }

    override fun setAlpha(alpha: Int) {
        // Alpha takes effect through the shared paint that draw passes to the patch.
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        // Not implemented
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    /**
     * Redraws on resize because the patch is stretched to the current bounds only at draw time.
     */
    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        invalidateSelf()
    }

    private companion object {
        private const val NO_COLOR = 1
    }
}
