package unnamed

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/** Puts a banner's view into [group]: taken from any old parent, wrapped in a FrameLayout that is returned. */
fun addBannerView(group: ViewGroup, view: View): FrameLayout {
    (view.parent as? ViewGroup)?.removeView(view)
    val frame = FrameLayout(group.context)
    frame.addView(view)
    group.addView(frame)
    return frame
}
