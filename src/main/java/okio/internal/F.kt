package okio.internal

/** Storage keys of the attribution that AdjustTracker keeps. */
class F {
    object a {
        fun a() = "network"
        fun b() = "trackerName"
        fun c() = "trackerToken"
        fun e() = "adgroup"
        fun f() = "creative"
        fun g() = "trackingEnabled"
        fun h() = "mediaSource"
    }
}
