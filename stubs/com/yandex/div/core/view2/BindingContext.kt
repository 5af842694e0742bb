// Stand-in for the layout engine's binding context (DivKit, not served): the root view and its resolver.
package com.yandex.div.core.view2

import unnamed.ExpressionResolver

class BindingContext(val divView: Div2View, val expressionResolver: ExpressionResolver)
