/*
 * Expression function "signum" that takes one integer and returns -1, 0 or 1 as an integer; it is
 * declared pure.
 */
package unnamed

import kotlin.math.sign

object SignFunction : ExprFunction() {
    private val NAME = "signum"
    private val PARAMETERS =
        listOf(Param(ValueType.INTEGER))
    private val RETURN_TYPE = ValueType.INTEGER
    private val PURE = true

    override val name: String get() {
        return NAME
    }

    override val declaredArgs: List<Param> get() {
        return PARAMETERS
    }

    override val resultType: ValueType get() {
        return RETURN_TYPE
    }

    override val isPure: Boolean get() {
        return PURE
    }

    override fun evaluate(
        evaluationContext: EvalContext,
        expressionContext: ExprContext,
        args: List<Any>
    ): Any? {
        // Only the first argument is read, and a non-Long value makes the cast throw
        // ClassCastException. For example, -42 gives -1 and 0 gives 0.
        val arg = args.first()
        return (arg as Long).sign.toLong()
    }
}
