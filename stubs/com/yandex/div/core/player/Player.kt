// Stand-in for the layout engine's video player types (DivKit, not served): a plain view and a player.
package com.yandex.div.core.player

import android.content.Context
import android.view.View

open class DivPlayerView(context: Context) : View(context)

interface DivPlayer
