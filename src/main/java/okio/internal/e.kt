package okio.internal

import android.content.Context
import unnamed.BackgroundSync
import unnamed.ClockUtils

/** Before Adjust starts: the attribution sync queue starts, sending to the event endpoint. */
class e {
    object a {
        fun a(context: Context) = BackgroundSync.start(context.applicationContext, BackgroundSync.Config(ClockUtils.endpoint))
    }
}
