package unnamed

internal object GetDictOptUrlFunction : ExprFunction() {
    private const val FUNCTION_NAME: String = "getDictOptUrl"

    private val ARGS: List<Param> = kotlin.collections.listOf<Param>(
        Param(ValueType.URL),
        Param(ValueType.DICT),
        Param(ValueType.STRING, true)
    )

    private val RETURN_TYPE: ValueType = ValueType.URL

    private val IS_PURE: Boolean = false

    override val name: String
        get() = FUNCTION_NAME

    override val argumentTypes: List<Param>
        get() = ARGS

    override val returnType: ValueType
        get() = RETURN_TYPE

    override val isPure: Boolean
        get() = IS_PURE

    protected override fun evaluate(
        evaluationContext: EvalContext,
        expressionContext: ExprContext,
        args: List<Any>
    ): Any {
        val defaultValue: String = (args[0] as UrlValue).value
        val defaultResult = UrlValue.of(defaultValue)

        val targetLine = ArgConverter.convertArg(args, defaultResult) as? String

        return targetLine?.let { Arguments.sanitizeUrl(it) }?.let { UrlValue.of(it) }
            ?: UrlValue.of(defaultValue)
    }
}
