/*
 * Paints a span background that runs across several lines of a text Layout. It measures the first,
 * middle and last lines and passes their bounds to one LineRenderer, in top-to-bottom order. The
 * paragraph direction of the first line decides which horizontal edges are used.
 */
package unnamed

import android.graphics.Canvas
import android.text.Layout
import android.view.View

/** Draws a background with [LineRenderer] over a text range that spans several lines of a [Layout]. */
internal class ParagraphLineDrawer(
    private val view: View,
    private val resolver: ExpressionResolver,
) : ParagraphSpan() {

    override fun draw(
        canvas: Canvas,
        layout: Layout,
        firstLineIndex: Int,
        lastLineIndex: Int,
        start: Int,
        end: Int,
        style: SpanStyle?,
        span: SpanText?,
    ) {
        val layoutDirection = layout.getParagraphDirection(firstLineIndex)
        // In right-to-left text the first line's text ends at its left edge, so the left edge is
        // used instead of the right.
        val firstLineEnd = when {
            layoutDirection == Layout.DIR_RIGHT_TO_LEFT -> layout.getLineLeft(firstLineIndex)
            else -> layout.getLineRight(firstLineIndex)
        }.toInt()
        val firstLineBottom = getLineBottom(layout, firstLineIndex)
        val firstLineTop = getLineTop(layout, firstLineIndex)
        LineRenderer(
            displayMetrics = view.resources.displayMetrics,
            style = style,
            span = span,
            canvas = canvas,
            resolver = resolver,
        ).let { lineRenderer ->

            lineRenderer.drawFirst(start, firstLineTop, firstLineEnd, firstLineBottom)

            for (i in (firstLineIndex + 1) until lastLineIndex) {
                val lineTop = getLineTop(layout, i)
                val lineBottom = getLineBottom(layout, i)
                val lineLeft = layout.getLineLeft(i).toInt()
                val lineRight = layout.getLineRight(i).toInt()
                lineRenderer.drawMiddle(
                    left = lineLeft,
                    top = lineTop,
                    right = lineRight,
                    bottom = lineBottom,
                )
            }

            // The last line's text starts at its right edge in right-to-left paragraphs.
            val lineStart = when {
                layoutDirection == Layout.DIR_RIGHT_TO_LEFT -> layout.getLineRight(lastLineIndex)
                else -> layout.getLineLeft(lastLineIndex)
            }.toInt()
            val lastLineBottom = getLineBottom(layout, lastLineIndex)
            val lastLineTop = getLineTop(layout, lastLineIndex)
            // The end argument is passed as the right bound, just as start was the left bound of
            // the first line.
            lineRenderer.drawLast(
                left = lineStart,
                top = lastLineTop,
                right = end,
                bottom = lastLineBottom,
            )
        }
    }
}
