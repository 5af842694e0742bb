/*
 * Expression function that looks up a value in a dictionary argument and returns it only if it is
 * a JSON array. It declares a dictionary and a string parameter, reports an array result and is
 * marked impure.
 */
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
    ): JSONArray {
        // The lookup itself is delegated to FunctionErrors.findInDict with the function name for
        // error reporting.
        val value = FunctionErrors.findInDict(name, args)
        val array = value as? JSONArray
        // throwWrongType must not return normally, because array is then returned as non-null.
        if (array == null) {
            FunctionErrors.throwWrongType(name, args, resultType, value)
        }
        return array
    }
}
