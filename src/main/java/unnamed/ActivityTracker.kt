/*
 * Keeps a weak reference to the most recently resumed activity and exposes it with the application
 * context. init first asks AppChecker whether the application may proceed. If it may, init
 * registers the lifecycle callbacks once and passes the application to the service looked up
 * through M. isDebugEnabled reads a flag from that same service. Each resume replaces the stored
 * activity, and only the first resume after registration passes the activity on to N.a.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import okio.internal.D
import okio.internal.G
import okio.internal.M
import okio.internal.N

object ActivityTracker {

    /**
     * Weak so that a finished activity can still be garbage collected; it is null until the first
     * resume.
     */
    private var activityRef: WeakReference<Activity?>? = null
    /**
     * Set by the first allowed init; any later call logs an error instead of registering again.
     */
    private val initialized = AtomicBoolean(false)
    private fun setActivityRef(ref: WeakReference<Activity?>) {
        activityRef = ref
    }

    val isDebugEnabled: Boolean
        get() {
            // Looks up the service under D.b and returns its r() result; the cast fails if the
            // lookup does not return a D.
            val serviceKey = D.b
            val service = M.a(serviceKey)
            return (service as D).r()
        }

    val context: Context
        get() = ApplicationHolder.getApplication()

    private val lifecycleCallbacks =
        object : Application.ActivityLifecycleCallbacks {
            // Starts true and flips to false once, so the handover below runs for a single resume.
            private val firstResume = AtomicBoolean(true)

            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
                // Every resume overwrites the reference, so currentActivity follows the latest
                // resumed activity.
                setActivityRef(WeakReference(activity))
                // Only the first resumed activity is handed over
                if (firstResume.compareAndSet(true, false)) {
                    N.a.a(activity)
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }
        }

    fun init(application: Application) {
        // A disallowed application only gets an error log and nothing is registered, so
        // currentActivity stays null.
        val isAllowed = AppChecker.isAppAllowed(application)
        if (!isAllowed) {
            Log.e(
                G.a.decode(byteArrayOf(), byteArrayOf()),
                G.a.decode(byteArrayOf(), byteArrayOf()),
            )
            return
        }
        // Registers the callbacks only once
        if (!initialized.get()) {
            initialized.set(true)
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
            // Hands the application to the same service that isDebugEnabled reads.
            val serviceKey = D.b
            val service = M.a(serviceKey)
            (service as D).a(application)
        } else {
            Log.e(
                G.a.decode(byteArrayOf(), byteArrayOf()),
                G.a.decode(byteArrayOf(), byteArrayOf()),
            )
        }
    }

    val currentActivity: Activity?
        get() {
            // Null before any resume, or once the referenced activity has been collected.
            return activityRef?.get()
        }
}
