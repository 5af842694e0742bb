/*
 * Forwards ad lifecycle callbacks to the interceptor held by PluginHub, tagging each report with
 * an AppConstants event name and this reporter's id. Each handler reads the event's sourceId,
 * using an empty string when the ad source or its id is null, wraps it in a one-entry JSON object
 * and passes that object's string form. When no interceptor is set, the ?. call makes every
 * handler do nothing.
 */
package unnamed

import org.json.JSONObject

class AdEventReporter(private val id: Int) : AdEventListener {
    override fun onAdClicked(event: AdEvent) {
        val call = event.adSource?.sourceId ?: ""
        PluginHub.customEventsInterceptor?.onEmpty(
            AppConstants.AD_CLICK,
            id,
            JSONObject().apply {
                // The key comes from StringDecoder with the same arguments in every handler, so
                // all reports share one JSON layout.
                put(StringDecoder.decoder.decode(byteArrayOf(), byteArrayOf()), call)
            }.toString()
        )
    }

    override fun onAdShown(event: AdEvent) {
        val call = event.adSource?.sourceId ?: ""
        PluginHub.customEventsInterceptor?.onEmpty(
            AppConstants.AD_START,
            id,
            JSONObject().apply {
                put(StringDecoder.decoder.decode(byteArrayOf(), byteArrayOf()), call)
            }.toString()
        )
    }

    override fun onAdDisplayed(event: AdEvent) {
        val call = event.adSource?.sourceId ?: ""
        PluginHub.customEventsInterceptor?.onEmpty(
            AppConstants.AD_IMPRESSION,
            id,
            JSONObject().apply {
                put(StringDecoder.decoder.decode(byteArrayOf(), byteArrayOf()), call)
            }.toString()
        )
    }

    /**
     * Errors are reported as AD_ATTEMPT, and adFailureReason is not put into the payload.
     */
    override fun onAdError(event: AdEvent, adFailureReason: AdError2) {
        val call = event.adSource?.sourceId ?: ""
        PluginHub.customEventsInterceptor?.onEmpty(
            AppConstants.AD_ATTEMPT,
            id,
            JSONObject().apply {
                put(StringDecoder.decoder.decode(byteArrayOf(), byteArrayOf()), call)
            }.toString()
        )
    }

    override fun onAdClosed(event: AdEvent) {
        val call = event.adSource?.sourceId ?: ""
        PluginHub.customEventsInterceptor?.onEmpty(
            AppConstants.AD_CLOSE,
            id,
            JSONObject().apply {
                put(StringDecoder.decoder.decode(byteArrayOf(), byteArrayOf()), call)
            }.toString()
        )
    }

    override fun onAdLoadFailed(event: AdEvent, adFailureReason: AdError2) {
    }

}
