/*
 * Drives each ad adapter through load, show and teardown under Robolectric and records its
 * listener callbacks in order. Each test can then assert an exact sequence such as loaded, shown,
 * clicked, closed. Ads come either from the core's ProviderCache or are built directly on a
 * platform, with helpers making the one-zone AdRequest2 and AdConfig. Work the SDKs post is
 * settled by idling the main looper a few times with short sleeps. The paid value and bid prices
 * set on the SDK classes are static, so tearDown puts them back to zero after every test.
 */
package unnamed

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.android.gz.ad.R
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.google.android.gms.ads.MobileAds
import java.time.Duration
import org.json.JSONObject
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
import sg.bigo.ads.BigoAdSdk

/** The AdMob, Pangle and Bigo adapters as the ad core drives them: platform lookup, load, show and their events. */
@RunWith(RobolectricTestRunner::class)
class NetworkAdaptersTest {
    private lateinit var activity: Activity
    /**
     * JUnit makes a new instance for each test, so seen starts empty every time.
     */
    private val events = Events()

    @Before
    fun setUp() {
        // A plain Activity gives the content view that full-screen ads add to and that banner
        // groups are placed in.
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        MobileAds.setPaidValueMicros(0)
        PAGSdk.setBidPrice(0.0)
        BigoAdSdk.setBidPrice(0.0)
    }

