package unnamed

/** The events of a unit as the game hears them. */
interface AdEventListener {
    fun onAdLoadFailed(event: AdEvent, error: AdError2)

    /** The unit has an ad ready. */
    fun onAdShown(event: AdEvent)

    /** The ad is on screen. */
    fun onAdDisplayed(event: AdEvent)

    fun onAdClicked(event: AdEvent)

    fun onAdClosed(event: AdEvent)

    /** The ad could not be shown. */
    fun onAdError(event: AdEvent, error: AdError2)
}
