/*
 * Holds the install-attribution fields (media source, adgroup, network, tracker name and token,
 * creative), saves them through Analytics and drives the Adjust SDK. initAdjust reads the two
 * tokens from the loaded config, builds an AdjustConfig, starts the SDK and registers lifecycle
 * callbacks. Attribution updates arrive from the server or from Adjust through the two
 * onChannelChange methods. Both call updateAttribution, which stores and saves the fields and,
 * when the media source changed, sends an Adjust event and notifies listeners on the main thread.
 * channelReady turns true after the first such update, which lets listeners added later get an
 * immediate replay.
 */
package unnamed

import android.app.Activity
import android.content.Context

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import com.adjust.sdk.LogLevel

import java.util.Locale
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean

import okio.internal.D
import okio.internal.F
import okio.internal.G
import okio.internal.e
import okio.internal.f
import okio.internal.l
import okio.internal.r

/**
 * Reached through InstanceHolder.get(), so all callers share one instance and its fields.
 */
class AdjustTracker {

    /**
     * Recomputed from the media source by each updateAttribution call, or restored from Analytics
     * by loadLocalCache.
     */
    var trackingEnabled: Boolean = false
    var adjustToken: String = ""
    /**
     * Stays empty until initAdjust reads it from config; while it is empty, updateAttribution
     * sends no Adjust event but still logs and notifies listeners.
     */
    var adjustEventToken: String = ""
    var mediaSource: String = ""
    var adgroup: String = ""
    /**
     * Read through getNetwork; the server path passes the current value back in unchanged.
     */
    private var network: String = ""
    var trackerName: String = ""
    var trackerToken: String = ""
    var creative: String = ""

    /**
     * Set only at the end of the two onChannelChange methods; addListener checks it before
     * replaying.
     */
    val channelReady: AtomicBoolean = AtomicBoolean(false)

    val lifecycleCallbacks = AdjustLifecycleCallbacks()

    fun updateAttribution(
        mediaSourceParam: String, trackerNameParam: String, adgroupParam: String,
        trackerTokenParam: String, networkParam: String, creativeParam: String,
        cacheKey: String?, firstEvent: Boolean
    ) {
        mediaSource = mediaSourceParam
        trackerName = trackerNameParam
        adgroup = adgroupParam
        trackerToken = trackerTokenParam
        network = networkParam
        creative = creativeParam
        // Uses the new parameter rather than the field, though both hold the same value at this
        // point.
        trackingEnabled = isTrackableSource(mediaSourceParam)
        // Each value goes under its own key, and loadLocalCache reads back the same seven keys, so
        // a restart restores exactly this set.
        Analytics.putString(F.a.a(), networkParam)
        Analytics.putString(F.a.h(), mediaSource)
        Analytics.putString(F.a.b(), trackerName)
        Analytics.putString(F.a.e(), adgroupParam)
        Analytics.putString(F.a.c(), trackerTokenParam)
        Analytics.putString(F.a.f(), creative)
        Analytics.putBoolean(F.a.g(), trackingEnabled)
        // Both callers pass true only when the incoming media source differs from the stored one,
        // so repeating the same source only logs.
        if (firstEvent) {
            if (adjustEventToken.isNotEmpty()) {
                val event = AdjustEvent(adjustEventToken)
                event.addCallbackParameter(r.d.a.d(), cacheKey)
                event.addCallbackParameter(G.a(byteArrayOf(), byteArrayOf()), AdvertisingIdStore.getOrFetchId(
                    ApplicationHolder.getApplication()))
                Adjust.trackEvent(event)
            }
            Logger.logDebugTracker(G.a(byteArrayOf(), byteArrayOf()), "adjust track first " + r.b.a.a())
            AppStatsLogger.getInstance().saveTimedValue(r.b.a.a(), cacheKey)
            Logger.logDebugTracker(G.a(byteArrayOf(), byteArrayOf()), G.a(byteArrayOf(), byteArrayOf()))
            AppStatsLogger.getInstance().saveAppInfo(G.a(byteArrayOf(), byteArrayOf()))
            // Posted to the main thread after every field above is assigned, so listeners read the
            // new values.
            ThreadUtils.runOnMain { notifyListeners(this) }
        } else {
            Logger.logDebugAdjust(G.a(byteArrayOf(), byteArrayOf()), G.a(byteArrayOf(), byteArrayOf()))
        }
    }

    /**
     * Does not touch channelReady, so restored values alone never cause addListener to replay.
     */
    fun loadLocalCache(context: Context) {
        creative = Analytics.getString(F.a.f())
        mediaSource = Analytics.getString(F.a.h())
        adgroup = Analytics.getString(F.a.e())
        network = Analytics.getString(F.a.a())
        trackerName = Analytics.getString(F.a.b())
        trackerToken = Analytics.getString(F.a.c())
        trackingEnabled = Analytics.getBoolean(F.a.g())
        Logger.logDebugAdjust(G.a(byteArrayOf(), byteArrayOf()),
            "[local cache] atr data：(ms='$mediaSource$adgroup$network$trackerName$trackerToken$creative') $trackingEnabled")
    }

