/*
 * Builds a one-off diagnostic text report at application start and wires ad-event upload and
 * strategy updates into the ad unit registry. `init` first configures the backend and activity
 * tracking, then registers the event callback and strategy listener, flushes preferences and
 * starts the ad tracker, and only then assembles and logs the report. The report is built by
 * passing a single StringBuilder through the header, config, manifest meta-data and version
 * appenders in a fixed order. Every `*Version` helper catches any Throwable and returns
 * `unknownVersion`, so a library that fails its lookup yields a placeholder line and the rest of
 * the report is still written. A single instance is shared through the companion's lazy holder.
 */
package unnamed

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import com.alxad.api.AlxAdSDK
import com.amazon.device.ads.AdRegistration
import com.applovin.sdk.AppLovinSdk
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.chartboost.sdk.Chartboost
import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.google.android.gms.ads.MobileAds
import com.inmobi.sdk.InMobiSdk
import com.ironsource.mediationsdk.utils.IronSourceUtils
import com.loopme.LoopMeSdk
import com.pubmatic.sdk.common.OpenWrapSDK
import com.smaato.sdk.core.SmaatoSdk
import com.unity3d.ads.UnityAds
import net.pubnative.lite.sdk.HyBid
import sg.bigo.ads.BigoAdSdk

class SdkVersionReporter private constructor() {

