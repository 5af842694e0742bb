/*
 * Character span that draws the text with a shadow from ShadowParams, applied whenever the paint
 * state updates.
 */
package unnamed

import android.text.TextPaint
import android.text.style.CharacterStyle

class ShadowSpan(private val shadow: ShadowParams) : CharacterStyle() {

    // Добавляет тень к тексту, если используется TextPaint
    override fun updateDrawState(tp: TextPaint?) {
        // A null paint is ignored; the parameters are passed as radius, x offset, y offset and
        // color.
        tp?.setShadowLayer(shadow.radius, shadow.offsetX, shadow.offsetY, shadow.color)
    }

    data class ShadowParams(
        val offsetX: Float,
        val offsetY: Float,
        val radius: Float,
        val color: Int
    )
}
