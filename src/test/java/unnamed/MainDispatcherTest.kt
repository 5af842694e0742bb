/*
 * Checks the Android main dispatcher under Robolectric: its names, how the plain and immediate
 * variants order their work against the caller, and its limitedParallelism rules. A second test
 * checks that a job work item keeps its intent. The test body runs on the main looper's thread.
 * That is what lets the immediate variant run in place while the plain one waits for the looper.
 */
package unnamed

import android.app.Application
import org.robolectric.annotation.Config
import android.content.Intent
import android.os.Looper
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// Under Robolectric: android.os.Build, which kotlinx-coroutines looks up, exists only there.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MainDispatcherTest {
    @Test
    fun mainDispatcherRunsOnTheMainLooperAndItsImmediateVariantInPlace() {
        val factory = MainDispatcherFactory()
        val main = Dispatchers.getMain()
        // The test thread is the main looper's thread, so the immediate dispatcher needs no
        // dispatch.
        assertSame(Looper.getMainLooper().thread, Thread.currentThread())
        assertEquals("Dispatchers.Main", main.toString())
        assertEquals("Dispatchers.Main.immediate", main.immediate.toString())
        assertTrue(factory.createDispatcher(emptyList<Any>()).toString().startsWith("Handler"))

        val order = mutableListOf<String>()
        // Main posts to the looper, so "main" is added only when the looper is idled; immediate
        // runs at once, before "caller".
        CoroutineScope(main).launch { order += "main" }
        CoroutineScope(main.immediate).launch { order += "immediate" }
        order += "caller"
        assertEquals(listOf("immediate", "caller"), order)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("immediate", "caller", "main"), order)
        assertFalse(main.immediate.isDispatchNeeded(EmptyCoroutineContext))

        // A limit of 2 gives back the main dispatcher itself, while 0 is refused with
        // IllegalArgumentException.
        assertSame(main, main.limitedParallelism(2))
        try {
            main.limitedParallelism(0)
            fail()
        } catch (expected: IllegalArgumentException) {
        }
    }

    @Test
    fun jobWorkItemCarriesItsIntent() {
        val intent = Intent("work")
        assertSame(intent, JobWorkItemFactory.create(intent).intent)
    }
}
