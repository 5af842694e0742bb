/*
 * Keeps two eCPM values for each zone in PreferenceStore: the latest and the one before it. It
 * also turns a per-zone mode on or off through AppLovin MAX extra parameters. saveLastEcpm reads
 * the stored latest value and writes the new one, then moves the old value under a second key.
 * setSmartWtfMode tags one ad object with an auto-retry parameter and updates the shared zoneIds
 * list. It then rewrites a global SDK setting with every enabled zone. Eligibility needs a ready
 * and enabled presentation, a zone listed in StringTable and a matching ad type.
 */
package unnamed

import android.content.Context
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxAppOpenAd
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.sdk.AppLovinSdk
import java.util.concurrent.CopyOnWriteArrayList

/**
 * SmartWtfManager
 */
object SmartWtfManager {
    /**
     * tag
     */
    @JvmField
    val TAG: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
    /**
     * MULTIPLE_CACHES_KEY
     */
    @JvmField
    val MULTIPLE_CACHES_KEY = StringDecoder.decode(byteArrayOf(), byteArrayOf())
    /**
     * AUTO_RETRIES_KEY
     */
    @JvmField
    val AUTO_RETRIES_KEY = StringDecoder.decode(byteArrayOf(), byteArrayOf())
    /**
     * zoneIds
     */
    @JvmField
    val zoneIds = CopyOnWriteArrayList<String>()

    /**
     * savePreviousEcpm
     */
    fun savePreviousEcpm(zoneId: String, ecpm: Float) {
        // This zone-plus-suffix key must match the one getPreviousEcpm reads, or the previous
        // value is never found.
        val key = StringBuilder().apply {
            append(zoneId)
            append("smart_wtf_two_tiems_last_display_ecpm")
        }.toString()
        PreferenceStore.putValue(key, ecpm)
    }

    /**
     * isSmartWtfEligible
     */
    fun isSmartWtfEligible(adRequest: AdRequest2): Boolean {

        // A null presentation makes both checks false, because `== true` maps null to false.
        val isSmartWtfReady = adRequest.presentation?.isReady == true
        val isSmartWtfEnabled = adRequest.presentation?.isEnabled == true

        return isSmartWtfReady && isSmartWtfEnabled && isSupportedZone(adRequest)
    }

    /**
     * getLastEcpm
     */
    fun getLastEcpm(zoneId: String): Float {
        // This key must match the suffix saveLastEcpm writes.
        return PreferenceStore.getFloat("${zoneId}smart_wtf_last_display_ecpm")
    }



    /**
     * setSmartWtfMode
     */
    fun setSmartWtfMode(context: Context, ad: Any, zoneId: String, enableSmartWtf: Boolean) {
        val autoRetries = if (enableSmartWtf) StringDecoder.decode(byteArrayOf(), byteArrayOf()) else StringDecoder.decode(byteArrayOf(), byteArrayOf())
        Logger.debug(
            TAG,
            StringBuilder().apply {
                append("disableAutoRetries zoneId=$zoneId setExtraParameter(${AUTO_RETRIES_KEY},$autoRetries")
                append(")")
            }.toString()
        )
        // Only these five MAX types get the parameter. Any other object is only logged, but the
        // zone list and global setting below are still updated.
        when (ad) {
            is MaxRewardedAd -> ad.setExtraParameter(AUTO_RETRIES_KEY, autoRetries)
            is MaxInterstitialAd -> ad.setExtraParameter(AUTO_RETRIES_KEY, autoRetries)
            is MaxAdView -> ad.setExtraParameter(AUTO_RETRIES_KEY, autoRetries)
            is MaxAppOpenAd -> ad.setExtraParameter(AUTO_RETRIES_KEY, autoRetries)
            is MaxNativeAdLoader -> ad.setExtraParameter(AUTO_RETRIES_KEY, autoRetries)
            else -> Logger.error(TAG, "disableAutoRetries error: zoneId=$zoneId ad is not match")
        }

        // addIfAbsent keeps each zone once, and removing an absent zone does nothing. The
        // copy-on-write list lets joinToString iterate a snapshot while other callers change it.
        if (enableSmartWtf) zoneIds.addIfAbsent(zoneId) else zoneIds.remove(zoneId)
        val joinedStr = zoneIds.joinToString(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        Logger.debug(
            TAG,
            StringBuilder().apply {
                append("disableMultipleCaches zoneId=$zoneId smartWtfMode=$enableSmartWtf")
                append(" setExtraParameter($MULTIPLE_CACHES_KEY,\"$joinedStr\")")
            }.toString()
        )
        // Each call replaces the global value with the full list of enabled zones, not just this
        // zone.
        AppLovinSdk.getInstance(context).settings.setExtraParameter(MULTIPLE_CACHES_KEY, joinedStr)
    }

    /**
     * getTag
     */
    fun getTag(): String = TAG

    /**
     * saveLastEcpm
     */
    fun saveLastEcpm(zoneId: String, lastEcpm: Float) {
        // The old value must be read before the overwrite. For example, if 1.5 is stored and 2.0
        // arrives, the latest becomes 2.0 and the previous becomes 1.5.
        val prevEcpm = getLastEcpm(zoneId)
        val ecpm = lastEcpm
        Logger.debug(TAG, "$zoneId Record Last Display Ecpm ecpm=$ecpm$prevEcpm")
        val key = StringBuilder().apply {
            append(zoneId)
            append("smart_wtf_last_display_ecpm")
        }.toString()
        PreferenceStore.putValue(key, ecpm)
        // store previous ecpm
        savePreviousEcpm(zoneId, prevEcpm)
    }

    /**
     * isSupportedZone
     */
    fun isSupportedZone(adRequest: AdRequest2): Boolean {
        // The zone must appear in StringTable.stringList, and the ad type must match one fixed
        // value.
        val isSupportedZone = StringTable.stringList.contains(adRequest.zoneId)
        return isSupportedZone && adRequest.adType == StringDecoder.decode(byteArrayOf(), byteArrayOf())
    }

    /**
     * getPreviousEcpm
     */
    fun getPreviousEcpm(zoneId: String): Float {
        return PreferenceStore.getFloat("${zoneId}smart_wtf_two_tiems_last_display_ecpm")
    }
}
