package unnamed

/** [AdEventListener] with the events of video and rewarded ads. */
interface VideoAdEventListener : AdEventListener {
    fun onAdLoaded(event: AdEvent)

    fun onAdRewarded(event: AdEvent)

    fun onAdImpression(event: AdEvent)
}
