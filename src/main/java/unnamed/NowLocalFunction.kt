package unnamed

import java.util.TimeZone

public object NowLocalFunction: BaseFunction() {

    private const val NAME = "nowLocal"
    private val TYPE: DataType = DataType.DATETIME
    private const val DETERMINISTIC = false

    private val ARGUMENTS = emptyList<Argument2<*>>()

    protected override fun evaluate(
        evaluationContext: EvaluationContext,
        expressionContext: ExpressionContext,
        args: List<Any?>,
    ): Any =
        DateTimeT(System.currentTimeMillis(), TimeZone.getDefault())

    public override val name: String get() = NAME

    public override val type: DataType get() = TYPE

    public override val arguments: List<Argument2<*>> get() = ARGUMENTS

    public override val isDeterministic: kotlin.Boolean get() = DETERMINISTIC

}
