/*
 * Returns the URL taken from the array element selected by the arguments if it is a valid URL
 * string, and otherwise the URL given as the third argument.
 */
package unnamed

internal object GetOptUrlFromArrayFunction: ScalarFunction(ValueType.URL) {
    private const val FUNCTION_NAME = "getOptUrlFromArray"

    override val name: String get() {
        return FUNCTION_NAME
    }

    override fun evaluate(evaluationContext: EvalContext, expressionContext: ExprContext, args: List<Any>): UrlValue {
        // args must hold at least three entries and the third must be a UrlValue, or this cast
        // throws.
        val defaultUrl = args[2] as UrlValue
        val defaultValue = defaultUrl.value

        val url = getArrayElement(name, args) as? String
        return url.toValidUrlOrNull()?.let { UrlValue.fromString(it) } ?: UrlValue.fromString(defaultValue)
    }
}
