/*
 * Frees views that a Div2View unbinds, and every path ends in releaseViewTree. That method
 * releases the view itself if it is Releasable, then each of its childReleasables. Plain wrappers
 * unbind extensions first, when both a div and an expression resolver are known. Custom wrappers
 * release their own tree first, then unbind extensions from the inner custom view and release it
 * through both adapters.
 */
package unnamed

import android.view.View
import com.yandex.div.core.view2.Div2View
import com.yandex.div.core.view2.divs.widgets.DivCustomWrapper

internal open class CustomViewReleaser(
    private val divView: Div2View,
    private val divCustomViewAdapter: DivCustomViewAdapter,
    private val divCustomContainerViewAdapter: DivCustomContainerViewAdapter,
    private val divExtensionController: DivExtensionController,
) : ViewReleaser() {

    private fun releaseBound(view: View, div: DivBase?, expressionResolver: ExpressionResolver?) {
        if (div != null && expressionResolver != null) {
            divExtensionController.unbindExtensions(divView, expressionResolver, view, div)
        }
        releaseViewTree(view)
    }

    override fun unbind(view: DivViewWrapper) {
        val div = view.div
        val expressionResolver = view.bindingContext?.expressionResolver
        // The cast expects each DivViewWrapper passed here to also be a View; otherwise Kotlin
        // throws ClassCastException.
        releaseBound(view as View, div, expressionResolver)
    }

    override fun unbindCustomWrapper(view: DivCustomWrapper) {
        // Without a div or a resolver, the method returns before releasing anything, not even the
        // wrapper tree.
        val div = view.div ?: return
        val expressionResolver = view.bindingContext?.expressionResolver ?: return
        releaseViewTree(view)
        view.customView?.let {
            divExtensionController.unbindExtensions(divView, expressionResolver, it, div)
            divCustomViewAdapter.release(it, div)
            divCustomContainerViewAdapter?.release(it, div)
        }
    }

    override fun unbindView(view: View) {
        releaseViewTree(view)
    }

    open fun releaseViewTree(view: View) {
        if (view is Releasable) {
            view.release()
        }
        view.childReleasables?.forEach { it.release() }
    }
}
