/*
 * Robolectric tests of event tracking as it runs from the application's start. Before each test
 * the event endpoint points at a local BackendServer and the Adjust class's recorded events and
 * revenues are cleared. sunk reads locally stored records by event name, and sentEvents polls the
 * server for uploaded events. The tests cover EventLogger records, EventReporter helpers, game
 * calls through PluginHub, AnalyticsTracker, AdTracker income, ThrottledProcessor,
 * AdEventReporter, strategy events and the SDK report.
 */
package unnamed

import android.os.Bundle
import android.os.Looper
import com.adjust.sdk.Adjust
import java.io.File
import okio.internal.D
import okio.internal.G
import okio.internal.I
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import server.BackendServer

/** Events, ad-pipeline reports, the game's analytics calls, ad revenue and the SDK report, from the Application's start. */
@RunWith(RobolectricTestRunner::class)
class TrackingTest {
    private val answers = File.createTempFile("answers", ".json").apply {
        writeText("""{"/event": {"code": 200}}""")
        deleteOnExit()
    }
    private val server = BackendServer(answers, 0)

    @Before
    fun clear() {
        // Uploads then go to this test's server, whose "/event" path answers with code 200.
        ClockUtils.endpoint = server.url("/event")
        Adjust.events.clear()
        Adjust.adRevenues.clear()
    }

    @After
    fun stop() {
        server.close()
        D.b.a().a(false)
    }

    private fun sunk(name: String) = I.s.a().records.filter { it.getEventName() == name }

    /**
     * Uploads are asynchronous, so this polls up to 100 times at 50 ms intervals, about 5 seconds.
     * Each request body is a JSON array of events, which is flattened before filtering, and the
     * first non-empty match is returned.
     */
    private fun sentEvents(match: (JSONObject) -> Boolean): List<JSONObject> {
        var sent = emptyList<JSONObject>()
        repeat(100) {
            sent = server.received.flatMap { r -> JSONArray(r.body).let { a -> (0 until a.length()).map { a.getJSONObject(it) } } }
                .filter(match)
            if (sent.isNotEmpty()) return sent
            Thread.sleep(50)
        }
        return sent
    }

    @Test
    fun committedRecordGoesOnceToTheEventEndpoint() {
        assertTrue(EventLogger.getInstance().initialized)
        val record = EventLogger.getInstance().logAlert("level_done") as EventRecord
        record.putAll(JSONObject().put("score", 7))
        // After the first commit the record is fixed: the later put and commit change neither its
        // data nor the number of stored or uploaded copies.
        record.commit()
        record.put("late", 1)
        record.commit()
        assertEquals(7, record.toJsonData()!!.getInt("score"))
        assertFalse(record.toJsonData()!!.has("late"))
        assertEquals(1, sunk("level_done").size)
        val sent = sentEvents { it.getJSONObject("data").optInt("score") == 7 }
        assertEquals(1, sent.size)
        // The uploaded event carries type 1, and a "time" field has been added to its data.
        assertEquals(1L, sent[0].getLong("type"))
        assertTrue(sent[0].getJSONObject("data").has("time"))
    }

    @Test
    fun reportersCommitTheirEventsWithTheCallersFields() {
        // Source 300 has no event, so createEvent returns null.
        assertNull(EventReporter.createEvent(300, "x"))
        val basic = EventReporter.reportBasic("ad_load", mapOf("unit" to "u1"))!!
        val timed = EventReporter.reportTimed("ad_fetch", mapOf("retry" to "2"), "u2", "max")!!
        val simple = EventReporter.reportSimple("ad_paid", mapOf("value" to "0.1"))!!
        // Each helper sets its own fixed source: 216 for basic, 219 for timed and 512 for simple.
        assertEquals(216, basic.getSource())
        assertEquals(219, timed.getSource())
        assertEquals(512, simple.getSource())
        assertEquals("u1", basic.toJsonData()!!.getString("unit"))
        assertEquals("2", timed.toJsonData()!!.getString("retry"))
        assertEquals(1, sunk("ad_load").size)
        assertEquals(1, sunk("ad_paid").size)
    }

    @Test
    fun gameAnalyticsStatusNamesTheEventCategory() {
        val nameKey = G.a(byteArrayOf(), byteArrayOf())
        for (status in listOf(218, 512, 513)) {
            val json = JSONObject().put("stage", "s$status").put(nameKey, "game_$status")
            // The status passed as the second argument becomes each record's source, and the JSON
            // fields, such as stage, are copied into its data.
            PluginHub.onBoolean(AppConstants.KEY_LOG_EVENT, status, true, json.toString())
            val records = sunk("game_$status")
            assertTrue(records.isNotEmpty())
            assertTrue(records.all { it.getSource() == status && it.toJsonData()!!.getString("stage") == "s$status" })
        }
    }

