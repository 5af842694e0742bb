package unnamed

/** Hears that the app's attribution (its media source) changed. */
interface MediaSourceListener {
    fun onMediaSourceChange()
}
