/*
 * Renders Compose content in a Robolectric activity and drives its frames by hand, to check
 * AsyncImage loading and the countdown button factory. A hand-made owner supplies the lifecycle
 * and saved-state registry that ComposeView looks up in the view tree. The frame helper alternates
 * a short real sleep, which lets background work progress, with advancing the paused main looper's
 * clock. The countdown tests find the rendered TextView by walking the view hierarchy and then
 * check its text and clicks.
 */
package unnamed

import android.app.Activity
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.savedstate.SavedStateRegistryController
import androidx.savedstate.SavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import coil.compose.AsyncImagePainter
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.CountdownButtonPart
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.adCountdownButton
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.tracking.buttons.ButtonTypes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ComposeImagesTest {
    /**
     * Restores saved state before moving to RESUMED, because the registry refuses a restore once
     * its owner is started.
     */
    private class Owner : LifecycleOwner, SavedStateRegistryOwner {
        private val registry = LifecycleRegistry.createUnsafe(this)
        private val controller = SavedStateRegistryController.create(this)
        override val lifecycle: Lifecycle get() = registry
        override val savedStateRegistry get() = controller.savedStateRegistry

        init {
            controller.performRestore(null)
            registry.currentState = Lifecycle.State.RESUMED
        }
    }

    private fun show(content: @Composable () -> Unit): ComposeView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val owner = Owner()
        val view = ComposeView(activity)
        // A plain Activity provides none of these view-tree owners, so they are set on the view
        // before its content is attached.
        view.setViewTreeLifecycleOwner(owner)
        view.setViewTreeSavedStateRegistryOwner(owner)
        view.setContent(content)
        activity.setContentView(view)
        // Three frames let the first composition settle before the test inspects the view.
        frames(3)
        return view
    }

    /**
     * Each round first checks `until`, sleeps 5 ms of real time, then moves the main looper 20 ms
     * forward; 200 rounds allow about 1 s of sleep and 4 s of looper time.
     */
    private fun frames(count: Int, until: () -> Boolean = { false }) {
        repeat(count) {
            if (until()) return
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    /**
     * A depth-first search that returns the first TextView found, or null when there is none.
     */
    private fun findText(view: View): TextView? = when (view) {
        is TextView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it)) }
        else -> null
    }

    private fun loadStates(model: Any?): List<AsyncImagePainter.State> {
        val states = mutableListOf<AsyncImagePainter.State>()
        // Every painter state reported through onState is recorded in order.
        show { AsyncImage(model, null, Modifier.size(40.dp), onState = { states += it }) }
        // Stops as soon as the latest state is a final Success or Error.
        frames(200) { states.lastOrNull().let { it is AsyncImagePainter.State.Success || it is AsyncImagePainter.State.Error } }
        return states
    }

    @Test
    fun asyncImageLoadsItsModelThroughTheApplicationsImageLoader() {
        val bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888)
        val success = loadStates(bitmap).last() as AsyncImagePainter.State.Success
        // The 8x6 bitmap gives a painter with an intrinsic size of 8x6.
        assertEquals(8f, success.painter.intrinsicSize.width)
        assertEquals(6f, success.painter.intrinsicSize.height)
    }

    @Test
    fun asyncImageWithoutModelEndsInError() {
        val error = loadStates(null).last() as AsyncImagePainter.State.Error
        assertTrue(error.result.throwable is coil.request.NullRequestDataException)
    }

    @Test
    fun countdownButtonCountsDownThenShowsItsPartAndRunsBothClickHandlers() {
        val clicks = mutableListOf<String>()
        val rendered = mutableListOf<Boolean>()
        val finished = mutableStateOf(false)
        val root = show {
            Box {
                val button = adCountdownButton(
                    Alignment.TopEnd, PaddingValues(4.dp), 0xFF000000, 0xFF888888, 0xFFFFFFFF,
                    CountdownButtonPart.Label("close"), ButtonTypes.ButtonType.CLOSE,
                    { clicks += "button" }, null
                )
                // While `finished` is false the label shows the count, here 3 of 5, and the render
                // callback receives true once.
                button(finished.value, true, { clicks += "click" }, { rendered += it }, false, 3u, 5u)
            }
        }
        val text = findText(root)!!
        assertEquals("3", text.text.toString())
        assertEquals(listOf(true), rendered)

        // Flipping the state recomposes, and after a few frames the label shows its part text
        // instead of the count.
        finished.value = true
        frames(3)
        assertEquals("close", findText(root)!!.text.toString())
        findText(root)!!.performClick()
        // A click runs the caller's handler first, then the one given to the factory.
        assertEquals(listOf("click", "button"), clicks)
    }

    @Test
    fun countdownButtonWithoutOptionalHandlerRunsOnlyTheCallers() {
        val clicks = mutableListOf<String>()
        val root = show {
            Box {
                adCountdownButton(
                    Alignment.TopEnd, PaddingValues(0.dp), 0, 0, 0,
                    CountdownButtonPart.Label("close"), ButtonTypes.ButtonType.SKIP, null, null
                )(false, true, { clicks += "click" }, {}, true, 2u, 5u)
            }
        }
        val text = findText(root)!!
        // With these arguments the label starts empty, and with no optional handler a click runs
        // only the caller's.
        assertEquals("", text.text.toString())
        text.performClick()
        assertEquals(listOf("click"), clicks)
    }
}