    @Test
    fun gameAdjustEventIsTrackedWithItsParametersAndNeedsAToken() {
        val tracker = AnalyticsTracker()
        // The token becomes the event token, and the JSON string's fields become callback
        // parameters.
        tracker.onObject(AppConstants.KEY_ADJUST_EVENT, 0, true, "tok1", """{"level":"3"}""")
        val event = Adjust.events.single()
        assertEquals("tok1", event.eventToken)
        assertEquals("3", event.callbackParameters["level"])
        // A call with an empty token tracks nothing, so the count stays at 1.
        tracker.onObject(AppConstants.KEY_ADJUST_EVENT, 0, true, "", """{"level":"4"}""")
        assertEquals(1, Adjust.events.size)
    }

    @Test
    fun adIncomeReachesAdjustThroughTheRevenueTracker() {
        AdTracker.getInstance().trackIncome(AdIncome("max", "12", "admob", 0.25, "banner", "home"))
        // single() over both lists requires exactly one entry in total, whichever list it went to,
        // and its partner parameters carry the network and placement.
        val partner = (Adjust.adRevenues.map { it.partnerParameters } + Adjust.events.map { it.partnerParameters }).single()
        assertEquals("admob", partner[ResultSelector.NETWORK])
        assertEquals("home", partner[ResultSelector.PLACEMENT])
    }

    /**
     * The enabled flag is set through the RequestConfig, and track records every Bundle it
     * receives.
     */
    private class Recording(enabled: Boolean) : BaseEventTracker(RequestConfig().apply { name = "rec"; this.enabled = enabled }) {
        val seen = mutableListOf<Bundle>()
        override fun track(data: Any, extra: Any) {
            seen.add(data as Bundle)
        }
    }

    @Test
    fun throttledProcessorFansOutWithinItsWindowOnly() {
        val on = Recording(true)
        val off = Recording(false)
        // The disabled listener must get nothing, which shows the processor passes data only to
        // enabled listeners.
        val processor = ThrottledProcessor(1).apply { listeners = listOf(on, off) }
        val income = AdIncome("max", "12", "pangle", 1.5, "reward", "shop")
        processor.poll(Subscriber { null }, IncomeSample(income))
        assertEquals("pangle", on.seen.single().getString(ResultSelector.NETWORK))
        assertEquals(1.5, on.seen.single().getDouble(ResultSelector.REVENUE), 0.0)
        assertTrue(off.seen.isEmpty())
        // A sample stamped two hours ahead falls outside the window of 1, so no listener is called
        // and the count stays 1.
        processor.poll(Subscriber { null }, IncomeSample(income, ClockUtils.now() + 2 * 3_600_000L))
        assertEquals(1, on.seen.size)

        var asked = 0L
        val before = System.currentTimeMillis()
        // With no sample given, the processor asks the Subscriber, passing the current time, and
        // delivers the sample it returns.
        processor.poll(Subscriber { now -> asked = now; IncomeSample(income, now) }, null)
        assertTrue(asked >= before)
        assertEquals(2, on.seen.size)
    }

    @Test
    fun adEventsReachTheGame() {
        val heard = mutableListOf<String>()
        val game = object : ValueCallbacks {
            override fun onEmpty(path: String, index: Int, key: String) {
                heard.add("$path $index")
            }
        }
        // The interceptor is global, so it is set just for this test and cleared afterwards.
        PluginHub.customEventsInterceptor = game
        val reporter = AdEventReporter(4)
        val event = AdEvent("unit", "banner")
        reporter.onAdShown(event)
        reporter.onAdDisplayed(event)
        reporter.onAdClicked(event)
        reporter.onAdError(event, AdError2(1, "no fill"))
        reporter.onAdLoadFailed(event, AdError2(2, "no fill"))
        reporter.onAdClosed(event)
        PluginHub.customEventsInterceptor = null
        // Each callback maps to one event with the reporter's index 4: shown to AD_START,
        // displayed to AD_IMPRESSION, clicked to AD_CLICK, error to AD_ATTEMPT and closed to
        // AD_CLOSE. The load failure sends nothing.
        assertEquals(listOf("AD_START 4", "AD_IMPRESSION 4", "AD_CLICK 4", "AD_ATTEMPT 4", "AD_CLOSE 4"), heard)
    }

    @Test
    fun sdkReportAndStrategyEvents() {
        // Setting the strategy stores an event with source 512 whose data holds the strategy name.
        AdUnitRegistry.setStrategy("waterfall")
        assertEquals("waterfall", sunk(AdUnitRegistry.STRATEGY_EVENT).last().toJsonData()!!.getString("strategy"))
        assertEquals(512, sunk(AdUnitRegistry.STRATEGY_EVENT).last().getSource())

        D.b.a().a(true)
        // The log is cleared first, so a match can only come from this init, after its posted work
        // has run on the main looper.
        ShadowLog.clear()
        SdkVersionReporter.getLazyInstance().value.init(RuntimeEnvironment.getApplication())
        shadowOf(Looper.getMainLooper()).idle()
        val app = RuntimeEnvironment.getApplication()
        assertTrue(ShadowLog.getLogs().any { it.msg.contains("packageName:" + app.packageName) })
    }
}
