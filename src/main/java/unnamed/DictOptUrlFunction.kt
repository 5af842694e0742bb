package unnamed

internal object DictOptUrlFunction : BaseFunction() {
    override val isPure: Boolean
        get() = false

    override val functionName = "getDictOptUrl"

    override val argTypes = listOf(
        FunctionArgument(DataType.STRING),
        FunctionArgument(DataType.DICT),
        FunctionArgument(DataType.STRING, true)
    )

    override val resultType = DataType.URL

    override fun evaluate(
        evaluationContext: EvaluationContext,
        expressionContext: ExpressionContext,
        args: List<Any?>
    ): Any? {
        val key = args[0] as String
        val default = (FunctionErrors.getDictValueOrFallback(args, key) as? String).toValidUrlOrNull()

        return default?.let { UrlValue.of(it) }
            ?: key.toValidUrlOrNull()?.let { UrlValue.of(it) }
            ?: kotlin.run {
                FunctionErrors.throwError(functionName, args, "Unable to convert value to Url.")
            }
    }
}
