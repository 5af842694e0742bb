/*
 * Robolectric tests of the smart waterfall rules: SmartWtfLoadTracker bookkeeping, SmartWtfLoader
 * request choice (v1 and v2), SmartWtfUnitLoader block loading (v3) and SmartWtfManager's saved
 * eCPMs and zone list. setUp builds a real activity and a CallbackHolder whose listener is a
 * dynamic proxy that records waterfall ends and successful zone ids into the two lists. Loads post
 * their work to the main looper, so the tests call idle() before checking results. SmartWtfManager
 * state is shared, and each test uses its own unit id so that saved eCPMs do not mix.
 */
package unnamed

import android.app.Activity
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.ref.WeakReference

/** The smart waterfall's rules: which zone it requests, when it stops, and when a unit's load is finished. */
@RunWith(RobolectricTestRunner::class)
class SmartWaterfallTest {
    private lateinit var activity: Activity
    /**
     * Gets one "end" entry for each onWaterfallEnd call the loaders make.
     */
    private val ended = mutableListOf<String>()
    /**
     * Holds the zone ids in the order onLoadSuccess reported them.
     */
    private val loaded = mutableListOf<String>()
    private lateinit var holder: CallbackHolder

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The proxy returns null from every listener method, so only the two method names it
        // checks leave any trace.
        val callback = java.lang.reflect.Proxy.newProxyInstance(
            javaClass.classLoader, arrayOf(AdSourceListener::class.java),
        ) { _, method, args ->
            if (method.name == "onWaterfallEnd") ended += "end"
            if (method.name == "onLoadSuccess") loaded += (args[0] as AdSource).zoneId
            null
        } as AdSourceListener
        // The holder keeps the activity through a WeakReference, so the activity field must stay
        // referenced for it to stay reachable.
        holder = CallbackHolder("unit", "native", "wtf", AdContainer(), WeakReference(activity), callback)
    }

    @Test
    fun trackerFinishesOnlyWhenEveryOwnZoneAnsweredAndTheSmartListEnded() {
        val tracker = SmartWtfLoadTracker("unit-t")
        // The tracker expects 3 own zones, and its smart list holds one source at index 0.
        tracker.reset(3)
        tracker.setSmartWtfList(listOf(source("smart", 1.0)), 0)
        assertFalse(tracker.onLoadFailed("a"))
        assertFalse(tracker.isLoadFinish())
        assertTrue(tracker.isLoading())
        // A failure on the smart-list zone does not finish the load either.
        assertFalse(tracker.onLoadFailed("smart"))
        tracker.onLoadFailed("b")
        // All three own zones have now failed, but the load stays open until setSmartWtfFinished
        // marks the smart list as ended.
        assertFalse(tracker.onLoadFailed("c"))
        tracker.setSmartWtfFinished()
        assertTrue(tracker.isLoadFinish())
        assertFalse(tracker.isLoading())
    }

    @Test
    fun trackerFinishesAtTheFirstFillAndIgnoresSmartZones() {
        val tracker = SmartWtfLoadTracker("unit-s")
        tracker.reset(3)
        tracker.setSmartWtfList(listOf(source("smart", 1.0)), 0)
        // The first fill finishes the load even when it comes from the smart-list zone, and later
        // successes still return true.
        assertTrue(tracker.onLoadSuccess("smart"))
        assertTrue(tracker.isLoading().not())
        assertTrue(tracker.onLoadSuccess("a"))
        assertFalse(tracker.isV3Strategy())
    }

    @Test
    fun requestIndexIsTheFirstZoneAboveTheLastShownEcpmElseAnEnd() {
        val loader = SmartWtfLoader("unit-i", AdCacheSource(holder), holder)
        loader.adSources.addAll(listOf(source("z1", 1.0), source("z2", 2.0), source("z3", 3.0)))
        // Floors are 1.0, 2.0 and 3.0. For 1.5 the first floor above it is z2 at index 1, for 0.5
        // it is z1 at index 0, and 5 is above every floor, so the last index, 2, comes back.
        assertEquals(1, loader.calculateRequestIndex(1.5f))
        assertEquals(0, loader.calculateRequestIndex(0.5f))
        assertEquals(2, loader.calculateRequestIndex(5f))
    }

    @Test
    fun v1LoadsOnlyTheZoneAboveTheLastShownEcpmAndStopsAfterIt() {
        val sources = listOf(source("z1", 1.0), source("z2", 2.0), source("z3", 3.0))
        val loader = SmartWtfLoader("unit-v1", AdCacheSource(holder), holder)
        val tracker = SmartWtfLoadTracker("unit-v1")
        // No eCPM has been saved for this unit yet, so load returns false and nothing is
        // requested.
        assertFalse(loader.load("start", presentation(v2 = false), tracker, sources))
        assertFalse(loader.requesting.get())

        SmartWtfManager.saveLastEcpm("unit-v1", 1.5f)
        loader.load("start", presentation(v2 = false), tracker, sources)
        idle()
        // With the saved eCPM at 1.5, only z2, the zone at index 1, is loaded.
        assertEquals(listOf(false, true, false), sources.map { it.isReady })
        loader.onLoadSuccess(sources[1])
        assertFalse(loader.requesting.get())
        // One success from the chosen zone is enough to clear requesting, end the waterfall
        // exactly once and finish the tracker.
        assertEquals(listOf("end"), ended)
        assertTrue(tracker.isLoadFinish())
    }

    @Test
    fun v2RunsWhenTheLastTwoShownEcpmsDifferOrTwoMinutesPassed() {
        val loader = SmartWtfLoader("unit-v2", AdCacheSource(holder), holder)
        SmartWtfManager.saveLastEcpm("unit-v2", 1f)
        SmartWtfManager.saveLastEcpm("unit-v2", 2f)
        // The previous eCPM is the older of the two saved values, 1, while 2 is the latest.
        assertEquals(1f, SmartWtfManager.getPreviousEcpm("unit-v2"), 0f)
        assertTrue(loader.shouldRunSmartWtfV2("start", System.currentTimeMillis()))
        // The second call with the same time returns false, so the first call has already used up
        // the change between 1 and 2.
        assertFalse(loader.shouldRunSmartWtfV2("start", System.currentTimeMillis()))
        // A timestamp three minutes before now is more than the two minutes in the test's name
        // away, so the check returns true again.
        assertTrue(loader.shouldRunSmartWtfV2("start", System.currentTimeMillis() - 3 * 60_000))
    }

    @Test
    fun v3RequestsABlockOneZoneAtATimeAndSkipsLaterBlocksOnceOneFilled() {
        // The floors descend from a at 4.0 to d at 1.0. failNextLoad makes only the next SDK load
        // fail, which is the load of a.
        val sources = listOf(source("a", 4.0), source("b", 3.0), source("c", 2.0), source("d", 1.0))
        val loader = SmartWtfUnitLoader("unit-v3", AdCacheSource(holder), holder)
        val tracker = SmartWtfLoadTracker("unit-v3")
        com.mbridge.msdk.out.MBridgeSDKFactory.failNextLoad()
        assertTrue(loader.load("start", presentation(v2 = false), tracker, sources))
        idle()
        loader.onLoadFailed((sources[0] as AbstractBannerAd).adInfo)
        idle()
        loader.onLoadSuccess(sources[1])
        idle()
        // c was still in the block being requested when b filled, so it loads too, while d is
        // never started.
        loader.onLoadSuccess(sources[2])
        assertEquals(listOf(false, true, true, false), sources.map { it.isReady })
        assertFalse((sources[3] as AbstractBannerAd).loadingFlag.get())
        assertEquals(listOf("end"), ended)
        // This load used the v3 strategy and left the tracker in a state that can intercept the v2
        // path.
        assertTrue(tracker.isV3Strategy() && tracker.isV2SmartWtfCanIntercept)
    }

    @Test
    fun v3HearsTheCachedMediationWhenItsZonesFailAndRequestsThemAgainNextRound() {
        val sources = listOf(source("a", 2.0), source("m", 1.0, platform = ""))
        // m is loaded directly before the loader runs, so it is already cached when the first
        // round starts.
        sources[1].load(AdContainer(), activity)
        idle()
        val loader = SmartWtfUnitLoader("unit-m", AdCacheSource(holder), holder)
        com.mbridge.msdk.out.MBridgeSDKFactory.failNextLoad()
        loader.load("start", presentation(v2 = false), SmartWtfLoadTracker("unit-m"), sources)
        idle()
        loader.onLoadFailed((sources[0] as AbstractBannerAd).adInfo)
        // failNextLoad affected only the first round, so in this second round a loads; the
        // expected order shows m reported before a.
        loader.load("start", presentation(v2 = false), SmartWtfLoadTracker("unit-m"), sources)
        idle()
        assertEquals(listOf("m", "a"), loaded)
    }

    @Test
    fun smartModeListsItsZonesForTheSdk() {
        val view = com.applovin.mediation.ads.MaxAdView("max-unit", activity)
        // Smart mode adds the zone id to SmartWtfManager.zoneIds, and turning it off removes it
        // again.
        SmartWtfManager.setSmartWtfMode(activity, view, "zone-m", true)
        assertTrue(SmartWtfManager.zoneIds.contains("zone-m"))
        SmartWtfManager.setSmartWtfMode(activity, view, "zone-m", false)
        assertFalse(SmartWtfManager.zoneIds.contains("zone-m"))
    }

    /**
     * The last argument is the v2 flag used by these tests; the other positional values are the
     * same for every test.
     */
    private fun presentation(v2: Boolean) = AdPresentation(true, 0, 0, 0, false, true, false, true, true, v2)

    private fun source(zone: String, floor: Double, platform: String = "platform"): AdSource {
        // Each source gets its own request whose only param holds the zone id and floor, so the
        // floor argument alone decides a zone's rank.
        val request = AdRequest2(
            "mtg", "network", platform, "name", "unnamed.MintegralInitAdapter", "waterfall", null,
            mutableListOf(BasicParam(zone, floor)), null, mapOf("" to "placement-1"), "native",
        )
        return BidNativeAd(AdConfig(request, request.sources[0], "unit", "native"), zone, MintegralInitAdapter())
    }

    /**
     * Runs every task waiting on the main looper, which is how the posted load work completes
     * within the test.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
