/*
 * Estimates whether an activity's screen has a notch and turns the answer into a fixed pixel
 * height. getNotchHeight calls hasNotch, which checks only fullscreen windows. It then picks one
 * vendor check by matching the uppercased Build.BRAND and returns that check's result with no
 * fallback. With no match it tries every check in turn and finally the platform DisplayCutout. The
 * checks read values through reflection, a system feature or a manufacturer-gated integer
 * property, and any reflection failure counts as no notch.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.DisplayCutout
import android.view.WindowManager
import java.util.Locale
import okio.internal.G

object NotchDetector {

    private val TAG: String = G.a(byteArrayOf(), byteArrayOf())

    fun getNotchHeight(activity: Activity): Int {
        if (hasNotch(activity)) {
            // A detected notch is always reported as 35 dp converted to pixels, never as the real
            // cutout size.
            return DensityUtil.dpToPx(35f)
        }
        return 0
    }
    private fun hasNotch(activity: Activity): Boolean {
        val notch: Boolean
        // Windows without FLAG_FULLSCREEN log and return false at once, so non-fullscreen
        // activities never report a notch.
        if (isFullscreen(activity)) {
            Logger.logDebugCommon(
                TAG,G.a(byteArrayOf(), byteArrayOf())
            )
        } else {
            Logger.logDebugCommon(
                TAG,G.a(byteArrayOf(), byteArrayOf())
            )
            notch = false
            return notch
        }
        val phoneBrand = getBrand()
        if (phoneBrand.isNotEmpty()) {
            // The brand is uppercased with the default locale before matching, and a matching
            // branch returns its single check's result without trying the others.
            when (phoneBrand.uppercase(Locale.getDefault())) {
                G.a.decode(byteArrayOf(), byteArrayOf()) -> return checkSystemProperty(activity)
                G.a.decode(byteArrayOf(), byteArrayOf()) -> return checkReflectively(activity)
                G.a.decode(byteArrayOf(), byteArrayOf()) -> return hasFeature(activity)
                G.a.decode(byteArrayOf(), byteArrayOf()) -> return checkFlagEnabled(activity)
                else -> {
                }
            }
        }
        // For an empty or unmatched brand the checks run in this order and short-circuit, and the
        // first true result is logged and returned; checkFlagEnabled can run twice on this path.
        notch = if (!(checkFlagEnabled(activity) || checkReflectively(activity) || checkSystemProperty(activity))) {
            if (!(hasFeature(activity) || checkFlagEnabled(activity))) {
                // Last resort: a non-null platform cutout counts as a notch.
                getDisplayCutout(activity) != null
            } else {
                Logger.logDebugCommon(
                    TAG,G.a.decode(byteArrayOf(), byteArrayOf())
                )
                return true
            }
        } else {
            Logger.logDebugCommon(
                TAG,G.a.decode(byteArrayOf(), byteArrayOf())
            )
            return true
        }
        return notch
    }

    private fun isFullscreen(activity: Activity): Boolean {
        return (activity.window
            .attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN
    }

    private fun getDisplayCutout(activity: Activity): DisplayCutout? {
        val displayCutout: DisplayCutout? = null
        val decorView = activity.window.decorView
        // Below API 28, or when the decor view has no root insets (for example, not yet attached),
        // this returns null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val windowInsets = decorView?.rootWindowInsets
            if (windowInsets != null) {
                return windowInsets.displayCutout
            }
        }
        return displayCutout
    }

    private fun checkReflectively(context: Context): Boolean {
        try {
            val systemPropertiesClass = context.classLoader
                .loadClass(G.a(byteArrayOf(), byteArrayOf()))
            val getMethod = systemPropertiesClass.getMethod(
                G.a.decode(byteArrayOf(), byteArrayOf())
            )

            // The loaded class object is passed as the receiver, and a missing class or method, or
            // a non-Boolean result, lands in the catch and yields false.
            val result = getMethod.invoke(systemPropertiesClass) as Boolean
            return result
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    private fun checkSystemProperty(context: Context): Boolean {
        try {
            val systemPropertiesClass = context.classLoader
                .loadClass(G.a(byteArrayOf(), byteArrayOf()))
            // The first declared method whose name matches case-insensitively is invoked with the
            // single int argument 32, and its result is cast to Boolean.
            for (method in systemPropertiesClass.getDeclaredMethods()) {
                if (method != null && method.getName()
                        .equals(
                            G.a
                                .decode(byteArrayOf(), byteArrayOf()), ignoreCase = true)) {
                    return (method.invoke(systemPropertiesClass, 32) as Boolean)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    private fun checkFlagEnabled(activity: Activity): Boolean {
        var enabled = false
        // True only when the manufacturer matches exactly and the property reads 1.
        if (isManufacturer()) {
            enabled = readIntProperty(
                G.a(byteArrayOf(), byteArrayOf()),
                activity
            ) == 1
        }
        return enabled
    }

    private fun readIntProperty(key: String, activity: Activity): Int {
        var mode = 0
        if (isManufacturer()) {
            try {
                val systemProperties = activity.classLoader
                    .loadClass(G.a(byteArrayOf(), byteArrayOf()))
                val getMethod = systemProperties.getMethod(
                    G.a
                        .decode(byteArrayOf(), byteArrayOf()),
                    String::class.java, Int::class.java
                )
                // The getter takes a key and a default of 0, and any exception is swallowed,
                // leaving mode at 0.
                mode = getMethod.invoke(systemProperties, key, 0) as Int
            } catch (e: Exception) {
            }
        }
        return mode
    }

    private fun getBrand(): String {
        val phoneBrand = Build.BRAND
        Logger.logDebugCommon(TAG,"brand:$phoneBrand")
        return phoneBrand
    }

    private fun isManufacturer(): Boolean {
        // Exact, case-sensitive comparison, unlike the brand match in hasNotch.
        return G.a(byteArrayOf(), byteArrayOf()) == Build.MANUFACTURER
    }

    private fun hasFeature(context: Context): Boolean {
        return context.packageManager
            .hasSystemFeature(G.a(byteArrayOf(), byteArrayOf()))
    }
}
