package unnamed

import kotlin.math.sign

object SignFunction : ExprFunction() {
    private val NAME = "signum"
    private val PARAMETERS =
        listOf(Param(ValueType.INTEGER))
    private val RETURN_TYPE = ValueType.INTEGER
    private val PURE = true

    override fun getName(): String {
        return NAME
    }

    override fun getParameters(): List<Param> {
        return PARAMETERS
    }

    override fun getReturnType(): ValueType {
        return RETURN_TYPE
    }

    override fun isPure(): Boolean {
        return PURE
    }

    override fun evaluate(
        evaluationContext: EvalContext,
        expressionContext: ExprContext,
        args: List<Any>
    ): Any? {
        val arg = args.first()
        return (arg as Long).sign.toLong()
    }
}
