/*
 * Reads the application's display metrics and configuration on each call, so results follow the
 * current screen.
 */
package unnamed

import android.graphics.Point

/** Sizes of the app's screen. */
object DensityUtil {
    private val metrics get() = ApplicationHolder.getApplication().resources.displayMetrics

    /**
     * Adding 0.5 rounds to nearest: 10dp at density 2.75 is 27.5, plus 0.5 truncates to 28.
     */
    @JvmStatic
    fun dpToPx(dp: Float): Int = (dp * metrics.density + 0.5f).toInt()

    @JvmStatic
    fun getDensity(): Float = metrics.density

    @JvmStatic
    fun getScreenSize(): Point = Point(metrics.widthPixels, metrics.heightPixels)

    /** Configuration.ORIENTATION_PORTRAIT or _LANDSCAPE. */
    @JvmStatic
    fun getOrientation(): Int = ApplicationHolder.getApplication().resources.configuration.orientation
}
