package unnamed

import com.yandex.div.core.player.LRU
import kotlin.Boolean

interface PlayerAttachable {
    fun attachPlayer(player: LRU) {
        // override do nothing
    }

    fun onDetached() {
        // override do nothing
    }

    fun getAttachedPlayer(): LRU? = null

    fun setVisibleOnScreen(isVisible: Boolean) {
        // override do nothing
    }

    fun setScale(videoScale: VideoScale) {
        // override do nothing
    }
}
