package unnamed

import android.os.Bundle

/** What a tracker receives: the datum as a Bundle. */
class TrackerResult(@JvmField val payload: Bundle)
