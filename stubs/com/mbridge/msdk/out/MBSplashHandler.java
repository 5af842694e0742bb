// Stand-in for the Mintegral SDK's MBSplashHandler (not served here): preloads a plain placeholder after posting
// to the main looper when its unit id is non-empty; show puts it in the given group (a tap on it is a click),
// reports it shown, then dismissed.
package com.mbridge.msdk.out;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class MBSplashHandler {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String unitId;
    private final MBridgeIds ids;
    private MBSplashLoadListener loadListener;
    private MBSplashShowListener showListener;
    private boolean ready;

    /**
     * canSkip and countDownSeconds are ignored; nothing counts down, so onAdTick is never called.
     */
    public MBSplashHandler(String placementId, String unitId, boolean canSkip, int countDownSeconds) {
        this.unitId = unitId;
        this.ids = new MBridgeIds(placementId, unitId);
    }

    /**
     * Empty in this stub, so zoom-out support is never set.
     */
    public void setSupportZoomOut(boolean support) {
    }

    public void setSplashLoadListener(MBSplashLoadListener listener) {
        this.loadListener = listener;
    }

    public void setSplashShowListener(MBSplashShowListener listener) {
        this.showListener = listener;
    }

    public void preLoad() {
        boolean fail = MBridgeSDKFactory.takeFailNextLoad() || unitId == null || unitId.isEmpty();
        main.post(() -> {
            ready = !fail;
            if (loadListener == null) return;
            if (fail) loadListener.onLoadFailed(ids, "no fill", 1);
            else loadListener.onLoadSuccessed(ids, 1);
        });
    }

    public void preLoadByToken(String token) {
        preLoad();
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isReady(String token) {
        return ready;
    }

    /**
     * Dismisses on the next main-looper turn, with no countdown or user action.
     */
    public void show(ViewGroup group) {
        if (!ready) {
            if (showListener != null) showListener.onShowFailed(ids, "not ready");
            return;
        }
        ready = false;
        View view = new View(group.getContext());
        view.setOnClickListener(v -> {
            if (showListener != null) showListener.onAdClicked(ids);
        });
        group.addView(view);
        if (showListener != null) showListener.onShowSuccessed(ids);
        main.post(() -> {
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            if (showListener != null) showListener.onDismiss(ids, 1);
        });
    }

    public void show(ViewGroup group, String token) {
        show(group);
    }

    public void onDestroy() {
        ready = false;
    }
}
