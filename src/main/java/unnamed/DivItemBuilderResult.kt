package unnamed

data class DivItemBuilderResult(
    val div: DivNode2,
    val expressionResolver: ExpressionResolver,
)
