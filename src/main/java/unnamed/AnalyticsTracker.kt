/*
 * Routes named callbacks to logging and analytics by matching the callback name case-insensitively
 * against AppConstants keys; names that match none are ignored. onBoolean builds an EventRecord
 * from a JSON payload, picking the logger method by status code, or forwards a plain log message.
 * onObject sends JSON payloads to Adjust as plain or revenue events, or turns them into a Bundle
 * passed to s.a.a. In both paths each JSON key becomes one parameter or bundle entry.
 */
package unnamed

import android.os.Bundle
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import okio.internal.G
import okio.internal.s
import org.json.JSONException
import org.json.JSONObject

class AnalyticsTracker : ValueCallbacks {
    override fun onBoolean(name: String?, status: Int, success: Boolean, data: String?) {
        if (name.equals(AppConstants.KEY_LOG_EVENT, true)) {
            val json = if (data != null) JSONObject(data) else {
                null
            }
            // The event name is read under the key returned by G.a, and is null only when there is
            // no payload.
            val eventName = json?.optString(G.a(byteArrayOf(), byteArrayOf()))
            // Only statuses 218, 512 and 513 create a record; any other status leaves eventRecord
            // null, so nothing is filled or committed.
            val eventRecord: EventRecord? = when (status) {
                218 -> {
                    EventLogger.getInstance().logNotice(eventName!!) as EventRecord
                }

                512 -> {
                    EventLogger.getInstance().logAlert(eventName!!) as EventRecord
                }

                513 -> {
                    EventLogger.getInstance().logWarn(eventName!!) as EventRecord
                }

                else -> null
            }
            if (json != null) {
                // The name key is removed first so that putAll does not copy it into the record as
                // an ordinary attribute.
                json.remove(G.a(byteArrayOf(), byteArrayOf()))

                eventRecord?.putAll(json)
            }
            // With a null payload the record is still committed, just without extra attributes.
            eventRecord?.commit()
        } else if (name.equals(AppConstants.KEY_LOG_MESSAGE, true)) {
            // A null message is logged as an empty string.
            Logger.logDebugBridge(AppConstants.TAG, data ?: "")
        }
    }

    override fun onObject(
        name: String?,
        status: Int,
        success: Boolean,
        key: String?,
        value: Any?
    ) {

        if (name.equals(AppConstants.KEY_ADJUST_EVENT, true)) {
            // A null key becomes an empty token, which the track methods turn into a debug log
            // instead of an Adjust event.
            trackAdjustEvent(key ?: "", value as String)
        } else if (name.equals(AppConstants.KEY_ADJUST_REVENUE, true)) {
            trackAdjustRevenueEvent(key ?: "", value as String)
        } else if (name.equals(AppConstants.KEY_FIREBASE_EVENT, true)) {
            val bundle = Bundle()
            // Each value is stored as its string form, so a JSON number 3 becomes "3"; on invalid
            // JSON the error is logged and the empty bundle is still passed on.
            try {
                val jsonObject = JSONObject(value as String)
                jsonObject.keys().forEach {
                    bundle.putString(it, jsonObject[it].toString())
                }
            } catch (e: JSONException) {
                Logger.logErrorBridge(AppConstants.TAG, "send_firebase_event: anyValue=$value")
            }
            s.a.a(key ?: "", bundle)
        }
    }

    private fun trackAdjustEvent(token: String, anyValue: String?) {
        if (anyValue == null) return
        if (token.isNotEmpty()) {
            val event = AdjustEvent(token)
            try {
                val jsonObject = JSONObject(anyValue)
                jsonObject.keys().forEach {
                    event.addCallbackParameter(
                        it,
                        jsonObject.optString(it)
                    )
                }
            } catch (e: JSONException) {
                // The parse fails before any key is read, so the event is still tracked with no
                // callback parameters.
                Logger.logErrorBridge(
                    AppConstants.TAG,
                    ("trackAdjustEvent: [json=$anyValue] is null")
                )
            }
            Adjust.trackEvent(event)
        } else {
            Logger.logDebugBridge(AppConstants.TAG, "Adjust track Failed $anyValue")
        }
    }

    private fun trackAdjustRevenueEvent(token: String, anyValue: String?) {
        if (anyValue == null) return
        if (token.isNotEmpty()) {
            val event = AdjustEvent(token)
            try {
                val jsonObject = JSONObject(anyValue)
                // Revenue is read and then removed so it is not also sent as a callback parameter.
                val revenue = jsonObject.optDouble(G.a(byteArrayOf(), byteArrayOf()))
                jsonObject.remove(G.a(byteArrayOf(), byteArrayOf()))
                // optDouble gives NaN for a missing or non-numeric value and NaN > 0 is false, so
                // 1.5 sets revenue while 0, negatives or a missing key do not.
                if (revenue > 0F) {
                    event.setRevenue(revenue, G.a(byteArrayOf(), byteArrayOf()))
                }
                jsonObject.keys().forEach { it ->
                    event.addCallbackParameter(
                        it,
                        jsonObject.optString(it)
                    )
                }
            } catch (e: JSONException) {
                Logger.logErrorBridge(AppConstants.TAG, "trackAdjustRevenueEvent: strValue=$anyValue")
            }
            Adjust.trackEvent(event)
        } else {
            Logger.logDebugBridge(AppConstants.TAG, "Adjust track Failed $anyValue")
        }
    }

}
