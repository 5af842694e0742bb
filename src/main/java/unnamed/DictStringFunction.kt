package unnamed

object DictStringFunction : BaseFunction() {

    override val name: String = "getDictString"
    override val parameters = listOf(
        FunctionArgument(DataType.DICT),
        FunctionArgument(DataType.STRING, true)
    )
    override val returnType: DataType = DataType.STRING
    override val isDeterministic = false

    override fun evaluate(evaluationContext: EvaluationContext, expressionContext: ExpressionContext, args: List<Any>): Any? {
        val result = FunctionErrors.convertArgs(name, args)
        return result as? String ?: FunctionErrors.reportMismatch(name, args, returnType, result)
    }
}
