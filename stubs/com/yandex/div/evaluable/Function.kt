// Stand-in for DivKit's com.yandex.div.evaluable.Function: the base of an expression function.
package com.yandex.div.evaluable

import unnamed.EvaluationContext
import unnamed.ExpressionContext
import unnamed.FunctionArgument

abstract class Function {
    abstract val name: String
    abstract val declaredArgs: List<FunctionArgument>
    abstract val resultType: EvaluableType
    open val isPure: Boolean = true

    protected abstract fun evaluate(
        evaluationContext: EvaluationContext,
        expressionContext: ExpressionContext,
        args: List<Any>
    ): Any?

    operator fun invoke(
        evaluationContext: EvaluationContext,
        expressionContext: ExpressionContext,
        args: List<Any>
    ): Any? = evaluate(evaluationContext, expressionContext, args)
}