    @Test
    fun admobBannerIsFoundByTheCoreLoadsShowsEarnsAndCloses() {
        // With no ad type in the request, the core makes an AdmobBannerAd.
        val ad = adFromCore(request("admob", "unnamed.AdmobMediationAdapter", "zone-b"))
        assertTrue(ad is AdmobBannerAd)
        loadAndIdle(ad)
        assertEquals(listOf("loaded"), events.seen)

        MobileAds.setPaidValueMicros(2_500_000)
        val group = FrameLayout(activity).also { content().addView(it) }
        ad.show(AdContainer().apply { setContainer(group) }, activity)
        // 2,500,000 micros of paid value is a revenue of 2.5, and ecpm is revenue × 1000 = 2500.
        assertEquals(2.5, ad.revenue, 1e-9)
        assertEquals(2500.0, ad.ecpm, 1e-9)
        // the banner's frame holds the AdView, whose child is the creative
        (((group.getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(0)).performClick()
        (ad as AdmobBannerAd).cleanAd(false)
        // cleanAd(false) takes the banner down, which reports closed and leaves group empty.
        assertEquals(listOf("loaded", "shown", "clicked", "closed"), events.seen)
        assertEquals(0, group.childCount)
    }

    @Test
    fun admobLoadWithAnEmptyUnitIdFailsHarmlessly() {
        // An empty unit id fails the load with code 3 and leaves the ad not ready.
        val ad = adFromCore(request("admob", "unnamed.AdmobMediationAdapter", ""))
        loadAndIdle(ad)
        assertEquals(listOf("loadFailed 3"), events.seen)
        assertFalse(ad.isReady)
    }

    @Test
    fun admobInterstitialShowsOverTheActivityAndReportsClickAndClose() {
        // Built directly on the AdMob platform from the cache, with no format chosen by the core.
        val ad = AdmobInterstitialAd(config(request("admob", "unnamed.AdmobMediationAdapter", "zone-i")), "zone-i", admob())
        ad.setAdListener(events)
        loadAndIdle(ad)
        MobileAds.setPaidValueMicros(1_000_000)
        ad.show(AdContainer(), activity)
        // The interstitial adds its view last to the activity's content; clicking it reports a
        // click and closes the ad.
        lastContentChild().performClick()
        idle()
        assertEquals(listOf("loaded", "shown", "clicked", "closed"), events.seen)
        // 1,000,000 micros gives 1.0, and once closed the ad is no longer ready.
        assertEquals(1.0, ad.revenue, 1e-9)
        assertFalse(ad.isReady)
    }

    @Test
    fun admobRewardedGrantsTheRewardBeforeItCloses() {
        val ad = AdmobRewardedAd(config(request("admob", "unnamed.AdmobMediationAdapter", "zone-r")), "zone-r", admob())
        ad.setAdListener(events)
        loadAndIdle(ad)
        ad.show(AdContainer(), activity)
        idle()
        // rewarded and completed arrive before closed.
        assertEquals(listOf("loaded", "shown", "rewarded", "completed", "closed"), events.seen)
    }

    @Test
    fun admobAppOpenShowsOnlyWithinFourHoursOfItsLoad() {
        val platform = admob()
        val ad = AppOpenAdManager(config(request("admob", "unnamed.AdmobMediationAdapter", "zone-o")), "zone-o", platform)
        ad.setAdListener(events)
        loadAndIdle(ad)
        ad.show(AdContainer(), activity)
        idle()
        assertEquals(listOf("loaded", "shown", "closed"), events.seen)

        val stale = AppOpenAdManager(config(request("admob", "unnamed.AdmobMediationAdapter", "zone-o2")), "zone-o2", platform)
        val staleEvents = Events()
        stale.setAdListener(staleEvents)
        loadAndIdle(stale)
        // Moving the load time 5 hours back puts it past the 4-hour window, so show reports 307
        // instead of showing.
        stale.setLoadTime(System.currentTimeMillis() - 5 * 60 * 60 * 1000L)
        stale.show(AdContainer(), activity)
        assertEquals(listOf("loaded", "showFailed 307"), staleEvents.seen)
    }

    @Test
    fun pangleNeedsAnAppIdToInitialise() {
        // The request has no extras and so no app id, and loading fails with 303.
        val ad = AppOpenAdAdapter(config(request("pangle", "unnamed.PangleInitializer", "slot-p")), "slot-p", PangleInitializer())
        ad.setAdListener(events)
        loadAndIdle(ad)
        assertEquals(listOf("loadFailed 303"), events.seen)
    }

    @Test
    fun pangleAppOpenWinsItsBidShowsAndIsDismissed() {
        // A bid price of 4.0 lets this ad win, so showing it sends a win notice.
        PAGSdk.setBidPrice(4.0)
        val ad = pangleAppOpen("slot-p")
        loadAndIdle(ad)
        ad.show(AdContainer(), activity)
        lastContentChild().performClick()
        idle()
        assertEquals(listOf("loaded", "shown", "clicked", "closed"), events.seen)
        assertTrue(ad.appOpenAd!!.lastBidNotice!!.startsWith("win "))
    }

    @Test
    fun pangleLossNoticeCarriesTheWinnersPriceAndAFailedReloadOfAReadyAdIsAShowError() {
        val ad = pangleAppOpen("slot-p")
        loadAndIdle(ad)
        // The winner's revenue is 0.007 and its ecpm 7.0; the loss notice starts with that 7.0.
        val winner = pangleAppOpen("slot-w").apply { setRevenue(0.007, 7.0) }
        ad.notifyLoss(winner, null)
        assertTrue(ad.appOpenAd!!.lastBidNotice!!.startsWith("loss 7.0 "))

        // the error mapping: a failure while an ad is ready is reported as a show error, otherwise as a load failure
        PAGSdk.failNextLoad()
        // ad still holds its loaded ad, so this failure becomes the showFailed entry.
        ad.doLoadAd(activity)
        idle()
        val fresh = pangleAppOpen("slot-f")
        PAGSdk.failNextLoad()
        // fresh has never loaded, so the same failure becomes loadFailed.
        fresh.doLoadAd(activity)
        idle()
        assertEquals(listOf("loaded", "showFailed 20001", "loadFailed 20001"), events.seen)
    }

    @Test
    fun admobNativeFillsTheNativeLayoutEarnsAndCloses() {
        val ad = AdmobNativeAd(config(request("admob", "unnamed.AdmobMediationAdapter", "zone-n")), "zone-n", admob())
        ad.setAdListener(events)
        loadAndIdle(ad)
        MobileAds.setPaidValueMicros(1_500_000)
        val group = FrameLayout(activity).also { content().addView(it) }
        // layoutId selects the native layout whose title and mvCta views the ad fills and listens
        // on.
        assertTrue(ad.initPlacement(AdContainer().apply { setContainer(group); layoutId = R.layout.native_ad }, activity))
        assertEquals("Placeholder", group.findViewById<TextView>(R.id.title)!!.text.toString())
        group.findViewById<Button>(R.id.mvCta)!!.performClick()
        ad.cleanAd(false)
        assertEquals(listOf("loaded", "shown", "clicked", "closed"), events.seen)
        assertEquals(1.5, ad.revenue, 1e-9)
        assertEquals(0, group.childCount)
    }

    @Test
    fun gameLoadsAndShowsAPangleUnitThroughTheCore() {
        // Collects the events the core passes to the game as "path index".
        val heard = mutableListOf<String>()
        PluginHub.customEventsInterceptor = object : ValueCallbacks {
            override fun onEmpty(path: String, index: Int, key: String) { heard.add("$path $index") }
        }
        // BannerAdManager is set up on this activity as the game's entry point.
        val manager = BannerAdManager().also { it.onCreate(activity) }
        // Registers unit pangle-unit under "4_" plus a decoded name; the load call for index 4
        // below depends on this entry.
        ConfigLoader.loadConfig(activity)!!.put("4_" + StringDecoder.decode(byteArrayOf(), byteArrayOf()), "pangle-unit")
        // One Pangle zone with floor 1.0; its extras carry app-1 under the decoded name, the app
        // id Pangle needs to initialise.
        val zone = JSONObject("""{"network":"pangle","adapter":"unnamed.PangleInitializer","params":[{"zone_id":"slot-g","floor_price":1.0}]}""")
            .put("extras", JSONObject().put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), "app-1"))
        // Stores the unit's settings under a key made by fc2.LRU followed by the unit name:
        // rewarded type, open, up to 100 requests, and the zone above.
        PreferenceStore.putValue(fc2.LRU(byteArrayOf(), byteArrayOf()) + "pangle-unit",
            """{"etag":"e1","data":{"unit_id":"pangle-unit","ad_type":"rewarded","presentation":{"open":true,"max_request_count":100},"zones":[$zone]}}""")

        // KEY_LOAD for index 4 starts loading the unit registered above.
        manager.onBoolean(AppConstants.KEY_LOAD, 4, true, "")
        idle()
        // Once loaded, the show call returns true; the game then hears start, impression and close
        // for index 4.
        assertEquals(true, manager.getBoolean(AppConstants.KEY_SHOW_INTERSTITIAL, 4, "{}"))
        idle()
        assertEquals(listOf("AD_START 4", "AD_IMPRESSION 4", "AD_CLOSE 4"), heard)
    }

