package unnamed

import org.json.JSONObject

class AdEventReporter(private val id: Int) : AdEventListener {
    override fun reportAdClick(event: AdEventData) {
        val call = event.adSource?.sourceId ?: ""
        PluginHub.customEventsInterceptor?.onEmpty(
            AppConstants.AD_CLICK,
            id,
            JSONObject().apply {
                put(StringDecoder.decoder.decode(byteArrayOf(), byteArrayOf()), call)
            }.toString()
        )
    }

    override fun reportAdStart(event: AdEventData) {
        val call = event.adSource?.sourceId ?: ""
        PluginHub.customEventsInterceptor?.onEmpty(
            AppConstants.AD_START,
            id,
            JSONObject().apply {
                put(StringDecoder.decoder.decode(byteArrayOf(), byteArrayOf()), call)
            }.toString()
        )
    }

    override fun reportAdImpression(event: AdEventData) {
        val call = event.adSource?.sourceId ?: ""
        PluginHub.customEventsInterceptor?.onEmpty(
            AppConstants.AD_IMPRESSION,
            id,
            JSONObject().apply {
                put(StringDecoder.decoder.decode(byteArrayOf(), byteArrayOf()), call)
            }.toString()
        )
    }

    override fun reportAdAttempt(event: AdEventData, adFailureReason: AdFailureReason) {
        val call = event.adSource?.sourceId ?: ""
        PluginHub.customEventsInterceptor?.onEmpty(
            AppConstants.AD_ATTEMPT,
            id,
            JSONObject().apply {
                put(StringDecoder.decoder.decode(byteArrayOf(), byteArrayOf()), call)
            }.toString()
        )
    }

    override fun reportAdClose(binData: AdEventData) {
        val call = binData.adSource?.sourceId ?: ""
        PluginHub.customEventsInterceptor?.onEmpty(
            AppConstants.AD_CLOSE,
            id,
            JSONObject().apply {
                put(StringDecoder.decoder.decode(byteArrayOf(), byteArrayOf()), call)
            }.toString()
        )
    }

    override fun validateAdParams(event: AdEventData, adFailureReason: AdFailureReason) {
    }

}
