package unnamed

import android.os.Bundle

/** What a tracker receives: the datum as a Bundle. */
class EventResult2(@JvmField val payload: Bundle)
