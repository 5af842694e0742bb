/*
 * Assembles a unit's config request. The parameters carry the unit, the app's package and version,
 * the OS level, and the bid token plus the two ids that saveBidMeta last stored. The body wraps
 * the caller's data with a timestamp, and the headers carry that timestamp and, optionally, an
 * ETag.
 */
package unnamed

import android.content.Context
import android.os.Build
import okhttp3.Headers
import org.json.JSONObject

/** The parts of a unit's config request: its parameters, headers and body, and the hosting ids it returns. */
object AdRequestBuilder {
    private const val KEY_TOKEN = "ad_bid_token"
    private const val KEY_PRIMARY = "ad_bid_primary_id"
    private const val KEY_SECONDARY = "ad_bid_secondary_id"

    fun buildRequestParams(context: Context, unitId: String, adType: String): JSONObject {
        val params = JSONObject()
        params.put("unit_id", unitId)
        params.put("ad_type", adType)
        params.put("package_name", context.packageName)
        params.put("version_name", versionName(context))
        params.put("os_version", Build.VERSION.SDK_INT)
        // The token and both ids come from values stored by saveBidMeta. Before the first save,
        // each is sent as "".
        params.put("bid_token", PreferenceStore.getString(KEY_TOKEN) ?: "")
        params.put("primary_id", PreferenceStore.getString(KEY_PRIMARY) ?: "")
        params.put("secondary_id", PreferenceStore.getString(KEY_SECONDARY) ?: "")
        return params
    }

    /** The request headers: the time and the ETag of the stored config, if any. */
    fun buildHeaders(body: String, etag: String?, time: Long): Headers {
        val builder = Headers.Builder().add("Timestamp", time.toString())
        // A null or empty etag adds no If-None-Match header, so only the timestamp is sent.
        if (!etag.isNullOrEmpty()) builder.add("If-None-Match", etag)
        return builder.build()
    }

    /**
     * The body text goes in as a string value under "data", next to the numeric timestamp.
     */
    fun buildBody(body: String, time: Long): String = JSONObject().put("data", body).put("timestamp", time).toString()

    /**
     * The argument order is token, secondary, then primary. Swapping the ids at a call site would
     * store each under the other's key.
     */
    fun saveBidMeta(token: String, secondaryId: String, primaryId: String) {
        PreferenceStore.putValue(KEY_TOKEN, token)
        PreferenceStore.putValue(KEY_SECONDARY, secondaryId)
        PreferenceStore.putValue(KEY_PRIMARY, primaryId)
    }

    /**
     * Any failure to read the package info, or a null version name, yields "".
     */
    private fun versionName(context: Context): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }
}
