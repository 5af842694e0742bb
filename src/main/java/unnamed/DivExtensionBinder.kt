/*
 * Contract for custom div handling: matches selects the divs it applies to, preprocess and
 * beforeBindView default to doing nothing, and bindView and unbindView have no default and must be
 * implemented.
 */
package unnamed

import android.view.View
import com.yandex.div.core.view2.Div2View

interface DivExtensionBinder {

    fun matches(div: DivNode): Boolean

    fun preprocess(div: DivNode, expressionResolver: ExpressionResolver) {}

    fun bindView(
        divView: Div2View,
        expressionResolver: ExpressionResolver,
        view: View,
        div: DivNode,
    )

    fun beforeBindView(
        divView: Div2View,
        expressionResolver: ExpressionResolver,
        view: View,
        div: DivNode,
    ) = Unit

    fun unbindView(
        divView: Div2View,
        expressionResolver: ExpressionResolver,
        view: View,
        div: DivNode,
    )
}
