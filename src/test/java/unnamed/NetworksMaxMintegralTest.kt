/*
 * Exercises the AppLovin MAX and Mintegral adapters under Robolectric, once end to end through
 * BannerAdManager with unit configs stored in PreferenceStore, and otherwise by building single ad
 * objects from a hand-made AdRequest2. Each test steers the outcome through static fields on the
 * SDK classes (paidRevenue, bidPrice, failNextLoad), then loads, pumps the main looper with idle()
 * and shows. The shared Events listener turns callbacks into strings, so the assertions check both
 * which callbacks fired and in what order.
 */
package unnamed

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.amazon.device.ads.DTBAdRequest
import com.android.gz.ad.R
import com.applovin.sdk.AppLovinSdk
import com.mbridge.msdk.nativex.view.MBMediaView
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.mbridge.msdk.widget.MBAdChoice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/** The AppLovin MAX (with the APS pre-bid) and Mintegral adapters, reached as the ad core reaches them. */
@RunWith(RobolectricTestRunner::class)
class NetworksMaxMintegralTest {
    private lateinit var activity: Activity
    /**
     * JUnit builds a new test instance for every test method, so this log starts empty in each
     * test.
     */
    private val events = Events()

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        // paidRevenue and bidPrice are static, so without this reset they would carry into later
        // tests run in the same JVM.
        AppLovinSdk.paidRevenue = 0.0
        MBridgeSDKFactory.bidPrice = 0.0
    }

    @Test
    fun gameLoadsShowsAndHearsATapOnAMaxInterstitialAndAMintegralNativeThroughTheCore() {
        // The eCPM asserted below is 4, that is this paid revenue of 0.004 per impression times
        // 1000.
        AppLovinSdk.paidRevenue = 0.004
        val heard = mutableListOf<String>()
        // The interceptor records each core event as path followed by index, and the index is the
        // slot number the manager was called with (7 for MAX, 6 for Mintegral).
        PluginHub.customEventsInterceptor = object : ValueCallbacks {
            override fun onEmpty(path: String, index: Int, key: String) { heard.add("$path $index") }
        }
        val manager = BannerAdManager().also { it.onCreate(activity) }
        val hidden = StringDecoder.decode(byteArrayOf(), byteArrayOf())
        // Maps slots 7 and 6 to the two unit ids in the loaded config; the returned object must be
        // non-null, hence the !!.
        ConfigLoader.loadConfig(activity)!!.put("7_$hidden", "max-unit").put("6_$hidden", "mtg-unit")
        val zone = """{"network":"applovin","adapter":"unnamed.MaxPlatform","params":[{"zone_id":"max-zone","floor_price":1.0}]}"""
        // The unit JSON is stored where the core reads it: an open presentation with a request cap
        // of 100 and the single MAX zone at floor price 1.0.
        PreferenceStore.putValue(fc2.LRU(byteArrayOf(), byteArrayOf()) + "max-unit",
            """{"etag":"e1","data":{"unit_id":"max-unit","ad_type":"interstitial","presentation":{"open":true,"max_request_count":100},"zones":[$zone]}}""")
        // The extras supply the value Mintegral start-up needs; with empty extras initialisation
        // fails with 303, as the init test below shows.
        val mtgZone = """{"network":"mintegral","adapter":"unnamed.MintegralInitAdapter","params":[{"zone_id":"mtg-zone","floor_price":1.0}],"extras":{"":"app-1"}}"""
        PreferenceStore.putValue(fc2.LRU(byteArrayOf(), byteArrayOf()) + "mtg-unit",
            """{"etag":"e1","data":{"unit_id":"mtg-unit","ad_type":"native","presentation":{"open":true,"max_request_count":100},"zones":[$mtgZone]}}""")

        // Loads slot 7; after idle() the interstitial is ready, so asking to show it returns true.
        manager.onBoolean(AppConstants.KEY_LOAD, 7, true, "")
        idle()
        assertEquals(true, manager.getBoolean(AppConstants.KEY_SHOW_INTERSTITIAL, 7, "{}"))
        val decor = activity.window.decorView as android.view.ViewGroup
        // The shown interstitial is the newest child of the decor view, and clicking it is
        // expected to produce the click and then the close.
        decor.getChildAt(decor.childCount - 1).performClick()
        idle()
        assertEquals(listOf("AD_START 7", "AD_IMPRESSION 7", "AD_CLICK 7", "AD_CLOSE 7"), heard)
        assertEquals(4f, SmartWtfManager.getLastEcpm("max-unit"), 1e-6f)

        heard.clear()
        // The native slot is shown with no KEY_LOAD call first; its layout lands in the decor
        // view, so the title view can be found and clicked.
        manager.onBoolean(AppConstants.KEY_SHOW, 6, true, "{}")
        idle()
        decor.findViewById<TextView>(R.id.title)!!.performClick()
        // Only the start and the click are expected for the native slot, with no impression or
        // close between or after them.
        assertEquals(listOf("AD_START 6", "AD_CLICK 6"), heard)
    }

    @Test
    fun maxBannerLoadsAfterTheApsPreBidEvenWhenTheBidFails() {
        // The APS pre-bid runs because the presentation carries a slot id; its failure must not
        // stop the MAX banner from loading.
        DTBAdRequest.failNextLoad()
        val ad = adOf(request("unnamed.MaxPlatform", "banner", slotId = "aps-slot"), "banner")
        ad.load(AdContainer(), activity)
        idle()
        assertTrue(ad.isReady)

        val group = FrameLayout(activity)
        activity.setContentView(group)
        // The banner is attached to the group set as content view, which must then hold exactly
        // one child.
        ad.show(AdContainer().apply { container = group }, activity)
        idle()
        assertEquals(1, group.childCount)
        assertEquals(listOf("loaded", "shown"), events.log)
    }

    @Test
    fun maxAppOpenFailsOnceHarmlesslyThenLoadsAgainAndShows() {
        // The first MAX load fails with code 204; the log shows a successful load follows with no
        // second call to load, and the show runs through to close.
        AppLovinSdk.failNextLoad()
        val ad = adOf(request("unnamed.MaxPlatform", "splash"), "splash")
        ad.load(AdContainer(), activity)
        idle()
        ad.show(AdContainer(), activity)
        idle()
        assertEquals(listOf("failed:204", "loaded", "shown", "closed"), events.log)
    }

    @Test
    fun mintegralInitNeedsItsKeysAndAnswersEveryWaitingZone() {
        // ProviderCache builds the platform from the adapter class name carried in the request.
        val platform = ProviderCache().getOrCreateProvider(request("unnamed.MintegralInitAdapter", "native"))!!
        assertTrue(platform is MintegralInitAdapter)
        var missing: InitResult? = null
        // Empty extras lack the value Mintegral needs, so initialize answers at once with error
        // 303.
        platform.initialize(activity, request("unnamed.MintegralInitAdapter", "native", extras = emptyMap()), { missing = it })
        assertEquals(303, missing?.error?.code)

        var done: InitResult? = null
        // The default extras from request() let initialize finish without an error.
        platform.initialize(activity, request("unnamed.MintegralInitAdapter", "native"), { done = it })
        assertTrue(done != null && done!!.error == null)

        // two units naming the same zone both wait for the start-up
        val heard = mutableListOf<String>()
        // Forcing the initializing state makes the next initialize calls queue their callbacks
        // instead of answering, until dispatchPendingCallbacks answers them in arrival order.
        platform.initState().set(BaseAdPlatform.initializingState())
        listOf("native", "banner").forEach { type ->
            platform.initialize(activity, config(request("unnamed.MintegralInitAdapter", type), type).initRequest) { heard += type }
        }
        (platform as MintegralInitAdapter).dispatchPendingCallbacks()
        assertEquals(listOf("native", "banner"), heard)
    }

    @Test
    fun mintegralBiddingBannerTakesTheBidPriceShowsAndSendsTheLossNotice() {
        // A bid price of 2.5 per mille becomes revenue 2.5 / 1000 = 0.0025 for the single
        // impression.
        MBridgeSDKFactory.bidPrice = 2.5
        val ad = BidBannerAd(config(request("unnamed.MintegralInitAdapter", "banner", bidding = true), "banner"), "zone-1", MintegralInitAdapter())
        ad.setAdListener(events)
        ad.load(AdContainer(), activity)
        idle()
        assertTrue(ad.isReady)
        assertEquals(0.0025, ad.revenue, 1e-9)

        val group = FrameLayout(activity)
        activity.setContentView(group)
        ad.show(AdContainer().apply { container = group }, activity)
        idle()
        assertEquals(listOf("loaded", "shown"), events.log)
        // Showing marks the bid a win; onBidderFail with no winner then rewrites the notice as a
        // loss with reason 102.
        assertEquals("win", ad.bidResponsed?.notice)
        ad.onBidderFail(ad, null)
        assertEquals("loss:102", ad.bidResponsed?.notice)
    }

    @Test
    fun mintegralInterstitialReportsItsIncomeWhenShown() {
        // Income is reported at show time: the eCPM stored under the ad's unitUUID equals the bid
        // price of 3.0.
        MBridgeSDKFactory.bidPrice = 3.0
        val ad = BidInterstitialAd(config(request("unnamed.MintegralInitAdapter", "interstitial", bidding = true), "interstitial"), "zone-1", MintegralInitAdapter())
        ad.setAdListener(events)
        ad.load(AdContainer(), activity)
        idle()
        ad.show(AdContainer(), activity)
        idle()
        assertEquals(listOf("loaded", "shown", "closed"), events.log)
        assertEquals(3f, SmartWtfManager.getLastEcpm(ad.unitUUID), 1e-6f)
    }

    @Test
    fun mintegralNativeBindsItsCampaignIntoTheHostLayout() {
        val ad = BidNativeAd(config(request("unnamed.MintegralInitAdapter", "native"), "native"), "zone-1", MintegralInitAdapter())
        ad.setAdListener(events)
        ad.load(AdContainer(), activity)
        idle()
        assertTrue(ad.isReady)

        val group = FrameLayout(activity)
        // The host layout offers the views the binder looks up by id: image, media view, ad
        // choice, call-to-action button and title.
        listOf(
            ImageView(activity).apply { id = R.id.imageView }, MBMediaView(activity).apply { id = R.id.mvMediaView },
            MBAdChoice(activity).apply { id = R.id.mvAdChoice }, Button(activity).apply { id = R.id.mvCta },
            TextView(activity).apply { id = R.id.title },
        ).forEach { group.addView(it) }
        val container = AdContainer().apply { container = group; layoutId = android.R.layout.two_line_list_item }
        // initPlacement binds the campaign into those views, filling the title and button text,
        // and fires no show event, so the log still holds only the load.
        assertTrue(ad.initPlacement(container, activity))
        assertEquals("Placeholder", group.findViewById<TextView>(R.id.title)!!.text.toString())
        assertEquals("Install", group.findViewById<Button>(R.id.mvCta)!!.text.toString())
        assertEquals(listOf("loaded"), events.log)
    }

    @Test
    fun mintegralSplashIsReadyOnceLoadedAndLeavesNoViewWhenDismissed() {
        val ad = MintegralSplashAd(config(request("unnamed.MintegralInitAdapter", "splash"), "splash"), "zone-1", MintegralInitAdapter())
        ad.setAdListener(events)
        ad.load(AdContainer(), activity)
        idle()
        assertTrue(ad.isReady)

        val decor = activity.window.decorView as android.view.ViewGroup
        val before = decor.childCount
        // Showing adds the splash view to the decor view at once; once the looper runs, the
        // dismissal removes it again and the close is reported.
        ad.show(AdContainer(), activity)
        assertEquals(before + 1, decor.childCount)
        idle()
        assertEquals(before, decor.childCount)
        assertEquals(listOf("loaded", "shown", "closed"), events.log)
    }

    @Test
    fun mintegralLoadFailureReachesTheListener() {
        // A failed Mintegral load reaches the listener with code -1, leaves the ad not ready and
        // sets no bid response.
        MBridgeSDKFactory.failNextLoad()
        val ad = BidInterstitialAd(config(request("unnamed.MintegralInitAdapter", "interstitial"), "interstitial"), "zone-1", MintegralInitAdapter())
        ad.setAdListener(events)
        ad.load(AdContainer(), activity)
        idle()
        assertFalse(ad.isReady)
        assertEquals(listOf("failed:-1"), events.log)
        assertNull(ad.bidResponsed)
    }

    /**
     * Builds the ad the way the core does, through ProviderCache and the platform's getOrCreateAd,
     * and attaches the shared listener.
     */
    private fun adOf(request: AdRequest2, adType: String): AbstractBannerAd {
        val platform = ProviderCache().getOrCreateProvider(request)!!
        return platform.getOrCreateAd(config(request, adType))!!.also { it.setAdListener(events) }
    }

    /**
     * Uses the request's first source and a unit id of unit- followed by the ad type.
     */
    private fun config(request: AdRequest2, adType: String) = AdConfig(request, request.sources[0], "unit-$adType", adType)

    private fun request(
        adapter: String,
        adType: String,
        slotId: String = "",
        bidding: Boolean = false,
        extras: Map<String, String> = mapOf("" to "placement-1"),
    ): AdRequest2 {
        // Every presentation field is fixed except the slot id, which the MAX banner test sets to
        // bring in the APS pre-bid.
        val presentation = AdPresentation(true, 0, 0, 0, false, false, false, false, false, false, slotId, "")
        // The request joins adapter and ad type in its first field, carries one zone, zone-1 at
        // floor 1.0, and takes bidding or waterfall mode from the flag.
        return AdRequest2(
            adapter + adType, "network", "platform", "name", adapter, if (bidding) "bidding" else "waterfall", null,
            mutableListOf(BasicParam("zone-1", 1.0)), presentation, extras, adType,
        )
    }

    /**
     * Three rounds of pumping the main looper with 20 ms pauses, so callbacks that post further
     * work, or that arrive from other threads, have landed before the asserts run.
     */
    private fun idle() = repeat(3) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }

    /**
     * Records the callbacks the tests assert on as short strings; failures carry their error code,
     * and video and reward callbacks are ignored.
     */
    private class Events : AdSourceListener {
        val log = mutableListOf<String>()
        override fun onLoadSuccess(source: AdSource) { log += "loaded" }
        override fun onLoadFailed(event: AdEvent, error: AdError2) { log += "failed:${error.code}" }
        override fun onShowSuccess(event: AdEvent, params: Map<String, Any?>) { log += "shown" }
        override fun onShowFailed(event: AdEvent, error: AdError2) { log += "showFailed:${error.code}" }
        override fun onWaterfallEnd() { log += "end" }
        override fun onVideoStarted(event: AdEvent) {}
        override fun onVideoComplete(event: AdEvent) {}
        override fun onRewarded(event: AdEvent) {}
        override fun onAdClosed(event: AdEvent) { log += "closed" }
        override fun onAdClicked(event: AdEvent) { log += "clicked" }
    }
}
