/*
 * Maps video divs to their views through weak keys, so entries go once a div is unreachable, and
 * drops an entry when its view has no player.
 */
package unnamed

import com.yandex.div.core.player.DivPlayerView
import com.yandex.div.core.view2.divs.widgets.DivVideoView
import java.util.WeakHashMap

class VideoPlayerRegistry {

    private val viewsByDiv = WeakHashMap<VideoDiv, DivVideoView>()

    fun register(view: DivVideoView, div: VideoDiv) {
        viewsByDiv[div] = view
    }

    fun getPlayerView(div: VideoDiv): DivPlayerView? {
        val playerView = viewsByDiv[div]?.playerView
        if (playerView == null) {
            viewsByDiv.remove(div)
        }
        return playerView
    }
}
