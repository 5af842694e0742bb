/*
 * An expression function with no arguments that returns the current time as a DATETIME in the JVM
 * default time zone.
 */
package unnamed

import java.util.TimeZone

public object NowLocalFunction: BaseFunction() {

    private const val NAME = "nowLocal"
    private val TYPE: DataType = DataType.DATETIME
    /**
     * It is not pure because each call reads the system clock, so two evaluations can return
     * different values.
     */
    private const val DETERMINISTIC = false

    private val ARGUMENTS = emptyList<FunctionArgument>()

    override fun evaluate(
        evaluationContext: EvaluationContext,
        expressionContext: ExpressionContext,
        args: List<Any>,
    ): Any =
        DateTimeT(System.currentTimeMillis(), TimeZone.getDefault())

    public override val name: String get() = NAME

    public override val resultType: DataType get() = TYPE

    public override val declaredArgs: List<FunctionArgument> get() = ARGUMENTS

    public override val isPure: kotlin.Boolean get() = DETERMINISTIC

}