    @Test
    fun pangleRewardedGrantsItsRewardBeforeItCloses() {
        val ad = pangle("slot-r") { c, id, p -> PangleRewardedAd(c, id, p) }
        loadAndIdle(ad)
        ad.show(AdContainer(), activity)
        idle()
        assertEquals(listOf("loaded", "shown", "rewarded", "completed", "closed"), events.seen)
        // The reward comes before the close, and showing sends the win notice.
        assertTrue(ad.rewardedAd!!.lastBidNotice!!.startsWith("win "))
    }

    @Test
    fun pangleInterstitialOpensOverTheActivityAndAnEmptySlotFailsHarmlessly() {
        val ad = pangle("slot-i") { c, id, p -> PangleInterstitialAd(c, id, p) }
        loadAndIdle(ad)
        ad.show(AdContainer(), activity)
        lastContentChild().performClick()
        idle()
        // An empty slot fails with 20001 and adds only loadFailed to the same recorder.
        loadAndIdle(pangle("") { c, id, p -> PangleInterstitialAd(c, id, p) })
        assertEquals(listOf("loaded", "shown", "clicked", "closed", "loadFailed 20001"), events.seen)
    }

    @Test
    fun pangleBannerShowsInItsGroupAndClosesWhenTakenDown() {
        val ad = pangle("slot-b") { c, id, p -> PangleBannerAd(c, id, p) }
        loadAndIdle(ad)
        val group = FrameLayout(activity).also { content().addView(it) }
        // initPlacement puts the banner into group; the creative sits two levels below the group's
        // first child.
        assertTrue(ad.initPlacement(AdContainer().apply { setContainer(group) }, activity))
        ((group.getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(0).performClick()
        ad.cleanAd(false)
        assertEquals(listOf("loaded", "shown", "clicked", "closed"), events.seen)
        assertEquals(0, group.childCount)
    }

    @Test
    fun pangleNativeFillsTheNativeLayoutAndClosesWhenTakenDown() {
        val ad = pangle("slot-n") { c, id, p -> PangleNativeAd(c, id, p) }
        loadAndIdle(ad)
        val group = FrameLayout(activity).also { content().addView(it) }
        assertTrue(ad.initPlacement(AdContainer().apply { setContainer(group); layoutId = R.layout.native_ad }, activity))
        // Pangle's native ad fills mvCta with "Install", and a click on the title counts as a
        // click.
        assertEquals("Install", group.findViewById<Button>(R.id.mvCta)!!.text.toString())
        group.findViewById<TextView>(R.id.title)!!.performClick()
        ad.cleanAd(false)
        assertEquals(listOf("loaded", "shown", "clicked", "closed"), events.seen)
        assertEquals(0, group.childCount)
    }

    @Test
    fun bigoInterstitialIsFoundByTheCoreAndSendsItsWinNoticeWhenShown() {
        BigoAdSdk.setBidPrice(3.0)
        // Floor 1.5 and bid 3.0, with the interstitial ad type chosen by the core.
        val ad = adFromCore(request("bigo", "unnamed.BigoInitAdapter", "slot-b", floor = 1.5, adType = "interstitial"))
        assertTrue(ad is BigoInterstitialAdapter)
        loadAndIdle(ad)
        // ecpm follows the bid price of 3.0.
        assertEquals(3.0, ad.ecpm, 1e-9)
        ad.show(AdContainer(), activity)
        lastContentChild().performClick()
        idle()
        assertEquals(listOf("loaded", "shown", "clicked", "closed"), events.seen)
        // The win notice carries the price 3.0 and the floor 1.5.
        assertEquals("win 3.0 1.5", (ad as BigoInterstitialAdapter).getAd()!!.bid.lastNotice)
    }

    @Test
    fun bigoSplashShowsInAFullWindowContainerAndClosesIt() {
        val ad = adFromCore(request("bigo", "unnamed.BigoInitAdapter", "slot-s", adType = "splash")) as BigoSplashAd
        loadAndIdle(ad)
        ad.show(AdContainer(), activity)
        val decor = activity.window.decorView as ViewGroup
        // The splash puts its own container straight into the decor view, and it is detached again
        // once the splash closes.
        assertTrue(ad.mContainer!!.parent === decor)
        idle()
        assertEquals(listOf("loaded", "shown", "closed"), events.seen)
        assertNull(ad.mContainer!!.parent)
    }

    @Test
    fun anExpiredBigoAdIsNotReadyNorShownAndALoserHearsTheWinner() {
        val ad = adFromCore(request("bigo", "unnamed.BigoInitAdapter", "slot-e", adType = "interstitial")) as BigoInterstitialAdapter
        loadAndIdle(ad)
        assertTrue(ad.isReady)
        // The winner's revenue is 0.009 and its ecpm 9.0, which the loss notice starts with.
        ad.notifyLoss(BigoInterstitialAdapter(config(request("bigo", "unnamed.BigoInitAdapter", "slot-w")), "slot-w", BigoInitAdapter())
            .apply { setRevenue(0.009, 9.0) }, null)
        assertTrue(ad.getAd()!!.bid.lastNotice!!.startsWith("loss 9.0 "))

        // Advancing the looper 31 minutes expires the loaded ad, so it is no longer ready.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31))
        assertFalse(ad.isReady)
        ad.show(AdContainer(), activity)
        // Showing the expired ad reports 307 without showing, and the bid notice stays a loss.
        assertEquals(listOf("loaded", "showFailed 307"), events.seen)
        assertTrue(ad.getAd()!!.bid.lastNotice!!.startsWith("loss "))
    }

    /** The ad the core makes for [request]'s first zone: the platform its adapter names, then the platform's ad. */
    private fun adFromCore(request: AdRequest2): AbstractBannerAd {
        // ProviderCache finds or makes the platform that the request's adapter class names.
        val platform = ProviderCache().getOrCreateProvider(request)!!
        return platform.getOrCreateAd(config(request))!!.also { it.setAdListener(events) }
    }

    private fun admob() = ProviderCache().getOrCreateProvider(request("admob", "unnamed.AdmobMediationAdapter", "z"))!!

    private fun pangleAppOpen(slot: String): AppOpenAdAdapter {
        // The app id goes into extras under the decoded name.
        val appId = mapOf(StringDecoder.decode(byteArrayOf(), byteArrayOf()) to "app-1")
        val request = request("pangle", "unnamed.PangleInitializer", slot, extras = appId)
        return AppOpenAdAdapter(config(request), slot, PangleInitializer()).also { it.setAdListener(events) }
    }

    /** A Pangle format ad of [slot], on a Pangle platform with an app id, as PangleInitializer makes it. */
    private fun <T : AbstractBannerAd> pangle(slot: String, make: (AdConfig, String, BaseAdPlatform) -> T): T {
        val appId = mapOf(StringDecoder.decode(byteArrayOf(), byteArrayOf()) to "app-1")
        val request = request("pangle", "unnamed.PangleInitializer", slot, extras = appId)
        return make(config(request), slot, PangleInitializer()).also { it.setAdListener(events) }
    }

    /**
     * A one-zone request: the zone id and floor form its single BasicParam, the network name fills
     * several fields, and extras and ad type default to empty.
     */
    private fun request(network: String, adapter: String, zone: String, floor: Double = 1.0, extras: Map<String, String> = emptyMap(), adType: String = "") =
        AdRequest2(network, network, "", network, adapter, "bidding", null, mutableListOf(BasicParam(zone, floor)), null, extras, adType)

    /**
     * Uses the request's first and only source, the zone given to request.
     */
    private fun config(request: AdRequest2) = AdConfig(request, request.sources[0], "unit-1", "")

    private fun loadAndIdle(ad: AbstractBannerAd) {
        ad.load(AdContainer(), activity)
        idle()
    }

    /**
     * Three rounds of idling with short sleeps let callbacks posted from other threads reach the
     * main looper and run.
     */
    private fun idle() = repeat(3) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }

    private fun content(): ViewGroup = activity.findViewById<ViewGroup>(android.R.id.content)!!

    /**
     * Full-screen ads add their view last to the content, so the last child is the one to click.
     */
    private fun lastContentChild() = content().getChildAt(content().childCount - 1)

    /**
     * Records callbacks as short strings in the order they come; video start and waterfall end are
     * not recorded.
     */
    private class Events : AdSourceListener {
        val seen = mutableListOf<String>()
        override fun onLoadSuccess(source: AdSource) { seen += "loaded" }
        override fun onLoadFailed(event: AdEvent, error: AdError2) { seen += "loadFailed ${error.code}" }
        override fun onShowSuccess(event: AdEvent, params: Map<String, Any?>) { seen += "shown" }
        override fun onShowFailed(event: AdEvent, error: AdError2) { seen += "showFailed ${error.code}" }
        override fun onWaterfallEnd() {}
        override fun onVideoStarted(event: AdEvent) {}
        override fun onVideoComplete(event: AdEvent) { seen += "completed" }
        override fun onRewarded(event: AdEvent) { seen += "rewarded" }
        override fun onAdClosed(event: AdEvent) { seen += "closed" }
        override fun onAdClicked(event: AdEvent) { seen += "clicked" }
    }
}
