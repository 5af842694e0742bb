/*
 * Colors the status and navigation bars and switches the light-bar system UI flag to match, so bar
 * icons stay readable. It also renders a drawable resource into a bitmap. A color counts as light
 * when its contrast ratio against white, computed from WCAG relative luminance, is below 3.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

public abstract class WindowColorUtils {

    public static void setStatusBarColor(Activity activity, int color) {
        Window mWindow = activity.getWindow();
        mWindow.setStatusBarColor(color);
        if (isLightColor(color)) {
            setUiFlags(activity, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            clearUiFlags(activity, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private static void setUiFlags(Activity activity, int flags) {
        View decorView = activity.getWindow().getDecorView();
        View rootView = decorView.getRootView();
        // OR keeps every other system UI flag already set.
        rootView.setSystemUiVisibility(rootView.getSystemUiVisibility() | flags);
    }

    private static void clearUiFlags(Activity activity, int flags) {
        View rootView = activity.getWindow().getDecorView().getRootView();
        // AND with the complement clears only the given flag and leaves the rest.
        rootView.setSystemUiVisibility(rootView.getSystemUiVisibility() & ~flags);
    }

    /**
     * Converts one 0-255 sRGB channel to linear light: for example 10 gives about 0.0392/12.92 ≈
     * 0.003, and 255 gives 1.
     */
    private static float linearize(float gamma) {
        float v;
        v = gamma / 255f;
        if (v < 0.03928f) {
            return v / 12.92f;
        }
        return (float) Math.pow((v + 0.055f) / 1.055f, 2.4f);
    }

    public static Bitmap getDrawableBitmap(Context context, int vectorDrawableId) {
        Bitmap bitmap;
        Drawable vectorDrawable = ContextCompat.getDrawable(context, vectorDrawableId);
        if (null == vectorDrawable)
            return null;
        vectorDrawable = DrawableCompat.wrap(vectorDrawable);
        // Size comes from the drawable's intrinsic size, which must be positive or createBitmap
        // throws.
        bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
                vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawable.draw(canvas);
        return bitmap;
    }

    public static void setNavigationBarColor(Activity activity, int color) {
        int sdkInt = Build.VERSION.SDK_INT;
        activity.getWindow().setNavigationBarColor(color);
        // The light navigation bar flag is only touched on API 26 and up; older versions just get
        // the color.
        if (sdkInt >= Build.VERSION_CODES.O && isLightColor(color)) {
            setUiFlags(activity, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        } else if (sdkInt >= Build.VERSION_CODES.O) {
            clearUiFlags(activity, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
    }

    private static boolean isLightColor(int color) {
        float red = (float) Color.red(color);
        float green = (float) Color.green(color);
        float blue = (float) Color.blue(color);
        float l = (float) 0.05;
        float lum = 0.2126f * linearize(red) + 0.7152f * linearize(green) + 0.0722f * linearize(blue);
        // Contrast ratio of white against the color: white gives 1.05/1.05 = 1, so light; mid-gray
        // 128 has luminance about 0.216, giving about 3.95, so dark; black gives 21.
        float result = (float) 1.05 / (lum + l);
        return Math.abs(result) < (float) 3;
    }

}
