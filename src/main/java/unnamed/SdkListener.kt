package unnamed

/** Hears the core SDK: its start, a failure, the server time and attribution changes. */
interface SdkListener : MediaSourceListener {
    fun onSuccess()

    fun onFailed(code: String?, message: String)

    fun serverTime(time: Long)
}
