/*
 * Defines the impure getDictString function. It returns what FunctionErrors.findInDict finds for
 * args when that is a String, and otherwise hands the result to throwWrongType with STRING
 * expected.
 */
package unnamed

object DictStringFunction : BaseFunction() {

    override val name: String = "getDictString"
    override val declaredArgs = listOf(
        FunctionArgument(DataType.DICT),
        FunctionArgument(DataType.STRING, true)
    )
    override val resultType: DataType = DataType.STRING
    override val isPure = false

    override fun evaluate(evaluationContext: EvaluationContext, expressionContext: ExpressionContext, args: List<Any>): Any? {
        val result = FunctionErrors.findInDict(name, args)
        return result as? String ?: FunctionErrors.throwWrongType(name, args, resultType, result)
    }
}
