/*
 * Gives extra names to the layout engine's function, type and date-time classes and to the
 * project's expression classes, so code that uses either name refers to the same type.
 */
package unnamed

// Other names the expression functions use for the layout engine's types.
typealias BaseFunction = com.yandex.div.evaluable.Function
typealias ExprFunction = com.yandex.div.evaluable.Function
typealias DataType = com.yandex.div.evaluable.EvaluableType
typealias ValueType = com.yandex.div.evaluable.EvaluableType
typealias EvalContext = EvaluationContext
typealias ExprContext = ExpressionContext
typealias Param = FunctionArgument
typealias DateTime = com.yandex.div.evaluable.types.DateTime
typealias DateTimeValue = com.yandex.div.evaluable.types.DateTime
typealias DateTimeT = com.yandex.div.evaluable.types.DateTime
