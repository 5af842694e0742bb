package unnamed

/** The answer to an [OkHttpRequester] call: the body of a response, or the failure. */
interface ResponseListener {
    fun onResponse(url: String, body: String)

    fun onFailure(url: String, e: Exception)
}
