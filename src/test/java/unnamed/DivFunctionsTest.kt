/*
 * Calls built-in expression functions directly and checks their results and the wording of their
 * errors. Every call goes through call, which passes the arguments as a list along with an
 * EvaluationContext built from an optional stored-value map and one shared parsed context. fails
 * runs the same call and returns the EvaluableException message, and it turns an unexpected
 * success into an AssertionError. Two JSON fixtures supply a nested dictionary and a mixed array
 * for the getter tests.
 */
package unnamed

import com.yandex.div.evaluable.EvaluableException
import com.yandex.div.evaluable.Function
import com.yandex.div.evaluable.types.DateTime
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.TimeZone

class DivFunctionsTest {
    private val ctx = ExpressionContext.parse("@{f()}")

    /**
     * stored fills the EvaluationContext; the colours test uses it to give ColorValueFunction a
     * named value to look up.
     */
    private fun Function.call(vararg args: Any, stored: Map<String, Any> = emptyMap()) =
        invoke(EvaluationContext(stored), ctx, args.toList())

    /**
     * The AssertionError is thrown inside try but is not an EvaluableException, so it escapes the
     * catch and fails the test.
     */
    private fun Function.fails(vararg args: Any): String = try {
        call(*args)
        throw AssertionError("$name(${args.joinToString()}) did not fail")
    } catch (e: EvaluableException) {
        e.message!!
    }

    /**
     * Key a holds a fraction, an integer, a string, a boolean, a URL-like string and a two-element
     * array. The getters below read one nested path into it.
     */
    private val dict = JSONObject("""{"a": {"n": 1.5, "i": 2, "s": "x", "b": true, "u": "https://e.com/p", "arr": [1, 2]}}""")
    /**
     * Indices 0 and 1 are hex colours in the #RRGGBB and #AARRGGBB forms, 2 is a colour name, 3 an
     * integer, 4 a URL and 5 a string that is not a URL, so the size is 6.
     */
    private val array = JSONArray("""["#FF0000", "#80112233", "red", 7, "https://e.com", "no url"]""")

    @Test
    fun mathsAndText() {
        // The sum 1.5 + 2.0 + 3.5 gives 7.0. Mixing a Double with a Long is expected to be
        // rejected rather than widened.
        assertEquals(7.0, SumFunction.instance.call(1.5, 2.0, 3.5))
        assertEquals(-1L, SignFunction.call(-5L))
        assertEquals(0L, SignFunction.call(0L))
        assertEquals(Long.MAX_VALUE, MaxIntegerFunction.call())
        assertEquals("ABC", ToUpperCaseFunction.call("abC"))
        assertTrue(
            runCatching { SumFunction.instance.call(1.5, 2L) }.exceptionOrNull() is EvaluableException
        )
    }

    @Test
    fun dates() {
        val utc = TimeZone.getTimeZone("UTC")
        val moment = DateTime(1_700_000_000_000L, utc) // 2023-11-14 22:13:20 UTC
        assertEquals("2023-11-14 22:13", FormatDateUtc.call(moment, "yyyy-MM-dd HH:mm", "en"))
        assertEquals(14L, GetDayFunction.call(moment))
        // The same instant seen three hours ahead of UTC falls on the next day, so the result
        // follows the DateTime's own zone.
        assertEquals(15L, GetDayFunction.call(DateTime(moment.timeMillis, TimeZone.getTimeZone("GMT+03:00"))))
        // The local functions are checked with the default zone set to UTC. The finally block
        // restores it so that other tests see the original default.
        val saved = TimeZone.getDefault()
        TimeZone.setDefault(utc)
        try {
            assertEquals("Nov 14", FormatDateLocalFunction.call(moment, "MMM d", "en"))
            val now = NowLocalFunction.call() as DateTime
            assertEquals(utc, now.timeZone)
            // The current time must not be in the future and must be at most five seconds old.
            assertTrue(System.currentTimeMillis() - now.timeMillis in 0..5_000)
        } finally {
            TimeZone.setDefault(saved)
        }
    }

