/*
 * Drives BannerAdView and BannerAdManager under Robolectric and records each ad event the hub's
 * interceptor sees as "path index". The AppLovin and Bigo SDK classes are told to fail their next
 * load where a test needs it. Units are written to PreferenceStore in the fetched config's JSON
 * shape before any load, and they can also be linked to a game key through the app config. Each
 * step that posts work is followed by idle(), and the event list is then compared in order.
 */
package unnamed

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sg.bigo.ads.BigoAdSdk

/** A banner's hide, show again and destroy, and the retry and release of the ads, as the game's calls reach them. */
@RunWith(RobolectricTestRunner::class)
class BannerLifeTest {
    private lateinit var activity: Activity
    /**
     * Every event heard during a test, in order, as path and reporter index.
     */
    private val events = mutableListOf<String>()

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Routes every onEmpty event into the list, replacing whatever interceptor an earlier test
        // left on the hub.
        PluginHub.customEventsInterceptor = object : ValueCallbacks {
            override fun onEmpty(path: String, index: Int, key: String) { events.add("$path $index") }
        }
    }

    /**
     * Three rounds of looper draining, each with a 20 ms sleep, let work that hops between
     * background threads and the main thread settle.
     */
    private fun idle() = repeat(3) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }

    /** Stores a unit's config as the fetch stores it, and names it in the app config under [key] when given. */
    private fun storeUnit(unitId: String, adType: String, network: String, adapter: String, zoneId: String, key: Int? = null) {
        // The app config entry is named by the key number, an underscore and the StringDecoder
        // result, and its value is the unit id.
        if (key != null) ConfigLoader.loadConfig(activity)!!.put("${key}_" + StringDecoder.decode(byteArrayOf(), byteArrayOf()), unitId)
        // The store key is the fc2.LRU result followed by the unit id. The value mirrors a fetched
        // config: an etag, then the unit's type, its presentation limits and one zone naming the
        // network, adapter class and zone id.
        PreferenceStore.putValue(fc2.LRU(byteArrayOf(), byteArrayOf()) + unitId,
            """{"etag":"e1","data":{"unit_id":"$unitId","ad_type":"$adType","presentation":{"open":true,"max_request_count":100},
               "zones":[{"network":"$network","adapter":"$adapter","params":[{"zone_id":"$zoneId","floor_price":1.0}],"extras":{}}]}}""")
    }

    @Test
    fun aShownBannerHidesShowsAgainAndIsDestroyedWhileCallsWithoutABannerChangeNothing() {
        storeUnit("max-banner", "banner", "applovin", "unnamed.MaxPlatform", "max-b")
        // Reporter index 4 is what the recorded events carry, as in "AD_START 4".
        val banner = BannerAdView(activity, "max-banner").apply { setReporter(AdEventReporter(4)) }
        banner.load()
        idle()
        val group = FrameLayout(activity).also { activity.setContentView(it) }
        // Returns true here because load() finished before; the ad view then sits inside a
        // FrameLayout added to the group.
        assertTrue(banner.tryShowIn(group, AdData()))
        idle()
        // The view tree is group, then a wrapper FrameLayout, then the MaxAdView; these casts fail
        // if that layout changes.
        val adView = (group.getChildAt(0) as FrameLayout).getChildAt(0) as MaxAdView
        assertEquals(listOf("AD_START 4", "AD_IMPRESSION 4"), events)

        // hide and resume act on the group's visibility, which is what the asserts read.
        banner.hide()
        assertEquals(View.INVISIBLE, group.visibility)
        banner.resume(AdData().setData("""{"scene":"menu"}"""))
        assertEquals(View.VISIBLE, group.visibility)
        // pause accepts null data. destroy then removes the wrapper from the group, empties the ad
        // view and reports one AD_CLOSE.
        banner.pause(null)
        banner.destroy()
        assertEquals(0, group.childCount)
        assertEquals(0, adView.childCount)
        assertEquals(listOf("AD_START 4", "AD_IMPRESSION 4", "AD_CLOSE 4"), events)

        // The game's banner calls on a key with a unit that never showed a banner, and on a key without a unit
        val manager = BannerAdManager().also { it.onCreate(activity) }
        // Key 5 has a stored unit but never showed a banner, and key 6 has no unit. With "{}",
        // text that is not JSON, or null as data, neither key may add an event.
        storeUnit("max-banner-2", "banner", "applovin", "unnamed.MaxPlatform", "max-b2", key = 5)
        for (key in listOf(5, 6)) {
            manager.onBoolean(AppConstants.KEY_BANNER_VISIBLE, key, false, "{}")
            manager.onBoolean(AppConstants.KEY_BANNER_VISIBLE, key, true, "not json")
            manager.onBoolean(AppConstants.KEY_DESTROY_BANNER, key, true, null)
        }
        idle()
        // Only the three events from the first banner are still in the list.
        assertEquals(3, events.size)
    }

    @Test
    fun aFailedLoadIsRetriedWhenTheAdAllowsItAndAClosedAdIsReleased() {
        val manager = BannerAdManager().also { it.onCreate(activity) }
        // A splash unit under key 3 goes through the same manager and is expected to load as an
        // interstitial on MaxPlatform.
        storeUnit("max-splash", "splash", "applovin", "unnamed.MaxPlatform", "max-s", key = 3)
        // The first load fails and MaxPlatform retries it, so after idle one ad is held and only
        // AD_START has been reported.
        AppLovinSdk.failNextLoad()
        manager.onBoolean(AppConstants.KEY_LOAD, 3, true, "")
        idle()
        assertEquals(listOf("AD_START 3"), events)

        // findAdapter is given a request that names only the adapter class; every other field is
        // left empty.
        val max = AdapterCache.lazyInstance.value.findAdapter(activity, AdRequest2("", "", "", "", "unnamed.MaxPlatform", "", null, mutableListOf(), null, emptyMap(), ""))!!
        assertEquals(1, max.interstitialAds["max-splash"]!!.size)
        // Showing plays the ad through to its close, and the closed ad is then removed from the
        // adapter's list for this unit.
        manager.getBoolean(AppConstants.KEY_SHOW_INTERSTITIAL, 3, "{}")
        idle()
        assertEquals(listOf("AD_START 3", "AD_IMPRESSION 3", "AD_CLOSE 3"), events)
        assertEquals(0, max.interstitialAds["max-splash"]!!.size)

        // Bigo does not allow a retry: its failed load stays failed
        storeUnit("bigo-unit", "interstitial", "bigo", "unnamed.BigoInitAdapter", "bigo-slot", key = 8)
        BigoAdSdk.failNextLoad()
        manager.onBoolean(AppConstants.KEY_LOAD, 8, true, "")
        idle()
        // The failed Bigo load leaves key 8 not ready and adds no event, so the count stays at
        // three.
        assertEquals(false, manager.getBoolean(AppConstants.KEY_IS_READY, 8, ""))
        assertEquals(3, events.size)
    }
}
