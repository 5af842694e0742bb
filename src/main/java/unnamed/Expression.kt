/*
 * Wraps a value that is either fixed or an expression evaluated against an ExpressionResolver, and
 * lets callers observe it. observe evaluates once, hands a non-null result to the callback, then
 * calls subscribe so later variable changes re-run evaluate. ConstantExpression and
 * StringExpression never watch anything. ParsedExpression parses rawValue lazily and resolves it
 * through the resolver, and on failure it falls back to the last good value, then the fallback
 * expression, then the type's default. fromValue keeps wrappers for plain values in a shared map
 * keyed by the value.
 */
package unnamed

import com.yandex.div.evaluable.EvaluableException
import com.yandex.div.json.ParsingException
import java.util.concurrent.ConcurrentHashMap

abstract class Expression<out T> {

    abstract val rawValue: Any

    open fun observe(resolver: ExpressionResolver, callback: (Any?) -> Unit): Subscription {
        // A ParsingException on the first evaluation is swallowed so subscribing still happens,
        // and the callback is simply not called up front; other exceptions propagate.
        val evaluated = try {
            this.evaluate(resolver)
        } catch (e: ParsingException) {
            null
        }

        if (evaluated != null) {
            callback(evaluated)
        }
        return subscribe(resolver, callback)
    }

    abstract fun evaluate(resolver: ExpressionResolver): Any?
    
    abstract fun subscribe(resolver: ExpressionResolver, callback: (Any?) -> Unit)
            : Subscription

    /**
     * Equality depends on rawValue only, so a ConstantExpression of "a" equals a ParsedExpression
     * whose raw text is "a".
     */
    override fun equals(other: Any?): Boolean {
        if (other !is Expression<*>) return false

        return this.rawValue == other.rawValue
    }

    override fun hashCode(): Int {
        // Uses rawValue alone, which keeps it consistent with equals.
        return 16 * this.rawValue.hashCode()
    }

    open class ConstantExpression<T>(private val value: Any) : Expression<T>() {

        override fun evaluate(resolver: ExpressionResolver): Any? {
            return value
        }

        override fun subscribe(resolver: ExpressionResolver, callback: (Any?) -> Unit)
                : Subscription {
            return Subscription.EMPTY
        }

        /**
         * Constants never change, so this calls back exactly once with the value and skips the
         * ParsingException guard of the base version.
         */
        override fun observe(
            resolver: ExpressionResolver,
            callback: (Any?) -> Unit
        ): Subscription {
            callback(evaluate(resolver))
            return Subscription.EMPTY
        }

        override val rawValue: Any
            get() = value
    }

    class StringExpression(
        private val value: String,
        private val defaultValue: String = "",
        private val errorLogger: ErrorLogger = ErrorLogger.LOG
    ) : ConstantExpression<String>(value) {

        /**
         * Holds the processed literal after the first evaluate, and later calls return it without
         * processing again.
         */
        private var cachedValue: String? = null

        override fun evaluate(resolver: ExpressionResolver): String? {
            val cached = cachedValue
            if (cached == null) {
                return try {
                    // On EvaluableException the error is logged once and defaultValue is cached,
                    // so later calls return the default without retrying.
                    StringLiterals.process(value).also { cachedValue = it }
                } catch (e: EvaluableException) {
                    errorLogger.logError(e)
                    defaultValue.also { cachedValue = it }
                }
            }

            return cached
        }
    }

