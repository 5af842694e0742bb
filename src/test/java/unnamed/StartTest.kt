/*
 * Launches MainActivity under Robolectric and checks what it sets up and forwards. It must add a
 * UnityPlayer as the first child of the content view, make itself the player's current activity,
 * and register ValueCallbacks with PluginHub. Its pause, resume and destroy must show in the
 * player's state, and after destroy LifecycleTracker must hold no activities.
 */
package unnamed

import android.view.ViewGroup
import com.unity3d.player.UnityPlayer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launcherHostsThePlayerAndForwardsItsLifecycle() {
        assertSame(RuntimeEnvironment.getApplication(), ApplicationHolder.getApplication())
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val content = controller.get().findViewById<ViewGroup>(android.R.id.content)
        val player = content!!.getChildAt(0) as UnityPlayer
        assertSame(controller.get(), UnityPlayer.currentActivity)

        val json = JSONObject()
        PluginHub.onJson(json)
        assertEquals(ValueCallbacks::class.java.name, json.getJSONObject("").getString(""))

        // The controller drives the real activity lifecycle, so each state check follows the
        // callback that just ran.
        controller.pause()
        assertEquals("paused", player.state)
        controller.resume()
        assertEquals("resumed", player.state)
        // Android needs pause before stop and destroy, so the controller steps through all three
        // in that order.
        controller.pause().stop().destroy()
        assertEquals("destroyed", player.state)
        assertTrue(LifecycleTracker.getActivities().isEmpty())
    }
}
