package okio.internal

/** Names of the keys under which the app's facts and attribution are reported. */
class r {
    object d {
        const val A = "channel"
        const val B = "mediaSource"
        const val C = "adgroup"
        const val D = "trackerName"

        object a {
            fun a() = "trackerName"
            fun b() = "adgroup"
            fun d() = "cacheKey"
            fun f() = "mediaSource"
            fun g() = "startedAt"
        }
    }

    object b {
        object a {
            fun a() = "firstTrack"
        }
    }
}
