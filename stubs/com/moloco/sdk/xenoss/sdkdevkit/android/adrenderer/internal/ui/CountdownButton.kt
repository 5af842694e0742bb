// Stand-in for the Moloco SDK's countdown button views (not served): a plain text button that shows
// the seconds left or the configured part's label, and reports when it is rendered.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui

import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.moloco.sdk.internal.ortb.model.OrtbAdModel
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.tracking.buttons.ButtonTypes

sealed class CountdownButtonPart {
    data class Countdown(val hidden: Boolean, val remaining: UInt, val duration: UInt) : CountdownButtonPart()

    /** A part that shows a fixed label. */
    data class Label(val text: String) : CountdownButtonPart()
}

/** Shows [content] and reports true once it is rendered, false once it is gone. */
@Composable
fun TrackButtonRender(
    modifier: Modifier,
    buttonType: ButtonTypes.ButtonType,
    onButtonRendered: (Boolean) -> Unit,
    content: @Composable (Modifier) -> Unit
) {
    content(modifier)
    DisposableEffect(buttonType) {
        onButtonRendered(true)
        onDispose { onButtonRendered(false) }
    }
}

@Composable
fun CountdownButton(
    part: CountdownButtonPart,
    modifier: Modifier,
    onClick: () -> Unit,
    countdownFinished: Boolean,
    backgroundColor: Long,
    progressColor: Long,
    textColor: Long,
    adModel: OrtbAdModel?
) {
    val text = when (part) {
        is CountdownButtonPart.Countdown -> if (part.hidden) "" else part.remaining.toString()
        is CountdownButtonPart.Label -> part.text
    }
    AndroidView(
        factory = { TextView(it) },
        modifier = modifier,
        update = { view ->
            view.text = text
            view.setTextColor(textColor.toInt())
            view.setBackgroundColor(backgroundColor.toInt())
            view.setOnClickListener { onClick() }
        }
    )
}
