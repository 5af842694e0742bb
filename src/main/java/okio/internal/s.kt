package okio.internal

import android.os.Bundle
import unnamed.EventLogger

/** The analytics sink for the game's own events: each becomes an event record with the Bundle's values. */
class s {
    object a {
        fun a(name: String, bundle: Bundle) {
            val record = EventLogger.getInstance().logInfo(name)
            for (key in bundle.keySet()) bundle.getString(key)?.let { record.put(key, it) }
            record.commit()
        }
    }
}
