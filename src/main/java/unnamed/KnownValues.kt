package unnamed

import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/** The networks and ad types the SDK supports, network names as keys, and the per-zone event ids. */
object KnownValues {
    private val aliases = mapOf(
        "google" to "admob",
        "max" to "applovin",
        "aps" to "amazon",
        "mtg" to "mintegral",
        "bytedance" to "pangle",
    )

    private val formats = mapOf(
        "admob" to setOf("banner", "interstitial", "rewarded", "native", "splash"),
        "pangle" to setOf("banner", "interstitial", "rewarded", "native", "splash"),
        "applovin" to setOf("banner", "interstitial", "rewarded", "native", "splash"),
        "amazon" to setOf("banner", "interstitial", "rewarded"),
        "mintegral" to setOf("banner", "interstitial", "rewarded", "native", "splash"),
        "bigo" to setOf("interstitial", "splash"),
    )

    private val zoneIds = ConcurrentHashMap<String, String>()

    val helper: KnownValues get() = this

    val ValueResolver: KnownValues get() = this

    /** The key of a network name: lower case, aliases folded. */
    fun normalize(name: String?): String {
        val key = (name ?: "").trim().lowercase(Locale.ROOT)
        return aliases[key] ?: key
    }

    /** The network is supported, on a supported mediation platform or on none. */
    fun isListed(network: String, platform: String): Boolean =
        formats.containsKey(normalize(network)) && (platform.isEmpty() || formats.containsKey(normalize(platform)))

    fun containsInCategory(adType: String, network: String): Boolean =
        formats[normalize(network)]?.contains(adType.lowercase(Locale.ROOT)) == true

    fun resolveKey(platform: String, event: String): String = normalize(platform) + "_" + event

    /** The event id of a zone; [renew] starts a new one. */
    fun getOrCreateId(zoneId: String, renew: Boolean): String {
        if (renew) {
            val id = UUID.randomUUID().toString()
            zoneIds[zoneId] = id
            return id
        }
        return zoneIds.getOrPut(zoneId) { UUID.randomUUID().toString() }
    }
}
