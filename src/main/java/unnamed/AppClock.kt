package unnamed

/** The app's activation time, stamped once in [PreferenceStore]. */
object AppClock {
    private const val ACTIVATED_AT = "activated_at"

    /** An activation stamp exists. */
    @JvmStatic
    fun isActive(): Boolean = PreferenceStore.getLong(ACTIVATED_AT) > 0L

    /** The activation time in ms; the first call stamps it. */
    @JvmStatic
    fun currentTime(): Long {
        val stamp = PreferenceStore.getLong(ACTIVATED_AT)
        if (stamp > 0L) return stamp
        return System.currentTimeMillis().also { PreferenceStore.putValue(ACTIVATED_AT, it) }
    }

    /** Days since the activation, counting its day as 1. */
    @JvmStatic
    fun currentValue(): Int = TimeUtils.daysBetween(System.currentTimeMillis(), currentTime())
}
