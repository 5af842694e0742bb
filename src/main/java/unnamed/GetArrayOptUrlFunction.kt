/*
 * Implements the expression function getArrayOptUrl, which takes an array, an index and a default
 * string and returns a URL value.
 */
package unnamed

object GetArrayOptUrlFunction : ScalarFunction(
    valueType = ValueType.URL,
) {
    override val name: String = "getArrayOptUrl"

    override val declaredArgs: List<FunctionArgument> = listOf(
        FunctionArgument(ValueType.ARRAY),
        FunctionArgument(ValueType.INTEGER),
        FunctionArgument(ValueType.STRING),
    )

    override fun evaluate(
        evaluationContext: EvaluationContext,
        expressionContext: ExpressionContext,
        args: List<Any>,
    ): Any {
        val def = args[2] as String
        // If the element is not a string or not a valid URL, the default is used; if that is
        // invalid too, reportError is called.
        val result = (getArrayElement(name, args) as? String).toValidUrlOrNull()
            ?: def.toValidUrlOrNull()
            ?: reportError(name, args, "Unable to convert value to Url.")

        return UrlValue.fromString(result)
    }
}
