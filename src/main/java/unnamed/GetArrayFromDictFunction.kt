package unnamed

import org.json.JSONArray

object GetArrayFromDictFunction : ExprFunction() {
    private const val FUNCTION_NAME: String = "getArrayFromDict"

    private val ARGS = listOf(
        Param(ValueType.DICT),
        Param(ValueType.STRING, true)
    )

    private val RETURN_TYPE: ValueType = ValueType.ARRAY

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
    ): JSONArray {
        val value = ArgConverter.convert(name, args)
        val array = value as? JSONArray
        if (array == null) {
            ArgConverter.throwWrongType(name, args, returnType, value)
        }
        return array
    }
}
