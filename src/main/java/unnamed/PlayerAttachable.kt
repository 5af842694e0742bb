package unnamed

import com.yandex.div.core.player.DivPlayer
import kotlin.Boolean

interface PlayerAttachable {
    fun attachPlayer(player: DivPlayer) {
        // override do nothing
    }

    fun onDetached() {
        // override do nothing
    }

    fun getAttachedPlayer(): DivPlayer? = null

    fun setVisibleOnScreen(isVisible: Boolean) {
        // override do nothing
    }

    fun setScale(videoScale: VideoScale) {
        // override do nothing
    }
}
