package okio.internal

import android.content.Context
import unnamed.AdjustTracker

/** Before Adjust starts: the stored attribution comes back. */
class f {
    object a {
        fun a(context: Context) = AdjustTracker.get().loadLocalCache(context)
    }
}
