/*
 * Fetches a unit's ad config out of the server's JSON answer. parseAdInfoAndTrack accepts `data`
 * either as an object or as JSON text and hands it to parse. parse builds one AdPresentation and
 * gives it to every zone entry. It then builds one AdRequest2 per zone, with that zone's
 * BasicParam list and extras map, and wraps everything in a BidData. Any exception along the way
 * makes the whole result null, and nothing is logged unless track is true.
 */
package unnamed

import org.json.JSONObject

/**
 * Reads a unit's ad config from the server's answer:
 * `{"etag": …, "data": {"unit_id", "ad_type", "config_id", "channel", "expire_at", "presentation": {…},
 * "zones": [{"key", "network", "platform", "name", "adapter", "source_type", "priority",
 * "params": [{"zone_id", "floor_price"}], "extras": {…}}], …}}`, `data` also as JSON text.
 */
object AdInfoParser {
    private const val TAG = "AdInfoParser"

    /** The config, or null when [json] is not one; [track] logs what was read. */
    fun parseAdInfoAndTrack(json: String, unitId: String, track: Boolean = false): BidData? {
        // A malformed text, a zone without "network" or a param without "zone_id" throws. Each of
        // these ends the whole parse with null, never with a partial config.
        return try {
            val root = JSONObject(json)
            // A missing `data`, or one of another type, returns null straight out of the function
            // with nothing logged. `opt` yields null for a missing key, which falls to `else`.
            val data = when (val d = root.opt("data")) {
                is JSONObject -> d
                is String -> JSONObject(d)
                else -> return null
            }
            val bidData = parse(root, data, unitId)
            if (track) Logger.log(TAG, "unitId=$unitId config=${bidData.configId} zones=${bidData.zones().size}")
            bidData
        } catch (e: Exception) {
            if (track) Logger.logError(TAG, "unitId=$unitId bad config: ${e.message}")
            null
        }
    }

    private fun parse(root: JSONObject, data: JSONObject, unitId: String): BidData {
        val adType = data.optString("ad_type")
        // Without a presentation object, the presentation is null for every zone and for the
        // BidData. When it is present, "open" defaults to true and the other fields default to 0,
        // false or "".
        val presentation = data.optJSONObject("presentation")?.let {
            AdPresentation(
                it.optBoolean("open", true),
                it.optInt("max_request_count"),
                it.optInt("close_interval"),
                it.optInt("auto_load_interval"),
                it.optBoolean("reload_on_close"),
                it.optBoolean("smart_wtf"),
                it.optBoolean("block_mode"),
                it.optBoolean("smart_wtf_ready"),
                it.optBoolean("smart_wtf_enabled"),
                it.optBoolean("wtf_strategy_v2"),
                it.optString("slot_id"),
                it.optString("slot_id_fallback"),
                it.optBoolean("can_skip"),
                it.optBoolean("transparent"),
            )
        }
        val zones = mutableListOf<AdRequest2>()
        val zoneArray = data.optJSONArray("zones")
        // A missing zones array gives a length of 0. The loop then never runs, so the `!!` is
        // never reached on null.
        for (i in 0 until (zoneArray?.length() ?: 0)) {
            val zone = zoneArray!!.getJSONObject(i)
            val params = mutableListOf<BasicParam>()
            val paramArray = zone.optJSONArray("params")
            for (j in 0 until (paramArray?.length() ?: 0)) {
                val param = paramArray!!.getJSONObject(j)
                // "floor_price" falls back to 0.0 when it is absent or not a number. "zone_id" is
                // required.
                params.add(BasicParam(param.getString("zone_id"), param.optDouble("floor_price", 0.0)))
            }
            val extras = LinkedHashMap<String, String>()
            // Each extras value is read with optString, so non-string values arrive as text. The
            // LinkedHashMap keeps the order in which keys() yields them.
            zone.optJSONObject("extras")?.let { obj -> obj.keys().forEach { extras[it] = obj.optString(it) } }
            // Key and name fall back to the network. For example, {"network":"x"} with no key and
            // no name gives key "x" and name "x".
            val network = zone.getString("network")
            zones.add(
                AdRequest2(
                    zone.optString("key", network),
                    network,
                    zone.optString("platform"),
                    zone.optString("name", network),
                    zone.optString("adapter"),
                    zone.optString("source_type"),
                    if (zone.has("priority")) zone.optString("priority") else null,
                    params,
                    presentation,
                    extras,
                    adType,
                )
            )
        }
        // Meta is null when the object is absent.
        val meta = data.optJSONObject("meta")?.let { BidData.Meta(it.optString("primary_id"), it.optString("secondary_id")) }
        // unit_id falls back to the unitId that was requested. etag is null only when the root has
        // no "etag" at all. expire_at is 0 when it is missing.
        return BidData(
            data.optString("unit_id", unitId),
            adType,
            data.optString("config_id"),
            presentation,
            zones,
            if (root.has("etag")) root.optString("etag") else null,
            data.optString("channel"),
            meta,
            data.optString("network_id"),
            data.optString("network_name"),
            data.optString("fallback_name"),
            data.optString("slot_key"),
            data.optString("bid_id"),
            data.optString("bid_slot"),
            data.optLong("expire_at"),
        )
    }
}
