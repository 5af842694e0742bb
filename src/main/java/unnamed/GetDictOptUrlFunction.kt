/*
 * Expression function that reads a URL string from a dictionary and falls back to its first
 * argument. It declares a fallback URL, a dictionary and a string parameter, returns a URL and is
 * marked impure.
 */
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

    override val declaredArgs: List<Param>
        get() = ARGS

    override val resultType: ValueType
        get() = RETURN_TYPE

    override val isPure: Boolean
        get() = IS_PURE

    override fun evaluate(
        evaluationContext: EvalContext,
        expressionContext: ExprContext,
        args: List<Any>
    ): Any {
        val defaultValue: String = (args[0] as UrlValue).value
        val defaultResult = UrlValue.fromString(defaultValue)

        // If the fallback UrlValue comes back instead of a String, the as? cast gives null, so the
        // fallback branch below runs.
        val targetLine = FunctionErrors.getDictValueOrFallback(args, defaultResult) as? String

        // Any string that toValidUrlOrNull rejects also ends up as a fresh UrlValue built from
        // defaultValue.
        return targetLine.toValidUrlOrNull()?.let { UrlValue.fromString(it) }
            ?: UrlValue.fromString(defaultValue)
    }
}
