/*
 * Holds a DivContent together with an ExpressionResolver as one data-class value.
 */
package unnamed

data class DivItemBuilderResult(
    val div: DivContent,
    val expressionResolver: ExpressionResolver,
)
