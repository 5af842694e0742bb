package unnamed

import android.app.Application

/** Ad revenue: each [AdIncome] goes through a [ThrottledProcessor] to the revenue trackers set up by [init]. */
class AdTracker private constructor() : Subscriber {
    private val processor = ThrottledProcessor(INTERVAL_HOURS)

    @Volatile
    private var last: IncomeSample? = null

    fun init(application: Application) {
        if (AdjustRevenueTracker.isAdjustAvailable()) {
            // type 0 and the ad-revenue source as value: an Adjust ad-revenue record (isAdRevenue); that source's name is hidden and reads "" here
            processor.listeners = listOf(AdjustRevenueTracker(RequestConfig().apply {
                name = AdjustRevenueTracker::class.java.simpleName
                type = 0
                value = ""
            }))
        }
    }

    fun trackIncome(income: AdIncome) {
        val info = IncomeSample(income)
        last = info
        processor.poll(this, info)
    }

    override fun fetch(now: Long): IncomeSample? = last?.takeIf { it.timestamp() <= now }

    companion object {
        private const val INTERVAL_HOURS = 24
        private val lazyInstance = lazy { AdTracker() }

        @JvmStatic
        fun getLazyInstance(): Lazy<AdTracker> = lazyInstance

        @JvmStatic
        fun getInstance(): AdTracker = lazyInstance.value
    }
}
