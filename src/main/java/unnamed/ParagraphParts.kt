package unnamed

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.Layout
import android.util.DisplayMetrics
import android.util.TypedValue

/** Draws something behind a range of text over the lines of a [Layout]. */
abstract class ParagraphSpan {
    abstract fun draw(
        canvas: Canvas,
        layout: Layout,
        firstLineIndex: Int,
        lastLineIndex: Int,
        start: Int,
        end: Int,
        style: SpanStyle?,
        span: SpanText?,
    )

    fun getLineTop(layout: Layout, line: Int): Int = layout.getLineTop(line)

    fun getLineBottom(layout: Layout, line: Int): Int = layout.getLineBottom(line)
}

/** The background colour of a text range. */
class SpanStyle(val color: Int)

/** The border of a text range: colour, width and corner radius in dp. */
class SpanText(val color: Int, val width: Float, val cornerRadius: Float)

/** Paints a text range's background and border, line segment by line segment. */
class LineRenderer(
    private val displayMetrics: DisplayMetrics,
    private val style: SpanStyle?,
    private val span: SpanText?,
    private val canvas: Canvas,
    private val resolver: ExpressionResolver,
) {
    private fun dp(value: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, displayMetrics)

    fun drawFirst(left: Int, top: Int, right: Int, bottom: Int) = drawSegment(left, top, right, bottom)

    fun drawMiddle(left: Int, top: Int, right: Int, bottom: Int) = drawSegment(left, top, right, bottom)

    fun drawLast(left: Int, top: Int, right: Int, bottom: Int) = drawSegment(left, top, right, bottom)

    private fun drawSegment(left: Int, top: Int, right: Int, bottom: Int) {
        val rect = RectF(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
        val radius = span?.let { dp(it.cornerRadius) } ?: 0f
        style?.let {
            canvas.drawRoundRect(rect, radius, radius, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = it.color })
        }
        span?.let {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.STROKE
                color = it.color
                strokeWidth = dp(it.width)
            }
            canvas.drawRoundRect(rect, radius, radius, paint)
        }
    }
}