    @Test
    fun dictGetters() {
        assertEquals(1.5, DictNumberFunction.call(dict, "a", "n"))
        // An integer stored in the dictionary comes back as the Double 2.0.
        assertEquals(2.0, DictNumberFunction.call(dict, "a", "i"))
        assertEquals("x", DictStringFunction.call(dict, "a", "s"))
        assertEquals(true, GetBooleanFromDict.call(dict, "a", "b"))
        assertEquals(2, (GetArrayFromDictFunction.call(dict, "a", "arr") as JSONArray).length())
        // The optional getters take the fallback first. It is returned when the value has the
        // wrong type (key s) or when the outer key b is missing, instead of failing.
        assertEquals(1.5, GetDictOptNumber.call(9.0, dict, "a", "n"))
        assertEquals(2.0, GetDictOptNumber.call(9.0, dict, "a", "i"))
        assertEquals(9.0, GetDictOptNumber.call(9.0, dict, "a", "s"))
        assertEquals(9.0, GetDictOptNumber.call(9.0, dict, "b", "n"))
        // DictOptUrlFunction takes its fallback as a String, while GetDictOptUrlFunction takes a
        // UrlValue; both return a UrlValue.
        assertEquals(UrlValue("https://e.com/p"), DictOptUrlFunction.call("https://d.org", dict, "a", "u"))
        assertEquals(UrlValue("https://d.org"), DictOptUrlFunction.call("https://d.org", dict, "a", "s"))
        assertEquals(UrlValue("https://e.com/p"), GetDictOptUrlFunction.call(UrlValue("https://d.org"), dict, "a", "u"))
        assertEquals(UrlValue("https://d.org"), GetDictOptUrlFunction.call(UrlValue("https://d.org"), dict, "a", "zz"))
    }

    @Test
    fun dictErrors() {
        assertTrue(DictStringFunction.fails(dict, "a", "missing").contains("Missing property \"missing\""))
        assertTrue(DictNumberFunction.fails(dict, "a", "s").endsWith("expected Number, got String."))
        assertTrue(GetBooleanFromDict.fails(dict, "a", "n").endsWith("expected Boolean, got Number."))
        // Going one level past a string fails because the path expects a dictionary at s.
        assertTrue(GetArrayFromDictFunction.fails(dict, "a", "s", "deeper").endsWith("expected Dict, got String."))
        // The lookup misses, and the fallback itself is not a URL, so the call fails instead of
        // returning it.
        assertTrue(DictOptUrlFunction.fails("not a url", dict, "a", "s").endsWith("Unable to convert value to Url."))
    }

    @Test
    fun arrayGetters() {
        // #FF0000 has no alpha and is read as fully opaque.
        assertEquals(Color(0xFFFF0000.toInt()), ArrayColorFunction.call(array, 0L))
        assertEquals(Color(0x80112233.toInt()), ColorFunction.call(array, 1L))
        assertEquals(UrlValue("https://e.com"), GetArrayOptUrlFunction.call(array, 4L, "https://d.org"))
        assertEquals(UrlValue("https://d.org"), GetArrayOptUrlFunction.call(array, 5L, "https://d.org"))
        assertEquals(UrlValue("https://e.com"), GetOptUrlFromArrayFunction.call(array, 4L, UrlValue("https://d.org")))
        assertEquals(UrlValue("https://d.org"), GetOptUrlFromArrayFunction.call(array, 9L, UrlValue("https://d.org")))
        // OptIntegerFromArrayFunction returns the fallback 1 both for a non-integer element and
        // for a negative index.
        assertEquals(7L, OptIntegerFromArrayFunction.call(array, 3L, 1L))
        assertEquals(1L, OptIntegerFromArrayFunction.call(array, 0L, 1L))
        assertEquals(1L, OptIntegerFromArrayFunction.call(array, -1L, 1L))
    }

    @Test
    fun arrayErrors() {
        // A colour name is refused; only the hex form is accepted.
        assertTrue(ArrayColorFunction.fails(array, 2L).endsWith("expected format #AARRGGBB."))
        assertTrue(ColorFunction.fails(array, 3L).endsWith("expected Color, got Integer."))
        // Index 6 equals the size, one past the last element.
        assertTrue(ColorFunction.fails(array, 6L).endsWith("Requested index (6) out of bounds array size (6)."))
        assertTrue(ArrayColorFunction.fails(array, -1L).contains("out of bounds"))
        assertTrue(GetArrayOptUrlFunction.fails(array, 5L, "also no url").endsWith("Unable to convert value to Url."))
    }

    @Test
    fun colours() {
        val red = Color.parse("#FF0000")
        val green = Color.parse("#8000FF00")
        // A stored Color is returned as is. A stored string, even a valid hex one, is not
        // converted, so the fallback red is returned.
        assertEquals(green, ColorValueFunction.call("c", red, stored = mapOf("c" to green)))
        assertEquals(red, ColorValueFunction.call("c", red, stored = mapOf("c" to "#00FF00")))
        // Alpha 0.5 of 255 rounds to 0x80 and 0.0 clears the alpha, while the RGB part stays the
        // same. A value above 1 is refused.
        assertEquals(Color(0x80FF0000.toInt()), SetColorAlphaOperation.call(red, 0.5))
        assertEquals(Color(0x00FF0000), SetColorAlphaOperation.call(red, 0.0))
        assertTrue(SetColorAlphaOperation.fails(red, 1.5).endsWith("Value out of range 0..1."))
        // Five hex digits and a missing # are both rejected.
        assertTrue(runCatching { Color.parse("#12345") }.isFailure)
        assertTrue(runCatching { Color.parse("FF0000") }.isFailure)
        assertTrue(runCatching { UrlValue.fromString("no url") }.isFailure)
    }
}
