package unnamed

internal object GetOptUrlFromArrayFunction: ScalarFunction<UrlValue>(ValueType.URL) {
    private const val FUNCTION_NAME = "getOptUrlFromArray"

    override fun getName(): String {
        return FUNCTION_NAME
    }

    override fun evaluate(evaluationContext: EvalContext, expressionContext: ExprContext, args: List<Any?>): UrlValue {
        val defaultUrl = args[2] as UrlValue
        val defaultValue = defaultUrl.value

        val url = Arguments.getArrayElement(getName(), args) as? String
        return Arguments.toValidUrl(url)?.let { UrlValue.of(it) } ?: UrlValue.of(defaultValue)
    }
}
