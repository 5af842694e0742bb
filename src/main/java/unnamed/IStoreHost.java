package unnamed;

import android.app.Activity;

/** The launcher Activity's lifecycle as the hub and its plugins receive it. */
public interface IStoreHost {
    default void onCreate(Activity activity) {}

    default void onStart(Activity activity) {}

    default void onResume(Activity activity) {}

    default void onPause(Activity activity) {}

    default void onStop(Activity activity) {}

    default void onDestroy(Activity activity) {}

    default void onWindowFocusChanged(Activity activity, boolean hasFocus) {}
}