    fun initAdjust(context: Context) {
        f.a.a(context)
        e.a.a(context)
        val adjustJson = ConfigLoader.loadConfig(context)?.optJSONObject(G.a(byteArrayOf(), byteArrayOf()))
        // If the config or its nested object is missing, both tokens keep their current values
        // (empty on a new instance), and AdjustConfig is still built with them.
        if (adjustJson != null) {
            adjustToken = adjustJson.optString(l.a.a())
            adjustEventToken = adjustJson.optString(l.a.b())
        }

        // The same D.b.a().r() check picks both the environment and the log level, so the two
        // always match.
        val env = if (D.b.a().r()) G.a(byteArrayOf(), byteArrayOf()) else G.a(byteArrayOf(), byteArrayOf())
        Logger.logDebugAdjust(G.a(byteArrayOf(), byteArrayOf()), "adjustToken:$adjustToken, adjustEventToken:$adjustEventToken environment=$env")

        val adjustConfig = AdjustConfig(context, adjustToken, env)
        adjustConfig.setLogLevel(if (D.b.a().r()) LogLevel.VERBOSE else LogLevel.SUPRESS)
        adjustConfig.setPreinstallTrackingEnabled(true)
        adjustConfig.setSendInBackground(true)
        adjustConfig.setNeedsCost(true)
        adjustConfig.setUrlStrategy(G.a(byteArrayOf(), byteArrayOf()))
        adjustConfig.setFinalAttributionEnabled(true)

        Adjust.onCreate(adjustConfig)
        Adjust.onResume()
        // From here on, activity pause and resume reach Adjust through AdjustLifecycleCallbacks.
        LifecycleTracker.registerCallbacks(lifecycleCallbacks)
        Logger.logDebugAdjust(G.a(byteArrayOf(), byteArrayOf()), G.a(byteArrayOf(), byteArrayOf()))
        // Sends the values as they stand at init, which are those loaded by loadLocalCache or
        // empty strings; the media source is sent untrimmed here, unlike in
        // onChannelChangeFromAdjust.
        BackgroundSync.track(
            FourPartText.Builder()
                .setFirst(mediaSource)
                .setSecond(adgroup)
                .setThird(trackerName)
                .setFourth(trackerToken)
                .build()
        )
    }

    /**
     * As a set, it registers a listener added twice only once; copy-on-write lets notifyListeners
     * iterate while other threads add.
     */
    private val listeners by lazy { CopyOnWriteArraySet<MediaSourceListener>() }

    /**
     * With replay true and a channel change already seen, the listener is called at once on the
     * caller's thread, not posted to the main thread.
     */
    fun addListener(listener: MediaSourceListener, replay: Boolean) {
        listeners.add(listener)
        if (replay && channelReady.get()) {
            listener.onMediaSourceChange()
        }
    }

    /**
     * Maps key, source, type and value to media source, adgroup, tracker name and tracker token;
     * network and creative keep their current values, and the whole JSON text becomes the cache
     * key.
     */
    fun onChannelChangeFromServer(jsonParams: JsonParams) {
        val newMediaSource = jsonParams.key
        val newAdgroup = jsonParams.source
        val newTrackerName = jsonParams.type
        val newTrackerToken = jsonParams.value
        // Example: stored "a" and incoming "a" give false, so updateAttribution only logs;
        // incoming "b" gives true and sends the event.
        val firstEvent = newMediaSource != mediaSource
        Logger.logDebugAdjust(G.a(byteArrayOf(), byteArrayOf()),
            "notifyChannelChangeFromServer: old.meds=${getTrimmedMediaSource()} new.meds=$newMediaSource$jsonParams")
        updateAttribution(
            newMediaSource, newTrackerName, newAdgroup, newTrackerToken,
            network, creative, jsonParams.json.toString(), firstEvent
        )
        // Becomes true even when firstEvent was false.
        channelReady.set(true)
    }

    /**
     * removeSuffix returns mediaSource unchanged when it lacks the suffix.
     */
    fun getTrimmedMediaSource(): String {
        return mediaSource.removeSuffix(G.a(byteArrayOf(), byteArrayOf()))
    }

    /**
     * Null or empty is never trackable; otherwise the source is lowercased with Locale.ROOT, so
     * the result doesn't depend on device locale, and any source containing l.b gives false.
     */
    fun isTrackableSource(source: String?): Boolean {
        if (source.isNullOrEmpty()) {
            return false
        }
        val lowerSource = source.lowercase(Locale.ROOT)
        return !lowerSource.contains(l.b)
    }

    /**
     * Unlike the server path, network and creative come from the caller, and the trimmed media
     * source is synced afterwards.
     */
    fun onChannelChangeFromAdjust(newMediaSource: String, newAdgroup: String,
                                  newNetwork: String, newTrackerName: String,
                                  newTrackerToken: String, newCreative: String, cacheKey: String) {
        Logger.logDebugAdjust(G.a(byteArrayOf(), byteArrayOf()), "notifyChannelChangeFromAdjust: $cacheKey")
        updateAttribution(
            newMediaSource, newTrackerName, newAdgroup, newTrackerToken, newNetwork, newCreative, cacheKey,
            newMediaSource != mediaSource
        )
        channelReady.set(true)
        BackgroundSync.track(
            FourPartText.Builder()
                .setFirst(getTrimmedMediaSource())
                .setSecond(adgroup)
                .setThird(trackerName)
                .setFourth(trackerToken)
                .build()
        )
    }

    fun getNetwork(): String {
        return network
    }

    class AdjustLifecycleCallbacks : ApplicationHolder.ActivityCallbacks() {

        override fun onActivityPaused(activity: Activity) {
            super.onActivityPaused(activity)
            Adjust.onPause()
        }

        override fun onActivityDestroyed(activity: Activity) {
            super.onActivityDestroyed(activity)
        }

        override fun onActivityResumed(activity: Activity) {
            super.onActivityResumed(activity)
            Adjust.onResume()
        }
    }

    /**
     * Kotlin's lazy uses synchronized initialization by default, so concurrent get() calls receive
     * the same instance.
     */
    companion object InstanceHolder {

        private val instance: Lazy<AdjustTracker> = lazy { AdjustTracker() }

        fun get(): AdjustTracker {
            return instance.value
        }

        private fun notifyListeners(tracker: AdjustTracker) {
            tracker.listeners.forEach {
                it.onMediaSourceChange()
            }
        }
    }

}
