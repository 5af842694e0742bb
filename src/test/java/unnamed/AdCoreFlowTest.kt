/*
 * Robolectric tests of the ad flow between the game's calls and the networks. Each test drives
 * BannerAdManager through onBoolean with a key, or builds the loaders and ads directly. It then
 * checks what reaches the game through the events interceptor, or what a listener hears. Unit
 * configs are written where a fetch stores them, so the loads read them from storage. idle runs
 * the main looper in a few rounds with short sleeps, so work posted from other threads also gets
 * done.
 */
package unnamed

import android.app.Activity
import android.os.Looper
import java.lang.ref.WeakReference
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The ad core's flow between the game's calls and the networks: start-up, time-out, order, failures heard. */
@RunWith(RobolectricTestRunner::class)
class AdCoreFlowTest {
    private lateinit var activity: Activity
    private lateinit var manager: BannerAdManager
    /**
     * Every event the game receives, recorded as "<path> <index>".
     */
    private val events = mutableListOf<String>()

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // onCreate gives the manager the activity before any game call is made.
        manager = BannerAdManager().also { it.onCreate(activity) }
        // Events meant for the game land in events through this interceptor.
        PluginHub.customEventsInterceptor = object : ValueCallbacks {
            override fun onEmpty(path: String, index: Int, key: String) { events.add("$path $index") }
        }
    }

    /**
     * Three rounds of main-looper idle with a 20 ms pause each, so callbacks posted late from
     * background work are also run.
     */
    private fun idle() = repeat(3) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }

    /**
     * One zone's JSON: the network, the platform, the adapter class and the extras, plus one
     * params entry for each zone id with its floor price.
     */
    private fun zone(network: String, adapter: String, vararg zones: Pair<String, Double>, platform: String = "", extras: String = "{}") =
        """{"network":"$network","platform":"$platform","adapter":"$adapter","extras":$extras,
           "params":[${zones.joinToString(",") { """{"zone_id":"${it.first}","floor_price":${it.second}}""" }}]}"""

    /** The game's key names [unitId] in the app config; the unit's config is stored as the fetch stores it. */
    private fun unit(key: Int, unitId: String, zone: String) {
        // The app config maps the game's key to the unit id, under the key followed by "_" and a
        // decoded type name.
        ConfigLoader.loadConfig(activity)!!.put("${key}_" + StringDecoder.decode(byteArrayOf(), byteArrayOf()), unitId)
        // The unit's config is open, with a request cap of 100, and is stored under a decoded
        // prefix followed by the unit id.
        PreferenceStore.putValue(fc2.LRU(byteArrayOf(), byteArrayOf()) + unitId, """{"etag":"e1","data":{"unit_id":"$unitId","ad_type":"interstitial",
            "presentation":{"open":true,"max_request_count":100},"zones":[$zone]}}""")
    }

    @Test
    fun unitsWaitingTogetherForTheirNetworkAllLoadAndItStartsOnce() {
        unit(5, "admob-5", zone("admob", "unnamed.AdmobMediationAdapter", "z5" to 1.0))
        unit(6, "admob-6", zone("admob", "unnamed.AdmobMediationAdapter", "z6" to 1.0))
        // Two units of the same network are loaded back to back; the test expects each to start
        // once the network is ready.
        manager.onBoolean(AppConstants.KEY_LOAD, 5, true, "")
        manager.onBoolean(AppConstants.KEY_LOAD, 6, true, "")
        idle()
        assertEquals(listOf("AD_START 5", "AD_START 6"), events)

        // The AdMob adapter instance the cache holds, looked up by a request that names only its
        // adapter class.
        val platform = AdapterCache.lazyInstance.value.findAdapter(activity, AdRequest2(
            "", "", "", "", "unnamed.AdmobMediationAdapter", "", null, mutableListOf(), null, emptyMap(), ""))!!
        unit(7, "admob-7", zone("admob", "unnamed.AdmobMediationAdapter", "z7" to 1.0))
        // A third unit loaded after start-up finds the platform already initialized and starts as
        // well.
        manager.onBoolean(AppConstants.KEY_LOAD, 7, true, "")
        assertEquals(BaseAdPlatform.initializedState(), platform.initState().get())
        idle()
        assertEquals(listOf("AD_START 5", "AD_START 6", "AD_START 7"), events)
    }

    @Test
    fun aZoneThatNeverAnswersFailsAfterItsTimeAndTheNextZoneLoads() {
        unit(5, "slow-unit", zone("applovin", PlaceholderAdPlatform::class.java.name, "slow" to 5.0, "quick" to 1.0))
        // The placeholder holds back its next load, so the slow zone, tried first for its higher
        // floor, never answers.
        PlaceholderAdPlatform.holdNextLoad = true
        manager.onBoolean(AppConstants.KEY_LOAD, 5, true, "")
        idle()
        // Before the timeout has run out, nothing has started.
        assertEquals(emptyList<String>(), events)
        // Waiting out the whole load timeout fails the slow zone; the quick zone then loads and
        // the unit starts.
        Thread.sleep(WaterfallAdSource.LOAD_TIMEOUT_MILLIS)
        idle()
        assertEquals(listOf("AD_START 5"), events)
    }

    @Test
    fun theSmartListLoadsTheHighestFloorFirst() {
        val holder = CallbackHolder("order-unit", "interstitial", "", AdContainer(), WeakReference(activity), null)
        val source = PrimaryLoaderFactory().create(holder) as AdCacheSource
        val config = """{"data":{"unit_id":"order-unit","ad_type":"interstitial","zones":[${
            zone("bigo", PlaceholderAdPlatform::class.java.name, "low" to 1.0, "high" to 4.0, "mid" to 2.0, platform = "bigo")}]}}"""
        // Sources from the first zone request of the parsed config, in the order the floors were
        // listed: low, high, mid.
        val ads = source.getSourcesFor("interstitial", "order-unit", AdInfoParser.parseAdInfoAndTrack(config, "order-unit")!!.zones()[0])
        SmartWtfUnitLoader("order-unit", source, holder).load("", null, SmartWtfLoadTracker("order-unit"), ads)
        idle()
        // Only the second source, the one with floor 4.0, is ready: the smart list loads the
        // highest floor first and stops once it succeeds.
        assertEquals(listOf(false, true, false), ads.map { it.isReady })
    }

    @Test
    fun loadsWithoutTheContextTheyNeedFailAndAreHeard() {
        val heard = mutableListOf<String>()
        // A proxy listener that records the name of each method called on it and returns null.
        val listener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AdSourceListener::class.java)) { _, method, _ ->
            heard.add(method.name)
            null
        } as AdSourceListener
        val config = """{"data":{"unit_id":"fail-unit","ad_type":"splash","zones":[${
            zone("mintegral", "unnamed.MintegralInitAdapter", "fail-zone" to 1.0, extras = """{"":"app-1"}""")}]}}"""
        val request = AdInfoParser.parseAdInfoAndTrack(config, "fail-unit")!!.zones()[0]
        val adConfig = AdConfig(request, request.params()[0], "fail-unit", "splash")
        val splash = MintegralSplashAd(adConfig, "fail-zone", MintegralInitAdapter()).also { it.setAdListener(listener) }
        val appOpen = AppOpenAdManager(adConfig, "fail-zone", AdmobMediationAdapter()).also { it.setAdListener(listener) }
        // The splash ad gets the application context and the app-open ad gets none; the test
        // expects each load to fail and report onLoadFailed once.
        splash.load(AdContainer(), activity.applicationContext)
        appOpen.load(AdContainer(), null)
        idle()
        assertEquals(listOf("onLoadFailed", "onLoadFailed"), heard)
        // Neither ad may stay marked as loading after its failure.
        assertFalse(splash.loadingFlag.get() || appOpen.loadingFlag.get())
    }
}