    /**
     * Each key serves two purposes: `appendVersion` matches it by value to choose a lookup, and
     * the same text becomes the label at the start of that report line. If two keys held equal
     * text, the branch listed first in `appendVersion`'s `when` would answer for both.
     */
    private val ctVersionKey = EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf())
    private val uhVersionKey = EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf())
    private val pluginHubKey = EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf())
    private val mediationKey = EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf())
    private val kAppKey = EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf())
    private val fallbackKey = EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf())
    private val appLovinKey = EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf())
    private val bigoKey = EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf())
    private val placeholderKey = EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf())
    private val pangleKey = EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf())
    private val googleAdsKey = EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf())
    private val extraKey = EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf())
    private val chartboostKey = EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf())
    private val inneractiveKey = EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf())
    private val defaultVersionKey = EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf())
    private val inMobiKey = EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf())
    private val ironSourceKey = EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf())
    private val defaultKey = EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf())
    private val encodedKey = EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf())
    private val unityKey = EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf())
    private val hyBidKey = EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf())
    private val yandexKey = EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf())
    private val amazonKey = EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf())
    private val smaatoKey = EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf())
    private val openWrapKey = EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf())
    private val alxKey = EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf())
    private val loopMeKey = EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf())
    /**
     * Substituted for a version whenever a lookup helper catches a Throwable, for example when the
     * library's class is absent at runtime.
     */
    private val unknownVersion = EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf())

    private fun inMobiVersion(): String? = try {
        InMobiSdk.getVersion()
    } catch (ex: Throwable) {
        unknownVersion
    }

    /**
     * Writes one indented report line as a tab, the text and CRLF, so "packageName:a.b" becomes
     * "\tpackageName:a.b\r\n".
     */
    private fun appendLine(builder: StringBuilder, line: String) {
        builder.append("\t").append(line).append("\r\n")
    }

    /**
     * The title is written before the config is loaded, so a null config or a missing section
     * leaves just the title line. Entries come out in the order the JSONObject's key iterator
     * gives them, one `key:value` line each, with values rendered through `optString`.
     */
    private fun appendJsonInfo(context: Context, builder: StringBuilder, title: String) {
        builder.append(title).append("\n")
        val json = ConfigLoader.loadConfig(context) ?: return
        val jsonInfo = json.optJSONObject(EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf())) ?: return
        val keys = jsonInfo.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            appendLine(builder, key.toString() + ":" + jsonInfo.optString(key))
        }
    }

    private fun smaatoVersion(): String? = try {
        SmaatoSdk.getVersion()
    } catch (ex: Throwable) {
        unknownVersion
    }

    // Registers the event upload callback, then runs and registers the strategy listener.
    private fun registerInitCallback(context: Context) {
        // The listener forwards every reported event to `logEvent` for upload. The debug flag is
        // read once, at the moment the registry is built.
        AdUnitRegistry.register(context, AdDataBuilder.createBuilder()
                .setListener { event, bundle ->
                    logEvent(event, bundle)
                }.setDebugEnabled(ActivityTracker.isDebugEnabled)
                .build())
        // `onSuccess` is invoked by hand before the listener is added, so the strategy already
        // stored in `InitDataSource` reaches the registry at once; later changes arrive through
        // the registered listener.
        val listener = InitListener()
        listener.onSuccess()
        InitDataSource.addListener(listener)
    }

    /**
     * Frames a section title between two copies of the same marker text, with a CRLF before and
     * after the line.
     */
    private fun appendHeader(builder: StringBuilder, title: String) {
        builder.append("\r\n").append(EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf())).append(" ").append(title).append(" ").append(EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf())).append("\r\n")
    }

    private fun chartboostVersion(): String? = try {
        Chartboost.getSDKVersion()
    } catch (ex: Throwable) {
        unknownVersion
    }

    private fun ironSourceVersion(): String? = try {
        IronSourceUtils.getSDKVersion()
    } catch (ex: Throwable) {
        unknownVersion
    }

    /**
     * Unlike most helpers, this one returns a non-null String, because the version object is
     * converted with `toString()`.
     */
    private fun googleAdsVersion(): String = try {
        MobileAds.getVersion().toString()
    } catch (ex: Throwable) {
        unknownVersion
    }

    /**
     * Writes three config fields plus the package name taken from the context. If the config is
     * null, only the title line appears.
     */
    private fun appendPackageInfo(context: Context, builder: StringBuilder, title: String) {
        builder.append(title).append("\n")
        val json = ConfigLoader.loadConfig(context) ?: return
        appendLine(builder, "product_id:" + json.optString(EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf())))
        appendLine(builder, "release_product_id:" + json.optString(EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf())))
        appendLine(builder, "packageName:" + context.packageName)
        appendLine(builder, "host:" + json.optString(EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf())))
    }

    private fun hyBidVersion(): String? = try {
        HyBid.getSDKVersionInfo()
    } catch (ex: Throwable) {
        unknownVersion
    }

    private fun yandexVersion(): String? = try {
        com.yandex.mobile.ads.common.MobileAds.getLibraryVersion()
    } catch (ex: Throwable) {
        unknownVersion
    }

    private fun encodedVersion(): String = try {
        EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf())
    } catch (ex: Throwable) {
        unknownVersion
    }

    private fun defaultVersion(): String = try {
        EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf())
    } catch (ex: Throwable) {
        unknownVersion
    }

    private fun placeholderVersion(): String = try {
        EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf())
    } catch (ex: Throwable) {
        unknownVersion
    }

    private fun amazonVersion(): String? = try {
        AdRegistration.getVersion()
    } catch (ex: Throwable) {
        unknownVersion
    }

    /**
     * Produces "label value": key "X" resolving to "1.2" gives "X 1.2". A helper that returns null
     * contributes the text "null", because `StringBuilder.append` renders a null String that way.
     * A key that matches no branch gets the decoded default from `else`. The branches that read
     * library constants directly, such as AppLovin, Bigo and Pangle, have no try/catch of their
     * own.
     */
    private fun appendVersion(key: String): String {
        val builder = StringBuilder("$key ")
        val v = when (key) {
            ctVersionKey -> AppInfo.getVersion()
            uhVersionKey -> AdInitializer.getSdkName()
            pluginHubKey -> PluginHub.getTag()
            mediationKey -> ClockUtils.getDeviceInfo()
            kAppKey -> AdUnitRegistry.version
            // Unlike the other branches, this decode is wrapped in `runCatching`, so a failure or
            // a null result becomes an empty string.
            fallbackKey -> runCatching { EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf()) }.getOrNull() ?: ""
            appLovinKey -> AppLovinSdk.VERSION
            bigoKey -> BigoAdSdk.getSDKVersionName()
            placeholderKey -> EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf())
            pangleKey -> PAGSdk.getSDKVersion()
            googleAdsKey -> googleAdsVersion()
            extraKey -> fallbackVersion()
            chartboostKey -> chartboostVersion()
            inneractiveKey -> inneractiveVersion()
            defaultVersionKey -> defaultVersion()
            inMobiKey -> inMobiVersion()
            ironSourceKey -> ironSourceVersion()
            defaultKey -> placeholderVersion()
            encodedKey -> encodedVersion()
            unityKey -> unityVersion()
            hyBidKey -> hyBidVersion()
            yandexKey -> yandexVersion()
            amazonKey -> amazonVersion()
            smaatoKey -> smaatoVersion()
            openWrapKey -> openWrapVersion()
            alxKey -> alxVersion()
            loopMeKey -> loopMeVersion()
            else -> EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf())
        }
        builder.append(v)
        return builder.toString()
    }

    private fun loopMeVersion(): String? = try {
        LoopMeSdk.getVersion()
    } catch (ex: Throwable) {
        unknownVersion
    }

    private fun inneractiveVersion(): String? = try {
        InneractiveAdManager.getVersion()
    } catch (ex: Throwable) {
        unknownVersion
    }

    private fun openWrapVersion(): String? = try {
        OpenWrapSDK.getVersion()
    } catch (ex: Throwable) {
        unknownVersion
    }

    private fun alxVersion(): String? = try {
        AlxAdSDK.getNetWorkVersion()
    } catch (et: Throwable) {
        unknownVersion
    }

    private fun unityVersion(): String? = try {
        UnityAds.getVersion()
    } catch (ex: Throwable) {
        unknownVersion
    }

    private fun fallbackVersion(): String = try {
        EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf())
    } catch (ex: Throwable) {
        unknownVersion
    }

    /**
     * Reads the manifest meta-data with `GET_META_DATA`. A null bundle stops after the title, and
     * any exception is printed while the lines written so far stay in the report. Each value is
     * rendered with its `toString` form.
     */
    private fun appendMetaData(context: Context, builder: StringBuilder, title: String) {
        builder.append(title).append("\n")
        try {
            val appInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val keys = appInfo.metaData?.keySet() ?: return
            for (key in keys) {
                appendLine(builder, "$key: ${appInfo.metaData.get(key)}")
            }
        } catch (ex: PackageManager.NameNotFoundException) {
            ex.printStackTrace()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Writes two groups, each under its own decoded heading: this app's own components first, then
     * the ad network libraries. Report order follows the call sequence here, not the branch order
     * in `appendVersion`. The `context` parameter is not read.
     */
    private fun appendVersions(context: Context, builder: StringBuilder) {
        builder.append(EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf()))
        builder.append("\n")
        appendLine(builder, appendVersion(ctVersionKey))
        appendLine(builder, appendVersion(uhVersionKey))
        appendLine(builder, appendVersion(pluginHubKey))
        appendLine(builder, appendVersion(mediationKey))
        appendLine(builder, appendVersion(kAppKey))
        appendLine(builder, appendVersion(fallbackKey))
        builder.append(EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf()))
        builder.append("\n")
        appendLine(builder, appendVersion(appLovinKey))
        appendLine(builder, appendVersion(bigoKey))
        appendLine(builder, appendVersion(placeholderKey))
        appendLine(builder, appendVersion(pangleKey))
        appendLine(builder, appendVersion(googleAdsKey))
        appendLine(builder, appendVersion(extraKey))
        appendLine(builder, appendVersion(chartboostKey))
        appendLine(builder, appendVersion(inneractiveKey))
        appendLine(builder, appendVersion(defaultVersionKey))
        appendLine(builder, appendVersion(inMobiKey))
        appendLine(builder, appendVersion(ironSourceKey))
        appendLine(builder, appendVersion(defaultKey))
        appendLine(builder, appendVersion(encodedKey))
        appendLine(builder, appendVersion(unityKey))
        appendLine(builder, appendVersion(hyBidKey))
        appendLine(builder, appendVersion(yandexKey))
        appendLine(builder, appendVersion(amazonKey))
        appendLine(builder, appendVersion(smaatoKey))
        appendLine(builder, appendVersion(openWrapKey))
        appendLine(builder, appendVersion(alxKey))
        appendLine(builder, appendVersion(loopMeKey))
    }

    /**
     * Text that does not parse as an Int, including blank text, yields 0.
     */
    fun getConfigId(): Int {
        return EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf()).toIntOrNull() ?: 0
    }

    /**
     * Call order matters: the backend is configured before anything that may send data, and the
     * event callback is registered before the ad tracker starts, so early events reach `logEvent`.
     * The device report runs last, after those calls have returned.
     */
    fun init(application: Application) {
        ClockUtils.configure(application, BackendConfig.builder().setConfigId(getConfigId()).setAppId(appId).setDebugEnabled(ActivityTracker.isDebugEnabled).build())
        ActivityTracker.init(application)
        registerInitCallback(application)
        PreferenceStore.flush()
        // The tracker instance is created on first access through its lazy holder.
        AdTracker.getLazyInstance().value.init(application)
        reportDeviceInfo(application)
    }

    /**
     * Re-decoded on every read; nothing is cached.
     */
    val appId: String
        get() = EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf())

    /**
     * Builds the whole report in memory and passes it to `Logger.log` in a single call. The first
     * header opens the report, the next two frame the versions section, and the last one closes
     * it.
     */
    private fun reportDeviceInfo(context: Context) {
        val builder = StringBuilder()
        appendHeader(builder, EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf()))
        appendPackageInfo(context, builder, EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf()))
        appendJsonInfo(context, builder, EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf()))
        appendMetaData(context, builder, EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf()))
        appendHeader(builder, EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf()))
        appendHeader(builder, EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf()))
        appendVersions(context, builder)
        appendHeader(builder, EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf()))
        Logger.log(EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf()), builder.toString())
    }

    /**
     * Only `onSuccess` acts: it passes the current strategy string to `AdUnitRegistry`. Failure,
     * media-source and server-time callbacks are ignored.
     */
    class InitListener: SdkListener {

        override fun onSuccess() {
            val strategy = InitDataSource.getString(EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf()))
            // Logs the strategy before applying it, so the verbose log shows which value reached
            // the registry.
            Logger.logVerbose(EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf()), "load ad data strategy:$strategy")
            AdUnitRegistry.setStrategy(strategy)
        }

        override fun onFailed(error: String?, message: String) {
        }

        override fun onMediaSourceChange() {
        }

        override fun serverTime(serverTime: Long) {
        }
    }

    companion object {
        /**
         * Kotlin's default `lazy` mode is synchronized, so concurrent first calls still share one
         * instance.
         */
        private val lazyInstance = lazy {
            SdkVersionReporter()
        }
        fun getLazyInstance() = lazyInstance

        /**
         * Copies every non-null bundle value into the event under its original key and commits
         * only after all values are added. When `createEvent` returns null, the event is dropped
         * without a commit.
         */
        private fun logEvent(event: String?, bundle: Bundle) {
            Logger.logVerbose(EncodedStrings.decoder.decode(byteArrayOf(), byteArrayOf()), "upload event:$event, params:$bundle")
            val eventUploader = EventReporter
            val adEvent = eventUploader.createEvent(512, event!!)

            if (adEvent != null) {
                for (key in bundle.keySet()) {
                    // Keys whose value is null are skipped rather than stored.
                    val value = bundle[key] ?: continue
                    adEvent.put(key, value)
                }
                adEvent.commit()
            }
        }
    }
}
