package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's player view (not served): a plain view with no engine behind it.
 * It keeps the activity it was made for and logs the lifecycle calls it receives.
 */
public class UnityPlayer extends FrameLayout {
    private static final String TAG = "UnityPlayer";

    public static Activity currentActivity;

    private String state = "created";

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void pause() {
        setState("paused");
    }

    public void resume() {
        setState("resumed");
    }

    public void destroy() {
        setState("destroyed");
        if (currentActivity == getContext()) {
            currentActivity = null;
        }
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.i(TAG, "window focus " + hasFocus);
    }

    public String getState() {
        return state;
    }

    private void setState(String state) {
        this.state = state;
        Log.i(TAG, state);
    }
}
