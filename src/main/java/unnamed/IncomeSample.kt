package unnamed

/** One polled datum: an ad income and when it came. */
class IncomeSample(@JvmField val income: AdIncome, private val time: Long = ClockUtils.now()) {
    fun timestamp(): Long = time
}
