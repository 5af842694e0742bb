package unnamed

import android.content.Context
import java.util.concurrent.atomic.AtomicInteger

/** The outcome of a platform's initialisation: no error means it is ready to load. */
class InitResult(val error: AdError2? = null)

/** An ad network platform: initialised once, it makes and keeps the ad instances of its zones. */
abstract class BaseAdPlatform {
    private val state = AtomicInteger(NOT_STARTED)

    fun initState(): AtomicInteger = state

    abstract fun initialize(applicationContext: Context, request: AdRequest2, callback: (InitResult) -> Unit)

    abstract fun getOrCreateAd(config: AdConfig): AbstractBannerAd?

    abstract fun removeAd(type: String, idOrTag: String, loadResultToken: String)

    /** Keeps [ad], which goes on screen, among the platform's ads of its unit. */
    abstract fun register(ad: AbstractBannerAd)

    companion object {
        private const val NOT_STARTED = 0
        private const val INITIALIZED = 1
        private const val FINISHED = 2
        private const val INITIALIZING = 3

        @JvmStatic
        fun initializedState(): Int = INITIALIZED

        @JvmStatic
        fun finishedState(): Int = FINISHED

        /** The platform's SDK is starting: later requests wait for it. */
        @JvmStatic
        fun initializingState(): Int = INITIALIZING
    }
}
