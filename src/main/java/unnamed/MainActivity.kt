/*
 * Forwards each lifecycle step and each window-focus change to PluginHub, passing itself. On the
 * way up (create, start, resume), PluginHub runs after the super call. On the way down (pause,
 * stop, destroy), it runs before the super call.
 */
package unnamed

import android.app.Activity
import android.os.Bundle

/** The launcher: hands its whole lifecycle to [PluginHub]. */
class MainActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PluginHub.onCreate(this)
    }

    override fun onStart() {
        super.onStart()
        PluginHub.onStart(this)
    }

    override fun onResume() {
        super.onResume()
        PluginHub.onResume(this)
    }

    override fun onPause() {
        PluginHub.onPause(this)
        super.onPause()
    }

    override fun onStop() {
        PluginHub.onStop(this)
        super.onStop()
    }

    override fun onDestroy() {
        PluginHub.onDestroy(this)
        super.onDestroy()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        PluginHub.onWindowFocusChanged(this, hasFocus)
    }
}
