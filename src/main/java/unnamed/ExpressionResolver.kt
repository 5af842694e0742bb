package unnamed

import com.yandex.div.json.ParsingException

/** Evaluates expressions against the variables of a view; the library's user hands it in. */
interface ExpressionResolver {
    fun resolve(
        expressionKey: String,
        rawExpression: String,
        evaluable: ExpressionContext,
        converter: ((Any?) -> Any)?,
        validator: Validator<Any>,
        fieldType: TypeHelper<Any>,
        logger: ErrorLogger
    ): Any?

    /** Calls [callback] whenever one of [variableNames] changes, until the subscription is closed. */
    fun subscribeToVariables(rawExpression: String, variableNames: List<String>, callback: () -> Unit): Subscription

    fun notifyError(e: ParsingException)
}
