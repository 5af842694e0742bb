/*
 * Registered as the Application's activity lifecycle callbacks once attach runs. It keeps a list
 * of activities that have been created and not yet destroyed, and forwards each event to every
 * registered ActivityCallbacks. Each callback first gets the matching method and then
 * onLifecycleEvent with the Lifecycle.Event. Save-instance-state has no such event. Callbacks
 * registered late miss the earlier events.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import java.util.concurrent.CopyOnWriteArrayList

/** Keeps the live activities of the Application and hands their lifecycle to registered callbacks. */
object LifecycleTracker : Application.ActivityLifecycleCallbacks {
    /**
     * Copy-on-write lists are used, so a callback that registers during a dispatch does not
     * disturb the loop, which iterates a snapshot.
     */
    private val callbacks = CopyOnWriteArrayList<ApplicationHolder.ActivityCallbacks>()
    private val activities = CopyOnWriteArrayList<Activity>()

    fun attach(application: Application) = application.registerActivityLifecycleCallbacks(this)

    fun detach(application: Application) = application.unregisterActivityLifecycleCallbacks(this)

    /**
     * addIfAbsent ignores a callback that is already registered, so no callback receives an event
     * twice.
     */
    fun registerCallbacks(callback: ApplicationHolder.ActivityCallbacks) {
        callbacks.addIfAbsent(callback)
    }

    fun getActivities(): List<Activity> = activities.toList()

    private inline fun dispatch(activity: Activity, event: Lifecycle.Event?, call: (ApplicationHolder.ActivityCallbacks) -> Unit) {
        callbacks.forEach {
            call(it)
            if (event != null) it.onLifecycleEvent(activity, event)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // The activity is added before the dispatch, so ON_CREATE callbacks already find it in
        // getActivities.
        activities.add(activity)
        dispatch(activity, Lifecycle.Event.ON_CREATE) { it.onActivityCreated(activity) }
    }

    override fun onActivityStarted(activity: Activity) =
        dispatch(activity, Lifecycle.Event.ON_START) { it.onActivityStarted(activity) }

    override fun onActivityResumed(activity: Activity) =
        dispatch(activity, Lifecycle.Event.ON_RESUME) { it.onActivityResumed(activity) }

    override fun onActivityPaused(activity: Activity) =
        dispatch(activity, Lifecycle.Event.ON_PAUSE) { it.onActivityPaused(activity) }

    override fun onActivityStopped(activity: Activity) =
        dispatch(activity, Lifecycle.Event.ON_STOP) { it.onActivityStopped(activity) }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) =
        dispatch(activity, null) { it.onActivitySaveInstanceState(activity) }

    override fun onActivityDestroyed(activity: Activity) {
        // The activity is removed before the dispatch, so ON_DESTROY callbacks no longer find it
        // listed.
        activities.remove(activity)
        dispatch(activity, Lifecycle.Event.ON_DESTROY) { it.onActivityDestroyed(activity) }
    }
}