    class ParsedExpression<T>(
        private val expressionKey: String,
        override val rawValue: String,
        private val mapper: ((Any?) -> Any)?,
        private val validator: Validator<Any>,
        private val errorLogger: ErrorLogger,
        private val typeHelper: TypeHelper<Any>,
        private val fallback: Expression<*>?
    ) : Expression<T>() {

        /**
         * Last successful result, or the fallback's result, used when a later evaluation fails.
         */
        private var cachedValue: Any? = null
        /**
         * Parsed form of rawValue, built on first use and reused.
         */
        private var evaluator: ExpressionContext? = null

        override fun evaluate(resolver: ExpressionResolver): Any? {
            // Функция оценки в случае ошибки возвращает последнее успешное значение.
            // Если fallback не дал значения, возвращается значение по умолчанию,
            // предоставленное typeHelper.
            return render(resolver)
        }

        override fun subscribe(resolver: ExpressionResolver, callback: (Any?) -> Unit)
                : Subscription {
            // A failure to list variables is logged and reported to the resolver, and yields an
            // empty subscription instead of throwing.
            val vars = try {
                getVariables()
            } catch (e: Exception) {
                handleSubscriptionError(resolver, e)
                return Subscription.EMPTY
            }

            // With no variables the value cannot change, so there is nothing to watch.
            if (vars.isEmpty()) return Subscription.EMPTY

            // Each change re-runs evaluate, so callbacks also get render's fallback values.
            return resolver.subscribeToVariables(rawValue, vars) {
                callback(evaluate(resolver))
            }
        }

        fun getVariables(): List<String> {
            return evaluator().variables
        }

        private fun evaluator(): ExpressionContext {
            val cached = evaluator
            if (cached == null) {
                try {
                    // The parse result is stored only on success, so a failed parse is retried on
                    // the next call; its error is rethrown with expressionKey and the raw text.
                    return ExpressionContext.parse(rawValue).also { evaluator = it }
                } catch (e: EvaluableException) {
                    throw ErrorFactory.invalidExpression(expressionKey, rawValue, e)
                }
            }

            return cached
        }

        /**
         * Order of results: fresh value (cached); on ParsingException, log and notify, then the
         * cached value, then the fallback's value (cached if non-null), then
         * typeHelper.defaultValue(). A failing fallback is logged, notified and rethrown. For
         * example, a first failure with no fallback returns the default without caching it.
         */
        private fun render(resolver: ExpressionResolver): Any {
            return try {
                value(resolver).also { cachedValue = it }
            } catch (e: ParsingException) {
                errorLogger.logError(e)
                resolver.notifyError(e)
                cachedValue ?: try {
                    fallback?.evaluate(resolver)?.also { cachedValue = it }
                } catch (nestedE: ParsingException) {
                    errorLogger.logError(nestedE)
                    resolver.notifyError(nestedE)
                    throw nestedE
                } ?: typeHelper.defaultValue()
            }
        }
        
        private fun value(resolver: ExpressionResolver): Any {
            // A null result and a result rejected by typeHelper.isTypeValid both become errors
            // from ErrorFactory that carry the key and raw text.
            val result = resolver.resolve(
                expressionKey,
                rawValue,
                evaluator(),
                mapper,
                validator,
                typeHelper,
                errorLogger
            ) ?: throw ErrorFactory.missingValue(expressionKey, rawValue)
            if (!typeHelper.isTypeValid(result)) {
                throw ErrorFactory.invalidValue(expressionKey, rawValue, result)
            }
            return result
        }

        private fun handleSubscriptionError(resolver: ExpressionResolver, e: Exception) {
            val error = ErrorFactory.invalidExpression(expressionKey, rawValue, e)
            errorLogger.logError(error)
            resolver.notifyError(error)
        }
    }

    companion object {

        /**
         * Shared by all threads; nothing in this class removes entries, so it grows with each new
         * distinct value.
         */
        private val cache = ConcurrentHashMap<Any, Expression<*>>(1000)

        @JvmStatic
        fun isExpression(value: Any?): Boolean {
            if (value !is String) return false
            // Only strings containing "@{" count; any other type is false.
            return value.contains("@{")
        }

        @JvmStatic
        fun <T : Any> fromValue(value: T): Expression<T> {
            @Suppress("UNCHECKED_CAST")
            return cache.getOrPut(value) {
                when (value) {
                    is String -> StringExpression(value)
                    else -> ConstantExpression(value)
                }
            } as Expression<T>
        }
    }
}
