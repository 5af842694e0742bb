// Stand-in for the Mintegral SDK's MBNewInterstitialHandler (not served here): loads a plain placeholder after
// posting to the main looper when its unit id is non-empty; show opens it over the activity (a tap on it is a
// click), reports it shown, then closed.
package com.mbridge.msdk.newinterstitial.out;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import com.mbridge.msdk.MBridgeConstans;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.RewardInfo;

public class MBNewInterstitialHandler {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String unitId;
    private final MBridgeIds ids;
    private NewInterstitialListener listener;
    private boolean ready;

    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        this.context = context;
        this.unitId = unitId;
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        boolean fail = MBridgeSDKFactory.takeFailNextLoad() || unitId == null || unitId.isEmpty();
        main.post(() -> {
            ready = !fail;
            if (listener == null) return;
            if (fail) {
                listener.onResourceLoadFail(ids, "no fill");
            } else {
                listener.onLoadCampaignSuccess(ids);
                listener.onResourceLoadSuccess(ids);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Unlike the SDK, where the ad stays up until the user closes it, this closes on the next
     * main-looper turn with RewardInfo(true, NOTSHOWN); a non-Activity context adds no view but
     * still reports the ad shown.
     */
    public void show() {
        if (!ready) {
            if (listener != null) listener.onShowFail(ids, "not ready");
            return;
        }
        ready = false;
        View view = null;
        if (context instanceof Activity) {
            view = new View(context);
            view.setOnClickListener(v -> {
                if (listener != null) listener.onAdClicked(ids);
            });
            ((ViewGroup) ((Activity) context).getWindow().getDecorView()).addView(view);
        }
        if (listener != null) listener.onAdShow(ids);
        View opened = view;
        main.post(() -> {
            if (opened != null && opened.getParent() != null) ((ViewGroup) opened.getParent()).removeView(opened);
            if (listener != null) listener.onAdClose(ids, new RewardInfo(true, MBridgeConstans.IVREWARDALERT_STATUS_NOTSHOWN));
        });
    }

    /**
     * Here this only marks the ad not ready.
     */
    public void clearVideoCache() {
        ready = false;
    }
}
