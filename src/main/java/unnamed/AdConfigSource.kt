package unnamed

/** Hears the end of a unit's config request. */
interface AdConfigSource {
    /** The config [adConfig] arrived; [isLoaded] asks for the load to go on with it. */
    fun onSuccess(isLoaded: Boolean, requestId: String, adConfig: BidData)

    fun onError(requestId: String, errorCode: Int, errorMsg: String, isLoaded: Boolean)
}
