package unnamed

import android.view.View
import com.yandex.div.core.view2.Div2View
import com.yandex.div.internal.widget.tabs.BaseDivTabbedCardUi

/** The content div of a tab. */
interface DivContent : DivBase

/** One tab and its data. */
class TabEntry(val data: Data) : BaseDivTabbedCardUi.Input.SingleTab {
    class Data(val div: DivContent)
}

/** The page of a tab, its div and its view. */
class TabItemHolder(val position: Int, val div: DivContent, val view: View)

fun interface ViewCreator {
    fun createView(div: DivContent, resolver: ExpressionResolver): View
}

fun interface DivBinder {
    fun bind(context: com.yandex.div.core.view2.BindingContext, view: View, div: DivContent, path: DivStatePath)
}

/** Where a div's state sits in the layout. */
class DivStatePath(val path: String)

/** Patches of the divs, by the data tag they belong to. */
class DivPatchCache {
    private val patches = HashMap<String, DivSnapshot>()

    fun invalidate(tag: String) {
        patches.remove(tag)
    }
}

class DivSnapshot

object ViewUtils {
    /** Releases the views of a page before it is bound again. */
    fun unbind(view: View, divView: Div2View) {
        if (view is android.view.ViewGroup) view.removeAllViews()
    }
}

object ViewMetrics {
    fun measureHeight(view: View): Int = view.measuredHeight
}
