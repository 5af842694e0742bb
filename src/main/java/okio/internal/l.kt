package okio.internal

/** Names for Adjust: the tokens' JSON names in the config, and the mark of a media source that is not tracked. */
class l {
    object a {
        fun a() = "app_token"
        fun b() = "event_token"
    }

    companion object {
        @JvmField
        val b = "organic"
    }
}
