/*
 * Checks the small helpers the bridge's services rely on: day and hour counts between timestamps,
 * clamping of ages to under an hour, handing work to the main thread, light-bar icon flags, and
 * error-code pairs. It runs under Robolectric so that Looper, Activity and window views exist. The
 * test advances the main looper itself through its shadow, because posted work runs only when the
 * test idles that looper.
 */
package unnamed

import android.app.Activity
import android.graphics.Color
import android.os.Looper
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The small rules the bridge's services rest on: days and hours, the main thread, bar colours, error pairs. */
@RunWith(RobolectricTestRunner::class)
class BridgeUtilsTest {
    @Test
    fun daysAndHoursCountTheFirstOneAndClampAtTheLimit() {
        val day = TimeUnit.DAYS.toMillis(1)
        // Rounds the fixed instant down to a UTC day boundary and adds half a day.
        // 1_700_000_000_000 % 86_400_000 = 80_000_000, so noon = 1_699_963_200_000, which keeps
        // one-day steps well clear of midnight.
        val noon = 1_700_000_000_000L - 1_700_000_000_000L % day + day / 2
        // Counting starts at one: the same instant is day 1, a full day later is day 2, and
        // reversing the arguments still gives 1.
        assertEquals(1, TimeUtils.daysBetween(noon, noon))
        assertEquals(2, TimeUtils.daysBetween(noon + day, noon))
        assertEquals(1, TimeUtils.daysBetween(noon, noon + day))
        // Hours count the same way: 10 ms into the first hour is 1, and two hours later is 3.
        assertEquals(1, TimeUtils.hoursBetween(noon + 10, noon))
        assertEquals(3, TimeUtils.hoursBetween(noon + TimeUnit.HOURS.toMillis(2), noon))
        // An age of exactly one hour clamps to 0 and smaller ages pass through unchanged; the same
        // rule makes an age of two hours read as 0 below.
        assertEquals(0L, TimeUtils.clampToOneHour(TimeUnit.HOURS.toMillis(1)))
        assertEquals(5L, TimeUtils.clampToOneHour(5L))
        assertEquals(0L, TimeUtils.millisSinceWithinHour(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(2)))
        assertTrue(TimeUtils.isSameDay(System.currentTimeMillis()))
    }

    @Test
    fun workFromOtherThreadsRunsOnTheMainThread() {
        val ran = CountDownLatch(1)
        var onMain = false
        ThreadUtils.getSingleExecutor().execute {
            ThreadUtils.runOnMain {
                onMain = Looper.myLooper() == Looper.getMainLooper()
                ran.countDown()
            }
        }
        val until = System.currentTimeMillis() + 5000
        // The worker thread posts asynchronously, so the test keeps idling the main looper until
        // the latch drops or five seconds pass. The posted block runs only when the looper is
        // idled.
        while (ran.count > 0 && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(onMain)
        var later = false
        ThreadUtils.postToMainDelayed({ later = true }, 1000)
        // 999 ms leaves the delayed block pending; the one extra millisecond reaches the 1000 ms
        // delay and runs it.
        shadowOf(Looper.getMainLooper()).idleFor(999, TimeUnit.MILLISECONDS)
        assertFalse(later)
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MILLISECONDS)
        assertTrue(later)
    }

    @Test
    fun lightBarsGetDarkIcons() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val root = activity.window.decorView.rootView
        WindowColorUtils.setStatusBarColor(activity, Color.BLACK)
        // 8192 is View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; a black bar leaves it clear, so the icons
        // stay light, and a white bar sets it.
        assertEquals(0, root.systemUiVisibility and 8192)
        WindowColorUtils.setStatusBarColor(activity, Color.WHITE)
        assertEquals(8192, root.systemUiVisibility and 8192)
        WindowColorUtils.setNavigationBarColor(activity, Color.WHITE)
        // 16 is View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, which is set once the navigation bar
        // turns white.
        assertEquals(16, root.systemUiVisibility and 16)
        // a dark bar again gets light icons
        WindowColorUtils.setStatusBarColor(activity, Color.BLACK)
        WindowColorUtils.setNavigationBarColor(activity, Color.BLACK)
        assertEquals(0, root.systemUiVisibility and (8192 or 16))
    }

    @Test
    fun errorCodesKeepWhetherItWasTheFirstTry() {
        // The pair's second value records the first-try flag as 1 or 0, whatever the code passed
        // in.
        assertEquals(1, ErrorCodeMapper.mapErrorCode(true, 101).second)
        assertEquals(0, ErrorCodeMapper.mapErrorCode(false, -1).second)
    }
}
