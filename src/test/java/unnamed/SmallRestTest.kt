/*
 * Tests a group of small helpers, each on its own values: BuilderDsl, EmptyState, EmptyStrings,
 * FilterSet, map and delegated-property helpers, Tags, Size and ServiceHub. Only the last test
 * changes shared state, the current thread's uncaught-exception handler, and it restores that
 * handler in a finally block.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

class SmallRestTest {

    @Test
    fun builderDslRunsTheBlockOnAFreshBuilder() {
        var receiver: DslBuilder? = null
        // The block captures its receiver, which shows that build ran it with a DslBuilder as
        // this.
        val result = BuilderDsl.build { receiver = this }
        assertTrue(receiver != null)
        assertTrue(result is DslResult)
    }

    @Test
    fun emptyStateTellsWhetherItIsActive() {
        // The flag alone picks the text: true gives Active, false gives New.
        assertEquals("Empty{Active}", EmptyState(true).toString())
        assertEquals("Empty{New}", EmptyState(false).toString())
        assertFalse(EmptyState(false).isActive)
        assertNull(EmptyState(true).result)
    }

    @Test
    fun emptyStringsTurnEmptyIntoNull() {
        assertNull(EmptyStrings.emptyToNull(""))
        assertNull(EmptyStrings.emptyToNull(null))
        // Only the exact empty string becomes null; a single space is kept as it is.
        assertEquals(" ", EmptyStrings.emptyToNull(" "))
        assertTrue(EmptyStrings.isNullOrEmpty(null))
        assertFalse(EmptyStrings.isNullOrEmpty("a"))
    }

    @Test
    fun filterSetKeepsEachStageFilter() {
        val filters = List(4) { StageFilter.createDefault() }
        // The four filters are passed by position, and the getters must return the same instances
        // in the order measure, layout, draw, total.
        val set = FilterSet(filters[0], filters[1], filters[2], filters[3])
        assertSame(filters[0], set.getMeasureFilter())
        assertSame(filters[1], set.getLayoutFilter())
        assertSame(filters[2], set.getDrawFilter())
        assertSame(filters[3], set.getTotalFilter())
        val defaults = FilterSet()
        // Without arguments each stage gets its own default filter instance, so the measure and
        // draw filters are different objects.
        assertNotSame(defaults.getMeasureFilter(), defaults.getDrawFilter())
    }

    @Test
    fun mapHelpers() {
        val map = mapOf("a" to 1)
        assertEquals(1, map.getOrThrow("a"))
        try {
            // The supplied text becomes the message of the NoSuchElementException thrown for the
            // missing key.
            map.getOrThrow("b", "no b")
            fail()
        } catch (e: NoSuchElementException) {
            assertEquals("no b", e.message)
        }

        // The delegated local property starts with the given value and accepts null.
        var state by createStateProperty("first")
        assertEquals("first", state)
        state = null
        assertNull(state)
    }

    @Test
    fun tagsAreASnapshotOfTheirMap() {
        val source = mutableMapOf("k" to "v")
        val tags = Tags.create(source)
        // Tags.create copies the map, so this later change to the source does not show in
        // tags.tags.
        source["k"] = "changed"
        assertEquals(mapOf("k" to "v"), tags.tags)
        try {
            @Suppress("UNCHECKED_CAST")
            (tags.tags as MutableMap<String, String>)["x"] = "y"
            fail()
        } catch (expected: UnsupportedOperationException) {
        }
        assertTrue(Tags.EMPTY.tags.isEmpty())
    }

    @Test
    fun onlyTheEmptySizeIsEmpty() {
        assertTrue(Size.Empty.isEmpty())
        assertFalse(coil.size.Size(1, 1).isEmpty())
        // The extension takes a nullable receiver and reports null as not empty; only Size.Empty
        // counts as empty.
        assertFalse((null as Size?).isEmpty())
    }

    @Test
    fun serviceHubLoadsHandlersAndReportsUncaughtErrors() {
        // all() is true on an empty list too, so this checks only the type of whatever services
        // are loaded.
        assertTrue(ServiceHub.getServices().all { it is kotlinx.coroutines.CoroutineExceptionHandler })

        val thread = Thread.currentThread()
        val previous = thread.uncaughtExceptionHandler
        var seen: Pair<Thread, Throwable>? = null
        // reportUncaught must hand the error to the current thread's own handler together with
        // that thread. The recorder installed here captures both values.
        thread.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { t, e -> seen = t to e }
        try {
            val error = IllegalStateException("boom")
            ServiceHub.reportUncaught(error)
            assertEquals(thread to error, seen)
        } finally {
            thread.uncaughtExceptionHandler = previous
        }
    }
}
