/*
 * Expression function that looks up a value in a dictionary argument by the string keys that
 * follow it, and returns it only when that value is a Boolean.
 */
package unnamed

object GetBooleanFromDict : BaseFunction() {

    override val name = "getBooleanFromDict"
    override val declaredArgs = listOf(
        FunctionArgument(DataType.DICT),
        FunctionArgument(DataType.STRING, true)
    )
    override val resultType = DataType.BOOLEAN

    override fun evaluate(
        evaluationContext: EvaluationContext,
        expressionContext: ExpressionContext,
        args: List<Any>
    ): Boolean {

        val value = FunctionErrors.findInDict(
            name,
            args
        )

        // A lookup result that is not a Boolean is passed to throwWrongType along with the
        // expected BOOLEAN type.
        return (value as? Boolean) ?: FunctionErrors.throwWrongType(
            GetBooleanFromDict.name,
            args,
            GetBooleanFromDict.resultType,
            value
        )
    }

    override val isPure = false

}
