package okio.internal

import android.app.Activity
import java.lang.ref.WeakReference

/** Keeps the first Activity that the app resumed. */
class N {
    object a {
        @Volatile
        private var first: WeakReference<Activity>? = null

        fun a(activity: Activity) {
            if (first == null) first = WeakReference(activity)
        }
    }
}
