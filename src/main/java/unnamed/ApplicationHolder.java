/*
 * Holds the process-wide Application and keeps LifecycleTracker attached to the current one,
 * detaching the old instance before a different one replaces it; also offers an empty base for
 * activity callbacks.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.Lifecycle;

import okio.internal.G;

public abstract class ApplicationHolder {
    private static Application application;

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application application2) {
        // Null only logs an error; the stored Application stays as it was.
        if (application2 == null) {
            Logger analyticsLogger = Logger.INSTANCE;
            String message = G.a(new byte[]{}, new byte[]{});
            byte[] b = {};
            analyticsLogger.logErrorPlain(message, G.a.LRU(b, new byte[]{}));
        } else if (application == null) {
            application = application2;
            LifecycleTracker.INSTANCE.attach(application2);
        } else if (!application.equals(application2)) {
            Application application3 = application;
            LifecycleTracker tracker = LifecycleTracker.INSTANCE;
            // Detaching before the swap releases the tracker from the old instance first.
            tracker.detach(application3);
            application = application2;
            tracker.attach(application2);
        }
    }

    /**
     * All callbacks are empty, so subclasses override only the events they need.
     */
    public static abstract class ActivityCallbacks {
        public void onLifecycleEvent(Activity activity, Lifecycle.Event event) {
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivityCreated(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivityDestroyed(Activity activity) {
        }
    }
}
