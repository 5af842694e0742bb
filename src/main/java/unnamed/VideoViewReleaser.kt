/*
 * Releases a DivVideoView by calling the view's own release method.
 */
package unnamed

import com.yandex.div.core.view2.divs.widgets.DivVideoView

internal open class VideoViewReleaser : ViewReleaser() {

    override fun releaseView(view: DivVideoView) {
        view.release()
    }
}
