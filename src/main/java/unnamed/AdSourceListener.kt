package unnamed

/** What an ad source reports to the one that loads it (ad to source, source to controller). */
interface AdSourceListener {
    fun onLoadSuccess(source: AdSource)

    fun onLoadFailed(event: AdEvent, error: AdError2)

    fun onShowSuccess(event: AdEvent, params: Map<String, Any?>)

    fun onShowFailed(event: AdEvent, error: AdError2)

    /** The waterfall ran out of sources. */
    fun onWaterfallEnd()

    fun onVideoStarted(event: AdEvent)

    fun onVideoComplete(event: AdEvent)

    fun onRewarded(event: AdEvent)

    fun onAdClosed(event: AdEvent)

    fun onAdClicked(event: AdEvent)
}
