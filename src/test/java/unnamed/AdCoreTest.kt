/*
 * Robolectric tests of the ad core. Each test writes a unit's config where the controller reads
 * it, then loads through the manager, an ad wrapper, a client or a controller, with
 * PlaceholderAdPlatform as every zone's adapter. Results are checked on two channels: the game's
 * event stream caught by the interceptor, and a Recorder listener on the client that notes each
 * callback in short form. Also covered are the load gates and their codes, the fall to the next
 * zone, bidding selection, one ad per zone, the request guard's retry bound, and handling of the
 * config server's answer.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import com.android.gz.ad.R
import java.lang.ref.WeakReference
import java.net.UnknownHostException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The ad core: a unit's load, show and events through the controller, its gates, the sources and the request guard. */
@RunWith(RobolectricTestRunner::class)
class AdCoreTest {
    private lateinit var activity: Activity
    /**
     * Game events in arrival order, as "<path> <index>".
     */
    private val events = mutableListOf<String>()

    /** The game's side of the events, as [AdEventReporter] delivers them. */
    private val game = object : ValueCallbacks {
        override fun onEmpty(path: String, index: Int, key: String) {
            events.add("$path $index")
        }
    }

    /** What a unit's client tells its listeners. */
    private class Recorder : VideoAdEventListener {
        /**
         * Each callback becomes one short entry; for example, onAdShown for zone z1 is recorded as
         * "ready z1".
         */
        val seen = mutableListOf<String>()
        override fun onAdLoadFailed(event: AdEvent, error: AdError2) { seen.add("loadFailed ${error.code}") }
        override fun onAdShown(event: AdEvent) { seen.add("ready ${event.adSource?.zoneId}") }
        override fun onAdDisplayed(event: AdEvent) { seen.add("displayed") }
        override fun onAdClicked(event: AdEvent) { seen.add("clicked") }
        override fun onAdClosed(event: AdEvent) { seen.add("closed") }
        override fun onAdError(event: AdEvent, error: AdError2) { seen.add("showFailed ${error.code}") }
        override fun onAdLoaded(event: AdEvent) { seen.add("started") }
        override fun onAdRewarded(event: AdEvent) { seen.add("rewarded") }
        override fun onAdImpression(event: AdEvent) { seen.add("impression") }
    }

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        PluginHub.customEventsInterceptor = game
        // The flag is on the class, so it is reset here to keep one test's forced failure from
        // failing the next test's first load.
        PlaceholderAdPlatform.failNextLoad = false
    }

    private fun idle() {
        // Three rounds of main-looper idle with 20 ms pauses, so results posted from background
        // work are delivered before the asserts.
        repeat(3) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Every zone uses PlaceholderAdPlatform as its adapter; only the network name and the zone ids
     * with their floors differ.
     */
    private fun zone(network: String, vararg zones: Pair<String, Double>): String =
        """{"network":"$network","adapter":"${PlaceholderAdPlatform::class.java.name}",
           "params":[${zones.joinToString(",") { """{"zone_id":"${it.first}","floor_price":${it.second}}""" }}]}"""

    /** Stores a unit's config where the controller reads it (the ad type, then the unit id). */
    private fun storeConfig(
        adType: String,
        unitId: String,
        zones: List<String>,
        presentation: String = """{"open":true,"max_request_count":100}""",
        configType: String = "interstitial",
    ) {
        // By default the presentation is open with a cap of 100 requests. configType sets the
        // ad_type inside the config, which can differ from the adType the config is stored under.
        val json = """{"etag":"e1","data":{"unit_id":"$unitId","ad_type":"$configType","presentation":$presentation,
            "zones":[${zones.joinToString(",")}]}}"""
        // Stored under adType followed by unitId, the key the controller reads it by.
        PreferenceStore.putValue(adType + unitId, json)
    }

    private fun client(unitId: String, adType: String = "interstitial"): Pair<AdUnitClient, Recorder> {
        val recorder = Recorder()
        // A fresh client for the unit, with a Recorder already listening before any load.
        return AdUnitClient(unitId, adType).also { it.addAdListener(recorder) } to recorder
    }

    @Test
    fun gameCallsLoadShowAndCloseTheUnitOfTheirKey() {
        val manager = BannerAdManager().also { it.onCreate(activity) }
        // The app config names key 5's unit under "<key>_<type>"; its unit config is stored as the fetch stores it.
        ConfigLoader.loadConfig(activity)!!.put("5_" + StringDecoder.decode(byteArrayOf(), byteArrayOf()), "game-unit")
        // Key 5's unit has one zone, with floor 2.0.
        storeConfig(fc2.LRU(byteArrayOf(), byteArrayOf()), "game-unit", listOf(zone("admob", "z1" to 2.0)))
        // Key 6 names no unit, so it is not ready.
        assertEquals(false, manager.getBoolean(AppConstants.KEY_IS_READY, 6, ""))

        // The load reaches the game as AD_START with the key's index.
        manager.onBoolean(AppConstants.KEY_LOAD, 5, true, "")
        idle()
        assertEquals(listOf("AD_START 5"), events)
        assertEquals(true, manager.getBoolean(AppConstants.KEY_IS_READY_DEBUG, 5, ""))

        // A show with a scene runs the ad through impression and close by the next idle.
        assertEquals(true, manager.getBoolean(AppConstants.KEY_SHOW_INTERSTITIAL, 5, """{"scene":"menu"}"""))
        idle()
        assertEquals(listOf("AD_START 5", "AD_IMPRESSION 5", "AD_CLOSE 5"), events)
        // The shown ad is used up, so the key is no longer ready.
        assertEquals(false, manager.getBoolean(AppConstants.KEY_IS_READY, 5, ""))
        // The unit's last eCPM is the floor of the shown zone, 2.0.
        assertEquals(2.0f, SmartWtfManager.getLastEcpm("game-unit"))
    }

    /** AdMob as a native unit's platform: AdMob's start-up, and the native format its `when` gives a native unit. */
    class AdmobNativePlatform : AdPlatform("admob") {
        private val admob = AdmobMediationAdapter()
        /**
         * Start-up goes through AdmobMediationAdapter's initialize, and createAdInstance always
         * gives an AdmobNativeAd.
         */
        override fun initialize(applicationContext: Context, request: AdRequest2, callback: (InitResult) -> Unit) =
            admob.initialize(applicationContext, request, callback)
        override fun createAdInstance(config: AdConfig, sourceId: String): AbstractBannerAd = AdmobNativeAd(config, sourceId, this)
    }

    @Test
    fun gameShowsANativeUnitInTheNativeLayoutOverTheWindow() {
        val manager = BannerAdManager().also { it.onCreate(activity) }
        val type = StringDecoder.decode(byteArrayOf(), byteArrayOf())
        // Keys 8 and 9 name two native units in the app config, under the same decoded type name.
        ConfigLoader.loadConfig(activity)!!.put("8_$type", "native-dry").put("9_$type", "native-unit")
        val zone = { id: String -> """{"network":"admob","key":"admob-native","adapter":"${AdmobNativePlatform::class.java.name}","params":[{"zone_id":"$id","floor_price":1.0}]}""" }
        storeConfig(fc2.LRU(byteArrayOf(), byteArrayOf()), "native-dry", listOf(zone("")), configType = "native")
        storeConfig(fc2.LRU(byteArrayOf(), byteArrayOf()), "native-unit", listOf(zone("native-1")), configType = "native")

        manager.onBoolean(AppConstants.KEY_SHOW, 8, true, "{}") // a zone without an id: the show fails and nothing is shown
        idle()
        manager.onBoolean(AppConstants.KEY_SHOW, 9, true, "{}")
        idle()
        // Key 8 only reaches an attempt, while key 9 starts and makes an impression.
        assertEquals(listOf("AD_ATTEMPT 8", "AD_START 9", "AD_IMPRESSION 9"), events)
        // The native layout was added over the window's decor view, with the title the placeholder
        // ad filled in.
        val title = (activity.window.decorView as ViewGroup).findViewById<TextView>(R.id.title)!!
        assertEquals("Placeholder", title.text.toString())
    }

    @Test
    fun showWithDataShowsAReadyAdAtOnce() {
        val ad = RewardAd(activity, "show-unit")
        storeConfig(fc2.LRU(byteArrayOf(), byteArrayOf()), "show-unit", listOf(zone("pangle", "z1" to 1.0)))
        // The reporter makes this ad's game events carry index 3.
        ad.setReporter(AdEventReporter(3))
        ad.load()
        idle()
        Thread.sleep(1100) // the client takes one load or show call a second
        ad.showWithData(AdData())
        idle()
        assertEquals(listOf("AD_START 3", "AD_IMPRESSION 3", "AD_CLOSE 3"), events)
    }

    @Test
    fun bannerShowsInItsViewGroupAndDestroyClearsIt() {
        val banner = BannerAdView(activity, "banner-unit")
        // A banner config stored under the decoded prefix for the banner's unit.
        storeConfig(fc2.LRU(byteArrayOf(), byteArrayOf()), "banner-unit", listOf(zone("admob", "z1" to 1.0)), configType = "banner")
        banner.load()
        idle()
        val group = android.widget.FrameLayout(activity)
        // tryShowIn returns true at once; runOneTask runs the task it posted before the child
        // count is checked.
        assertTrue(banner.tryShowIn(group, AdData()))
        shadowOf(Looper.getMainLooper()).runOneTask()
        assertEquals(1, group.childCount)
        // destroy removes the banner's view from the group it was shown in.
        banner.destroy()
        assertEquals(0, group.childCount)
    }

    @Test
    fun closedUnitReloadsWhenItsConfigAsks() {
        val (client, recorder) = client("reload-unit")
        // reload_on_close asks the unit to load again after its ad closes.
        storeConfig(
            "interstitial", "reload-unit", listOf(zone("admob", "z1" to 1.0)),
            """{"open":true,"max_request_count":100,"reload_on_close":true}""",
        )
        client.loadAd(activity)
        idle()
        client.showAd(activity, AdData())
        idle()
        // The reload after close adds no second "ready" entry to what the recorder heard.
        assertEquals(listOf("ready z1", "displayed", "impression", "closed"), recorder.seen)
        // After the close, the unit is ready again because its config asks for a reload.
        assertTrue(client.isAdReady(false))
    }

    @Test
    fun autoLoadRefillsTheUnitOnItsInterval() {
        val (client, recorder) = client("auto-unit")
        // auto_load_interval of 1 has the unit refilled within the 1.2 s wait below.
        storeConfig(
            "interstitial", "auto-unit", listOf(zone("admob", "z1" to 1.0)),
            """{"open":true,"max_request_count":100,"auto_load_interval":1}""",
        )
        client.loadAd(activity)
        idle()
        client.showAd(activity, AdData())
        idle()
        // The show used up the ad, so right after the close nothing is ready.
        assertFalse(client.isAdReady(false))
        Thread.sleep(1200)
        idle()
        assertTrue(client.isAdReady(false))
        // The refill is silent: the recorder hears no second "ready".
        assertEquals(listOf("ready z1", "displayed", "impression", "closed"), recorder.seen)
    }

    /**
     * Loads a fresh client for the unit and expects exactly one callback, a load failure with the
     * given code.
     */
    private fun failsWith(code: Int, unitId: String, zones: List<String>, presentation: String? = null, configType: String = "interstitial") {
        val (client, recorder) = client(unitId)
        // Without a given presentation, storeConfig's default is used: open with a cap of 100.
        if (presentation != null) storeConfig("interstitial", unitId, zones, presentation, configType)
        else storeConfig("interstitial", unitId, zones, configType = configType)
        client.loadAd(activity)
        idle()
        assertEquals(listOf("loadFailed $code"), recorder.seen)
    }

    @Test
    fun loadGatesReportTheirCodes() {
        val ok = listOf(zone("admob", "z1" to 1.0))
        val manager = activity.getSystemService(android.net.ConnectivityManager::class.java)!!
        val connectivity = shadowOf(manager)
        val network = manager.activeNetworkInfo
        // With no active network the load fails with 101; the network is restored before the next
        // case.
        connectivity.setActiveNetworkInfo(null)
        failsWith(101, "offline-unit", ok)
        connectivity.setActiveNetworkInfo(network)
        // An empty unit id fails with 102.
        failsWith(102, "", ok)
        // A closed presentation fails with 202, and a request cap of 0 fails with 203.
        failsWith(202, "closed-unit", ok, """{"open":false,"max_request_count":100}""")
        failsWith(203, "capped-unit", ok, """{"open":true,"max_request_count":0}""")
        // A config without zones fails with 201.
        failsWith(201, "empty-unit", emptyList())
        // A network no platform is known for, or an ad type the network's platform doesn't
        // support, fails with 204.
        failsWith(204, "unknown-network", listOf(zone("nowhere", "z1" to 1.0)))
        failsWith(204, "unsupported-type", listOf(zone("bigo", "z1" to 1.0)), configType = "banner")
        // A unit without a presentation has no cap
        val (free, freeSeen) = client("uncapped-unit")
        // A presentation of null leaves the unit without a cap, and its load succeeds.
        storeConfig("interstitial", "uncapped-unit", ok, "null")
        free.loadAd(activity)
        idle()
        assertEquals(listOf("ready z1"), freeSeen.seen)
    }

    /** A unit's controller driven directly, with a client that relays its events to a recorder. */
    private fun controller(unitId: String): Triple<AdUnitController, AdUnitClient, Recorder> {
        val (client, recorder) = client(unitId)
        // Each controller's unit is open, with a cap of 100 and a close_interval of 60.
        storeConfig(
            "interstitial", unitId, listOf(zone("admob", "z1" to 1.0)),
            """{"open":true,"max_request_count":100,"close_interval":60}""",
        )
        return Triple(AdUnitController(unitId, "interstitial", client), client, recorder)
    }

    @Test
    fun loadingShowingAndCloseIntervalGates() {
        val (loading, loadingClient, loadingSeen) = controller("loading-unit")
        loading.loadAd(activity, loadingClient.getAdContainer())
        // A second load while the first is still running fails with 106, before any idle lets the
        // first finish.
        loading.loadAd(activity, loadingClient.getAdContainer())
        assertEquals(listOf("loadFailed 106"), loadingSeen.seen)

        val (showing, showingClient, showingSeen) = controller("showing-unit")
        showing.loadAd(activity, showingClient.getAdContainer())
        idle()
        // A show reported as successful makes the next load fail with 107 while the ad is on
        // screen.
        showing.onShowSuccess(AdEvent("showing-unit", "interstitial"), emptyMap())
        showing.loadAd(activity, showingClient.getAdContainer())
        assertEquals(listOf("ready z1", "displayed", "loadFailed 107"), showingSeen.seen)

        val (closed, closedClient, closedSeen) = controller("interval-unit")
        closed.loadAd(activity, closedClient.getAdContainer())
        idle()
        closed.onShowSuccess(AdEvent("interval-unit", "interstitial"), emptyMap())
        // After the close, the next load falls within the close interval of 60 and fails with 205.
        closed.onAdClosed(AdEvent("interval-unit", "interstitial"))
        closed.loadAd(activity, closedClient.getAdContainer())
        assertEquals(listOf("ready z1", "displayed", "closed", "loadFailed 205"), closedSeen.seen)
    }

    @Test
    fun failedZoneFallsToTheNextOfTheWaterfall() {
        val (client, recorder) = client("waterfall-unit")
        storeConfig("interstitial", "waterfall-unit", listOf(zone("admob", "z1" to 5.0, "z2" to 1.0)))
        // Only the next load fails: z1, with the higher floor, is tried first and fails, so z2
        // loads and becomes ready.
        PlaceholderAdPlatform.failNextLoad = true
        client.loadAd(activity)
        idle()
        assertEquals(listOf("ready z2"), recorder.seen)
    }

    @Test
    fun everyZoneFailingEndsTheLoadWithAFailure() {
        val (client, recorder) = client("dry-unit")
        // The only zone has no id, so the whole waterfall fails and the load ends with 303.
        storeConfig("interstitial", "dry-unit", listOf(zone("admob", "" to 1.0)))
        client.loadAd(activity)
        idle()
        assertEquals(listOf("loadFailed 303"), recorder.seen)
    }

    @Test
    fun selectionTakesTheBestAdAndKeepsTheRunnerUp() {
        val controllerSide = Recorder()
        val client = AdUnitClient("rank-unit", "interstitial").also { it.addAdListener(controllerSide) }
        val controller = AdUnitController("rank-unit", "interstitial", client)
        // The holder's callback is the controller, which relays to the client and from there to
        // the recorder.
        val holder = CallbackHolder("rank-unit", "interstitial", "", client.getAdContainer(), WeakReference(activity), controller)
        val source = WaterfallAdSource(holder)
        storeConfig("interstitial", "rank-unit", emptyList())
        val request = AdInfoParser.parseAdInfoAndTrack(
            """{"data":{"unit_id":"rank-unit","ad_type":"interstitial","zones":[${zone("admob", "low" to 1.0, "high" to 3.0, "mid" to 2.0)}]}}""",
            "rank-unit",
        )!!.zones()[0]
        // loadAd with the parallel flag set. Each of the zone's sources is then loaded directly,
        // so all three become ready, not only the one the waterfall walks to.
        source.loadAd(true, "", listOf(request), SmartWtfLoadTracker("rank-unit"))
        source.getSourcesFor("interstitial", "rank-unit", request).forEach { it.load(client.getAdContainer(), activity) }
        idle()
        assertTrue(source.hasCachedAd())

        // Bidding selection ranks by floor: high (3.0) wins and mid (2.0) is runner-up;
        // sourceConfig maps every zone to true.
        val result = source.selectBestSource(true)
        assertEquals("high", result.winner!!.zoneId)
        assertEquals("mid", source.getRunnerUp()!!.zoneId)
        assertEquals(mapOf("low" to true, "high" to true, "mid" to true), result.sourceConfig)
    }

    @Test
    fun biddingSourceLoadsItsPlainZonesThroughTheWaterfall() {
        val (client, recorder) = client("bid-unit")
        val controller = AdUnitController("bid-unit", "interstitial", client)
        storeConfig("interstitial", "bid-unit", emptyList())
        val holder = CallbackHolder("bid-unit", "interstitial", "", client.getAdContainer(), WeakReference(activity), controller)
        // The factory's source for this holder, which the test later expects to have bidding
        // enabled.
        val source = PrimaryLoaderFactory().create(holder)
        val request = AdInfoParser.parseAdInfoAndTrack(
            """{"data":{"unit_id":"bid-unit","ad_type":"interstitial","zones":[${zone("admob", "a" to 1.0, "b" to 4.0)}]}}""",
            "bid-unit",
        )!!.zones()[0]
        // The tracker is reset with 2 before the load.
        val tracker = SmartWtfLoadTracker("bid-unit").also { it.reset(2) }
        source.loadAd(true, "", listOf(request), tracker)
        idle()
        assertTrue(source.hasCachedAd())
        // The plain zones go through the waterfall in listed order, so a, despite its lower floor,
        // is the ready ad and the only one the recorder hears.
        assertEquals("a", source.findReadyAd()!!.zoneId)
        assertEquals(listOf("ready a"), recorder.seen)
        assertTrue(source.isBiddingEnabled())
    }

    @Test
    fun platformKeepsOneAdPerZoneUntilRemoved() {
        val request = AdInfoParser.parseAdInfoAndTrack(
            """{"data":{"unit_id":"u","ad_type":"interstitial","zones":[${zone("admob", "z1" to 1.0)}]}}""", "u",
        )!!.zones()[0]
        // The platform is found by the adapter class name of the zone request.
        val platform = AdapterRegistry.find(request.adapterClassName)!!
        val first = platform.getOrCreateAd(AdConfig(request, request.params()[0], "u", "interstitial"))!!
        // The same zone config gives back the same ad instance until that ad is destroyed; a
        // destroyed ad is replaced by a new one.
        assertSame(first, platform.getOrCreateAd(AdConfig(request, request.params()[0], "u", "interstitial")))
        first.destroy()
        assertTrue(first !== platform.getOrCreateAd(AdConfig(request, request.params()[0], "u", "interstitial")))
        // An unknown adapter class name finds no platform.
        assertEquals(null, AdapterRegistry.find("unnamed.NoSuchPlatform"))
    }

    @Test
    fun requestGuardRetriesABoundedNumberOfTimes() {
        val guard = AdRequestGuard()
        var retries = 0
        // Of four unknown-host failures, only two call the retry action; after that canRetry is
        // false, and reset returns the guard to its start.
        repeat(4) { guard.handleFailure({ retries++ }, UnknownHostException("x")) }
        assertEquals(2, retries)
        assertFalse(guard.canRetry())
        guard.reset()
    }

    @Test
    fun configAnswerNotOkFailsTheLoad() {
        val (client, recorder) = client("api-unit")
        val controller = AdUnitController("api-unit", "interstitial", client)
        val repository = AdConfigRepository.getInstance()
        // Any exception from this load is swallowed; the test checks only what the answer below
        // leads to.
        runCatching { controller.loadAd(activity, client.getAdContainer()) }
        // An answer of {} carries no OK status, so the load fails with 104.
        AdConfigApi("api-unit", controller, null, true, "load", repository).onResponse("http://127.0.0.1/", "{}")
        idle()
        assertEquals(listOf("loadFailed 104"), recorder.seen)
    }

    @Test
    fun configAnswerIsParsedStoredAndLoaded() {
        val (client, recorder) = client("fetched-unit")
        val controller = AdUnitController("fetched-unit", "interstitial", client)
        val repository = AdConfigRepository.getInstance()
        runCatching { controller.loadAd(activity, client.getAdContainer()) }
        // The answer's status under the key AdConfigApi reads it by; the unit's config under "data".
        val answer = JSONObject().put(fc2.LRU(byteArrayOf(), byteArrayOf()), 200).put("etag", "e1").put(
            "data",
            JSONObject("""{"unit_id":"fetched-unit","ad_type":"interstitial","presentation":{"open":true,"max_request_count":9},
                "zones":[${zone("admob", "z1" to 1.0)}]}"""),
        )
        // The answer is parsed, stored in the repository, and the unit loads from it.
        AdConfigApi("fetched-unit", controller, null, true, "load", repository).onResponse("http://127.0.0.1/", answer.toString())
        idle()
        assertEquals(listOf("ready z1"), recorder.seen)
        // The repository holds the fetched config: its request cap of 9 comes back.
        assertEquals(9, repository.getOrLoad("fetched-unit", "interstitial", false)!!.presentation()!!.maxRequestCount())
    }
}
