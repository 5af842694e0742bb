// Stand-in for the layout engine's root view (DivKit, not served): a plain frame with its data tag.
package com.yandex.div.core.view2

import android.content.Context
import android.widget.FrameLayout

open class Div2View(context: Context) : FrameLayout(context) {
    var dataTag: String = ""
}
