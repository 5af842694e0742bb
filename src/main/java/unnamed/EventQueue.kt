/*
 * Keeps a queue of attribution records as a JSON array string in shared preferences and sends the
 * whole queue in one POST. add appends a record. flush runs on the handler's thread and posts the
 * array. On success, sent drops that many leading records and remembers the last record's media
 * source, which shouldFlush compares against.
 */
package unnamed

import android.content.SharedPreferences
import android.os.Handler
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * The attribution queue of [BackgroundSync]: four-part records wait in [prefs] until [flush] posts them,
 * on [handler]'s thread, to the endpoint of [config]; what was sent leaves the queue.
 */
class EventQueue(private val prefs: SharedPreferences, private val handler: Handler, private val config: BackgroundSync.Config) {
    fun add(mediaSource: String, adgroup: String, trackerName: String, trackerToken: String) {
        // The queue is read again from prefs on each call, and a missing key reads as an empty
        // array.
        val pending = JSONArray(prefs.getString(PENDING, "[]"))
        pending.put(JSONObject().put(MEDIA_SOURCE, mediaSource).put("adgroup", adgroup)
            .put("trackerName", trackerName).put("trackerToken", trackerToken))
        prefs.edit().putString(PENDING, pending.toString()).apply()
    }

    /** True when [mediaSource] is not the last one sent. */
    fun shouldFlush(mediaSource: String): Boolean = mediaSource != prefs.getString(LAST_SENT, null)

    fun flush() {
        handler.post {
            val pending = JSONArray(prefs.getString(PENDING, "[]"))
            if (pending.length() == 0 || config.url.isEmpty()) return@post
            OkHttpRequester.enqueueWithRetry(config.url, pending.toString().toRequestBody("application/json".toMediaType()), null,
                object : ResponseListener {
                    override fun onResponse(url: String, body: String) {
                        // The count and the last media source come from the snapshot that was
                        // sent. The removal is posted back to the handler so that it runs in order
                        // with other posted work.
                        handler.post { sent(pending.length(), pending.getJSONObject(pending.length() - 1).getString(MEDIA_SOURCE)) }
                    }

                    override fun onFailure(url: String, e: Exception) {
                        // On failure the queue is left as it is, so the same records go out again
                        // on the next flush.
                        Logger.warn(TAG, "attribution not sent: $e")
                    }
                }, "POST")
        }
    }

    private fun sent(count: Int, lastMediaSource: String) {
        val pending = JSONArray(prefs.getString(PENDING, "[]"))
        val left = JSONArray()
        // Records added after the snapshot stay: with 3 sent and 5 stored, indices 3 and 4 are
        // kept.
        for (i in count until pending.length()) left.put(pending.get(i))
        prefs.edit().putString(PENDING, left.toString()).putString(LAST_SENT, lastMediaSource).apply()
    }

    private companion object {
        const val TAG = "EventQueue"
        const val PENDING = "pending"
        const val LAST_SENT = "lastSentMediaSource"
        const val MEDIA_SOURCE = "mediaSource"
    }
}
