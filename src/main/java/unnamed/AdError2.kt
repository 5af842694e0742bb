package unnamed

/** An ad error: a code of the pipeline (or of a network) and its message. */
class AdError2(val code: Int, val error: String) {
    val message: String get() = error

    override fun toString(): String = "AdError2(code=$code, error=$error)"

    companion object {
        /** A Bigo SDK error. */
        @JvmStatic
        fun from(error: sg.bigo.ads.api.AdError): AdError2 = AdError2(error.code, error.message)
    }
}
