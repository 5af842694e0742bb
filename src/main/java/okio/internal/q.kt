/*
 * Runs on the queue's thread, from d.a and p's schedule. Each run takes the current pending rows
 * out of the queue, posts them as one JSON body and saves the queue's state through o once the
 * request ends.
 */
package okio.internal

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import unnamed.ClockUtils
import unnamed.EventLogger
import unnamed.Logger
import unnamed.OkHttpRequester
import unnamed.ResponseListener

/** Sends the pending rows to the event endpoint as one JSON array; rows that fail go back to the queue and to [o]. */
class q : Runnable {
    override fun run() {
        val queue = EventLogger.getInstance().eventQueue
        val url = ClockUtils.endpoint
        // Takes a snapshot, so rows added while this run sends stay queued for a later run.
        val batch = queue.rows.toList()
        // No endpoint or nothing pending: the rows stay in the queue.
        if (url.isEmpty() || batch.isEmpty()) return
        queue.rows.removeAll(batch)
        val body = JSONArray()
        // Parsing data back to JSON nests it as an object rather than as a string.
        batch.forEach { body.put(JSONObject().put("type", it.d).put("source", it.b).put("data", JSONObject(it.data))) }
        OkHttpRequester.enqueueWithRetry(url, body.toString().toRequestBody("application/json".toMediaType()), null,
            object : ResponseListener {
                // Saves the rows still pending, which no longer hold the sent batch.
                override fun onResponse(url: String, body: String) = o.b.save(queue.rows)

                override fun onFailure(url: String, e: Exception) {
                    Logger.warn(EventLogger.tag, "events not sent: $e")
                    // Index 0 puts the failed batch before rows queued since, keeping the oldest
                    // first.
                    queue.rows.addAll(0, batch)
                    o.b.save(queue.rows)
                }
            }, "POST")
    }
}
