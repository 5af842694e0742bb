// Stand-in for the layout engine's binding context (DivKit, not served): the root view and its resolver.
package com.yandex.div.core.view2

import unnamed.ExpressionResolver

class LRU(private val divView: Div2View, private val resolver: ExpressionResolver) {
    fun Rq01(): ExpressionResolver = resolver

    fun LRU(): Div2View = divView
}
