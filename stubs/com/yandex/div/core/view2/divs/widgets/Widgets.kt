// Stand-in for the layout engine's custom and video widgets (DivKit, not served): plain views.
package com.yandex.div.core.view2.divs.widgets

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.yandex.div.core.player.DivPlayerView
import unnamed.DivBase

class DivCustomWrapper(context: Context) : FrameLayout(context) {
    var div: DivBase? = null
    var bindingContext: com.yandex.div.core.view2.BindingContext? = null
    var customView: View? = null
}

class DivVideoView(context: Context) : FrameLayout(context) {
    var playerView: DivPlayerView? = null

    fun release() {
        playerView = null
    }
}
