/*
 * Defines a pure function named toUpperCase that takes one string argument and returns it
 * upper-cased. evaluate relies on the declared argument list and casts args[0] straight to String.
 */
package unnamed

import java.util.Locale

object ToUpperCaseFunction : BaseFunction() {
    private const val FUNCTION_NAME = "toUpperCase"

    override val name get() = FUNCTION_NAME

    override val declaredArgs = listOf(FunctionArgument(DataType.STRING))

    override val resultType get() = DataType.STRING

    override val isPure get() = true

    override fun evaluate(
        evaluationContext: EvaluationContext,
        expressionContext: ExpressionContext,
        args: List<Any>
    ): Any {
        // Uses the default locale, so results depend on it. Under a Turkish locale, for example,
        // "i" becomes "İ" instead of "I".
        return (args[0] as String).uppercase(Locale.getDefault())
    }
}
