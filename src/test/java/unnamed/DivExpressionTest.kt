/*
 * Checks how expressions are recognized, evaluated, observed and made to fall back, using an
 * in-memory resolver that maps the first variable of an expression to a stored value. Each test
 * builds a MapResolver over a mutable map and evaluates or observes an Expression through it. It
 * then checks the returned values, the callbacks, and the errors gathered in two lists: logged,
 * filled by the test's ErrorLogger, and the resolver's own notified list.
 */
package unnamed

import com.yandex.div.evaluable.EvaluableException
import com.yandex.div.json.ParsingException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class DivExpressionTest {
    /**
     * JUnit makes a fresh instance for each test method, so every test starts with an empty list;
     * this is why the tests can assert on its size and on a single element.
     */
    private val logged = mutableListOf<Exception>()
    private val logger = ErrorLogger { logged += it }

    /** Resolves "@{name}" to a variable, through the converter, and tells subscribers of changes. */
    private inner class MapResolver(val vars: MutableMap<String, Any>) : ExpressionResolver {
        val notified = mutableListOf<ParsingException>()
        /**
         * Holds one callback per variable name, so a later subscription to the same name replaces
         * the earlier one. Closing any subscription removes every name it listed.
         */
        val listeners = mutableMapOf<String, () -> Unit>()

        override fun resolve(
            expressionKey: String, rawExpression: String, evaluable: ExpressionContext, converter: ((Any?) -> Any)?,
            validator: Validator<Any>, fieldType: TypeHelper<Any>, logger: ErrorLogger
        ): Any? {
            // Only the first variable of the expression is looked up, so "@{w}" reads vars["w"]. A
            // missing variable returns null, which the tests expect to end in the type's default
            // and an "Undefined value" error.
            val raw = vars[evaluable.variables.first()] ?: return null
            val value = converter?.invoke(raw) ?: raw
            // The validator runs only for a value of the field's type. With parsed(), -1L is a
            // Long that fails the >= 0 check, so this throws. "text" is not a Long, so it skips
            // the validator and is returned as is.
            if (fieldType.isTypeValid(value) && !validator.isValid(value)) throw ErrorFactory.invalidValue(expressionKey, rawExpression, value)
            return value
        }

        override fun subscribeToVariables(rawExpression: String, variableNames: List<String>, callback: () -> Unit): Subscription {
            variableNames.forEach { listeners[it] = callback }
            return Subscription { variableNames.forEach { listeners.remove(it) } }
        }

        override fun notifyError(e: ParsingException) {
            notified += e
        }

        /**
         * The value is written before the listener runs, so a callback that evaluates the
         * expression sees the new value.
         */
        fun set(name: String, value: Any) {
            vars[name] = value
            listeners[name]?.invoke()
        }
    }

    /**
     * Builds a Long expression for a field named width. It has no converter, accepts only
     * non-negative values, uses a type helper that accepts only Long with a default of 0L, and
     * takes an optional fallback expression.
     */
    private fun parsed(raw: String, fallback: Expression<*>? = null) = Expression.ParsedExpression<Long>(
        "width", raw, null, Validator { (it as Long) >= 0 }, logger,
        TypeHelper.create<Any>(0L) { it is Long }, fallback
    )

    @Test
    fun constants() {
        assertTrue(Expression.isExpression("a @{b}"))
        assertFalse(Expression.isExpression("a {b}"))
        assertFalse(Expression.isExpression(5L))
        // Equal constants are expected to come back as the same instance.
        assertSame(Expression.fromValue(42L), Expression.fromValue(42L))
        val seen = mutableListOf<Any?>()
        Expression.fromValue(42L).observe(MapResolver(mutableMapOf())) { seen += it }
        // The Kotlin literal holds two backslashes, which become one, as the assertion below
        // shows.
        Expression.fromValue("a \\\\ b").observe(MapResolver(mutableMapOf())) { seen += it }
        assertEquals(listOf<Any?>(42L, "a \\ b"), seen)
        // An escaped \@{c} stays literal text and is not read as a variable reference.
        assertEquals("a \\ b @{c}", Expression.fromValue("a \\\\ b \\@{c}").evaluate(MapResolver(mutableMapOf())))
        // An unknown escape makes evaluation fail, so the given default is returned and one
        // EvaluableException is logged.
        val bad = Expression.StringExpression("bad \\n escape", "dflt", logger)
        assertEquals("dflt", bad.evaluate(MapResolver(mutableMapOf())))
        assertTrue(logged.single() is EvaluableException)
    }

    @Test
    fun parsedExpressionEvaluatesAndObserves() {
        val resolver = MapResolver(mutableMapOf("w" to 10L))
        val expr = parsed("@{w}")
        val seen = mutableListOf<Any?>()
        // The current value 10 is delivered at once and 20 on the change. After close the listener
        // is gone, so 30 is not delivered, although evaluate still reads it.
        val subscription = expr.observe(resolver) { seen += it }
        resolver.set("w", 20L)
        subscription.close()
        resolver.set("w", 30L)
        assertEquals(listOf<Any?>(10L, 20L), seen)
        assertEquals(30L, expr.evaluate(resolver))
        assertTrue(logged.isEmpty())
    }

    @Test
    fun failuresFallBackAndAreReported() {
        val resolver = MapResolver(mutableMapOf("w" to 10L))
        val expr = parsed("@{w}", fallback = Expression.fromValue(7L))
        assertEquals(10L, expr.evaluate(resolver))
        resolver.vars["w"] = -1L // refused by the validator: the last good value
        assertEquals(10L, expr.evaluate(resolver))
        assertEquals(7L, parsed("@{w}", Expression.fromValue(7L)).evaluate(resolver)) // no good value yet: the fallback
        resolver.vars["w"] = "text" // wrong type, no fallback: the type's default
        assertEquals(0L, parsed("@{w}").evaluate(resolver))
        resolver.vars.clear() // no value at all
        assertEquals(0L, parsed("@{w}").evaluate(resolver))
        // The four errors are the refused -1 (twice), the wrong type, and the missing value. The
        // last two messages are checked by index below.
        assertEquals(4, logged.size)
        assertEquals(logged, resolver.notified)
        assertTrue(logged[2].message!!.contains("is not valid"))
        assertTrue(logged[3].message!!.startsWith("Undefined value of field 'width'"))
    }

    @Test
    fun expressionSyntax() {
        // Variables come out in order of first appearance. Dotted names stay whole, a name used in
        // both expressions is listed once, and function names, literals and quoted text are not
        // variables.
        assertEquals(listOf("a", "b.c", "d"), ExpressionContext.parse("@{a + len('x y' + b.c) + d}, @{a > 1 && true}").variables)
        assertEquals(emptyList<String>(), ExpressionContext.parse("\\@{a} plain").variables)
        // An empty body and each unbalanced brace, parenthesis or quote must make parse throw.
        for (bad in listOf("@{a", "@{}", "@{(a}", "@{a)}", "@{'a}")) {
            assertTrue(bad, runCatching { ExpressionContext.parse(bad) }.exceptionOrNull() is EvaluableException)
        }
        val resolver = MapResolver(mutableMapOf("w" to 1L))
        // A syntax error while subscribing returns the shared EMPTY subscription. It reports one
        // error, with the parse failure as its cause, to both the resolver and the logger.
        assertSame(Subscription.EMPTY, parsed("@{w + (1}").subscribe(resolver) {})
        val error = resolver.notified.single()
        assertTrue(error.message!!.startsWith("Field 'width' has invalid expression '@{w + (1}'"))
        assertNotNull(error.cause)
        assertEquals(listOf<Exception>(error), logged)
    }
}
