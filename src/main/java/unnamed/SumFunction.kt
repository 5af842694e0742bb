/*
 * Defines the expression function named sum, which adds its number arguments and returns the total
 * as a number; it is used through the single shared instance.
 */
package unnamed

import com.yandex.div.evaluable.Evaluator
import com.yandex.div.evaluable.internal.Token

class SumFunction private constructor () : BaseFunction() {

    override val name: String = NAME

    override val declaredArgs: List<FunctionArgument> = PARAMETERS

    override val resultType: DataType = DATA_TYPE_RETURN

    override fun evaluate(
        evaluationContext: EvaluationContext,
        expressionContext: ExpressionContext,
        args: List<Any>
    ): Any {
        // Folds from 0.0 with the evaluator's plus operator, so no arguments give 0.0; args 1.5
        // and 2.0 give 0.0+1.5=1.5, then 3.5.
        return args.fold(0.0) { acc, value ->
            Evaluator.evalSum(Token.Operator.Binary.Sum.Plus, acc, value) as Double
        }
    }

    companion object {
        private const val NAME = "sum"

        private val PARAMETERS =
            listOf(FunctionArgument(DataType.NUMBER, true))

        private val DATA_TYPE_RETURN = DataType.NUMBER

        private const val VARIADIC = true

        val instance = SumFunction()
    }
}
