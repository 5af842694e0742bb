/*
 * Expression function that turns a dictionary lookup into a URL value, trying the looked-up text
 * first and the key text second.
 */
package unnamed

internal object DictOptUrlFunction : BaseFunction() {
    override val isPure: Boolean
        get() = false

    override val name = "getDictOptUrl"

    override val declaredArgs = listOf(
        FunctionArgument(DataType.STRING),
        FunctionArgument(DataType.DICT),
        FunctionArgument(DataType.STRING, true)
    )

    override val resultType = DataType.URL

    override fun evaluate(
        evaluationContext: EvaluationContext,
        expressionContext: ExpressionContext,
        args: List<Any>
    ): Any? {
        val key = args[0] as String
        // The result of getDictValueOrFallback is kept only if it is a String that
        // toValidUrlOrNull accepts; otherwise default is null.
        val default = (FunctionErrors.getDictValueOrFallback(args, key) as? String).toValidUrlOrNull()

        return default?.let { UrlValue.fromString(it) }
            ?: key.toValidUrlOrNull()?.let { UrlValue.fromString(it) }
            ?: kotlin.run {
                FunctionErrors.throwError(name, args, "Unable to convert value to Url.")
            }
    }
}
