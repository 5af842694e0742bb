package okio.internal

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONObject
import unnamed.EventLogger

/** Keeps the rows not yet sent across runs. */
class o {
    object b {
        private var prefs: SharedPreferences? = null

        /** Opens the store and puts the rows left from the last run back into the queue. */
        fun a(context: Context) {
            val store = context.getSharedPreferences("event_rows", Context.MODE_PRIVATE)
            prefs = store
            val saved = JSONArray(store.getString("rows", "[]"))
            for (i in 0 until saved.length()) {
                val item = saved.getJSONObject(i)
                EventLogger.getInstance().eventQueue.rows.add(n().apply {
                    d = item.getLong("type")
                    b = item.getLong("source")
                    a(item.getString("data"))
                })
            }
        }

        /** Saves [rows] as the ones not yet sent. */
        fun save(rows: List<n>) {
            val saved = JSONArray()
            rows.forEach { saved.put(JSONObject().put("type", it.d).put("source", it.b).put("data", it.data)) }
            prefs?.edit()?.putString("rows", saved.toString())?.apply()
        }
    }
}
