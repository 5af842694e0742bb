/*
 * Checks, under Robolectric, three attribution paths. The Adjust SDK's log level and resume state
 * should follow MainActivity's lifecycle. AdjustTracker should keep a channel change from the
 * server, tell its listeners on the main looper and store it for loadLocalCache. BackgroundSync
 * should post each new media source to a local BackendServer. The server takes its canned answers
 * from a temp JSON file and is closed after every test, and the sync test polls the server's
 * received list because requests arrive off the test thread.
 */
package unnamed

import android.os.Looper
import com.adjust.sdk.Adjust
import com.adjust.sdk.LogLevel
import java.io.File
import okio.internal.F
import okio.internal.I
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.BackendServer

/** Adjust from the Application's start, the attribution it keeps and hands on, and the attribution sync. */
@RunWith(RobolectricTestRunner::class)
class AttributionTest {
    /**
     * The answers file maps the /attribution path to a 200 reply; deleteOnExit removes it only
     * when the JVM ends, not after each test.
     */
    private val answers = File.createTempFile("answers", ".json").apply {
        writeText("""{"/attribution": {"code": 200}}""")
        deleteOnExit()
    }
    /**
     * JUnit makes a new instance per test, so each test gets its own server over the answers file.
     */
    private val server = BackendServer(answers, 0)

    /**
     * Runs after every test, passing or failing, so no server outlives its test.
     */
    @After
    fun stop() = server.close()

    @Test
    fun adjustStartsAtLaunchAndFollowsTheActivity() {
        // Checked before any activity is built, so the level comes from what the Application's
        // start configured.
        assertEquals(LogLevel.SUPRESS, Adjust.config.logLevel)
        // setup() drives create, start and resume; Adjust.resumed must then track each later pause
        // and resume.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(Adjust.resumed)
        controller.pause()
        assertFalse(Adjust.resumed)
        controller.resume()
        assertTrue(Adjust.resumed)
        controller.pause().stop().destroy()
    }

    @Test
    fun mediaSourceChangeIsKeptAndHeardOnTheMainThread() {
        val tracker = AdjustTracker.get()
        val heard = mutableListOf<Thread>()
        tracker.addListener(object : MediaSourceListener {
            override fun onMediaSourceChange() {
                heard.add(Thread.currentThread())
            }
        }, false)
        // Counts recorded events whose JSON has an "at" key; the count is compared with the one
        // taken before, so events recorded earlier in the run do not matter.
        fun firstAttributionEvents() = I.s.a().records.count { it.toJsonData()!!.has("at") }
        val before = firstAttributionEvents()
        // Setting the token and clearing Adjust.events lets the test check that exactly one Adjust
        // event with this token follows the first change.
        tracker.adjustEventToken = "first_install"
        Adjust.events.clear()
        tracker.onChannelChangeFromServer(JsonParams("fb_ads", "token1", "tracker1", "group1"))
        // The listener call is posted to the main looper, so the looper is drained before checking
        // which thread heard it.
        shadowOf(Looper.getMainLooper()).idle()
        // single() also fails unless the listener was called exactly once.
        assertSame(Looper.getMainLooper().thread, heard.single())
        assertEquals("fb_ads", Analytics.getString(F.a.h()))
        assertTrue(Analytics.getBoolean(F.a.g()))
        assertEquals(before + 1, firstAttributionEvents())
        assertEquals("first_install", Adjust.events.single().eventToken)

        // Same media source, tracker and group with only the token changed: no listener call, no
        // new "at" event and no new Adjust event are expected.
        tracker.onChannelChangeFromServer(JsonParams("fb_ads", "token2", "tracker1", "group1"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, heard.size)
        assertEquals(before + 1, firstAttributionEvents())
        assertEquals(1, Adjust.events.size)

        var replayed = false
        tracker.addListener(object : MediaSourceListener {
            override fun onMediaSourceChange() {
                replayed = true
            }
        }, true)
        // Passing true to addListener replays the current state to the new listener at once, with
        // no looper idle needed.
        assertTrue(replayed)

        // Blanking the fields in memory and then reloading shows that the first change was stored
        // and that loadLocalCache restores it.
        tracker.mediaSource = ""
        tracker.adgroup = ""
        tracker.loadLocalCache(RuntimeEnvironment.getApplication())
        assertEquals("fb_ads", tracker.mediaSource)
        assertEquals("group1", tracker.adgroup)
        // "Organic" is expected not to count as a trackable source.
        assertFalse(tracker.isTrackableSource("Organic"))
    }

    private fun attribution(mediaSource: String) =
        FourPartText.Builder().setFirst(mediaSource).setSecond("g").setThird("t").setFourth("k").build()

    /**
     * Polls up to 100 times at 50 ms, about five seconds, and returns quietly if the count is
     * never reached; the asserts that follow catch that case.
     */
    private fun awaitRequests(count: Int) {
        repeat(100) {
            if (server.received.size >= count) return
            Thread.sleep(50)
        }
    }

    @Test
    fun attributionSyncSendsEachNewMediaSource() {
        BackgroundSync.start(RuntimeEnvironment.getApplication(), BackgroundSync.Config(server.url("/attribution")))
        BackgroundSync.track(attribution("ms1"))
        awaitRequests(1)
        val first = JSONArray(server.received.single().body)
        // The body is a JSON array whose last object carries the newest media source.
        assertEquals("ms1", first.getJSONObject(first.length() - 1).getString("mediaSource"))
        // Waits until the manager no longer wants to flush ms1, so the first send is settled
        // before ms1 is tracked again.
        repeat(100) { if (BackgroundSync.manager!!.shouldFlush("ms1")) Thread.sleep(50) }
        assertFalse(BackgroundSync.manager!!.shouldFlush("ms1"))
        BackgroundSync.track(attribution("ms1"))
        // A repeated ms1 must send nothing: after 300 ms the server still holds only one request.
        Thread.sleep(300)
        assertEquals(1, server.received.size)
        BackgroundSync.track(attribution("ms2"))
        awaitRequests(2)
        val second = JSONArray(server.received[1].body)
        // The second request carries both sources in order, so the sent array grows instead of
        // holding only the newest source.
        assertEquals(listOf("ms1", "ms2"), (0 until second.length()).map { second.getJSONObject(it).getString("mediaSource") })
    }
}
