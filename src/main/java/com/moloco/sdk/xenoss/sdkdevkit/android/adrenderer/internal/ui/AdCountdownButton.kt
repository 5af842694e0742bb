/*
 * Builds a Box-scoped lambda that draws a countdown button from state passed on each call, plus
 * styling and the ad model captured here. The lambda animates visibility, routes rendering through
 * TrackButtonRender, and forwards a chosen part and a merged click handler to CountdownButton.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.displayCutoutPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.moloco.sdk.internal.ortb.model.OrtbAdModel
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.tracking.buttons.ButtonTypes

@Composable
internal fun adCountdownButton(
    alignment: Alignment,
    padding: PaddingValues,
    backgroundColor: Long,
    progressColor: Long,
    textColor: Long,
    afterCountdownButtonPart: CountdownButtonPart,
    buttonType: ButtonTypes.ButtonType,
    onButtonClick: (() -> Unit)?,
    adModel: OrtbAdModel?
): @Composable BoxScope.(
    Boolean, Boolean, () -> Unit, (Boolean) -> Unit, Boolean, UInt, UInt
) -> Unit {
    // Arguments arrive positionally as countdownFinished, visible, onClick, onButtonRendered,
    // hidden, remaining, duration; swapping the two UInts would swap remaining and total time.
    return { countdownFinished, visible, onClick, onButtonRendered, hidden, remaining, duration ->
        AnimatedVisibility(
            visible = visible,
            modifier = Modifier.align(alignment).displayCutoutPadding().padding(padding),
        ) {
            TrackButtonRender(Modifier, buttonType, onButtonRendered) { modifier ->
                // Once the countdown is over the configured part is shown, otherwise the running countdown.
                val part = if (countdownFinished) {
                    afterCountdownButtonPart
                } else {
                    CountdownButtonPart.Countdown(hidden, remaining, duration)
                }
                // Keyed on both callbacks, so the merged handler is rebuilt only when either one
                // changes.
                val click: () -> Unit = remember(onClick, onButtonClick) {
                    {
                        // The internal handler runs first, then the optional external callback,
                        // which is skipped when null.
                        onClick()
                        onButtonClick?.invoke()
                    }
                }
                CountdownButton(
                    part,
                    modifier,
                    click,
                    countdownFinished,
                    backgroundColor,
                    progressColor,
                    textColor,
                    adModel
                )
            }
        }
    }
}
