/*
 * Base of two-argument colour functions for the div expression evaluator. It checks that the
 * number argument lies in 0..1, then hands it with the colour to the setter.
 */
package unnamed

import com.yandex.div.evaluable.EvaluableType
import com.yandex.div.evaluable.Function

/** An expression function (color, number from 0 to 1) -> color, done by [setter]. */
abstract class ColorOperation(private val setter: (Color, Double) -> Color) : Function() {
    override val declaredArgs = listOf(FunctionArgument(EvaluableType.COLOR), FunctionArgument(EvaluableType.NUMBER))
    override val resultType = EvaluableType.COLOR

    override fun evaluate(
        evaluationContext: EvaluationContext,
        expressionContext: ExpressionContext,
        args: List<Any>
    ): Any {
        // The casts hold only when the arguments arrive in the declared order, colour first and
        // number second.
        val component = args[1] as Double
        // Both ends are allowed: 0.0 and 1.0 pass, while -0.1 or 1.01 go to the error naming this
        // function and its arguments.
        if (component < 0.0 || component > 1.0) {
            FunctionErrors.throwError(name, args, "Value out of range 0..1.")
        }
        return setter(args[0] as Color, component)
    }
}
