package unnamed

import android.view.View
import com.yandex.div.core.view2.Div2View
import com.yandex.div.core.view2.divs.widgets.DivCustomWrapper
import com.yandex.div.core.view2.divs.widgets.DivVideoView

/** Releases what views hold when they leave the layout; each kind of view has its own hook. */
open class ViewReleaser {
    open fun unbind(view: DivViewWrapper) = Unit

    open fun unbindCustomWrapper(view: DivCustomWrapper) = Unit

    open fun unbindView(view: View) = Unit

    open fun releaseView(view: DivVideoView) = Unit
}

/** A view bound to a div. */
interface DivViewWrapper {
    val div: DivBase?
    val bindingContext: com.yandex.div.core.view2.BindingContext?
}

fun interface Releasable {
    fun release()
}

/** The releasables a view keeps in its tag. */
@Suppress("UNCHECKED_CAST")
val View.childReleasables: List<Releasable>?
    get() = tag as? List<Releasable>

/** A div of the layout. */
interface DivBase

typealias DivNode = DivBase

/** Makes and releases the views of custom divs; handed in by the library's users. */
fun interface DivCustomViewAdapter {
    fun release(view: View, div: DivBase)
}

fun interface DivCustomContainerViewAdapter {
    fun release(view: View, div: DivBase)
}

/** Unbinds the extensions that match a div. */
class DivExtensionController(private val binders: List<DivExtensionBinder>) {
    fun unbindExtensions(divView: Div2View, resolver: ExpressionResolver, view: View, div: DivBase) {
        binders.filter { it.matches(div) }.forEach { it.unbindView(divView, resolver, view, div) }
    }
}

/** A div that shows a video. */
class VideoDiv

enum class VideoScale { FILL, NO_SCALE, FIT }
