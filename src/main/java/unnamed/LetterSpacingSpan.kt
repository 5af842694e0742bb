package unnamed

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * Span that applies a fixed letter spacing to the text paint.
 */
class LetterSpacingSpan(
    private val letterSpacing: Float,
) : MetricAffectingSpan() {
    override fun updateDrawState(paint: TextPaint) {
        applyLetterSpacing(paint)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyLetterSpacing(paint)
    }

    private fun applyLetterSpacing(paint: TextPaint) {
        paint.letterSpacing = letterSpacing
    }
}
