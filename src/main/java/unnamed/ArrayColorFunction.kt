/*
 * Expression function that reads an array element and returns it as a Color, accepting either a
 * Color value or a color string.
 */
package unnamed

object ArrayColorFunction: FunctionBase(DataType.COLOR) {
    override val name = "getArrayColor"

    override fun evaluate(
        evaluationContext: EvaluationContext,
        expressionContext: ExpressionContext,
        args: List<Any>
    ): Any? {

        val element = getArrayElement(name, args)
        // A Color passes through unchanged. A String goes through Color.parse, and any failure
        // becomes an array error naming the #AARRGGBB format. Null or any other type reaches the
        // wrong-type error with the declared COLOR result type.
        return element as? Color
            ?: (element as? String)?.let { asString ->
                kotlin.runCatching { Color.parse(asString) }.getOrElse {
                    throwArrayException(name, args, "Unable to convert value to Color, expected format #AARRGGBB.")
                }

            }
            ?: throwWrongTypeException(name, args, resultType, element)
    }
}
