// Stand-in for the Mintegral SDK's MBNativeHandler (not served here): loads one placeholder campaign after posting
// to the main looper when its unit id is non-empty; registering its view logs the impression once, and a tap on a
// registered view (the click views, or the whole view) is a click.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MBNativeHandler {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Object unitId;
    private NativeListener.NativeAdListener listener;
    private Campaign campaign;
    private boolean impressed;

    public MBNativeHandler(Map<String, Object> properties, Context context) {
        this.unitId = properties.get("unit_id");
    }

    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> map = new HashMap<>();
        map.put("placement_id", placementId);
        map.put("unit_id", unitId);
        return map;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        boolean fail = MBridgeSDKFactory.takeFailNextLoad() || unitId == null || unitId.toString().isEmpty();
        main.post(() -> {
            if (listener == null) return;
            if (fail) {
                listener.onAdLoadError("no fill");
                return;
            }
            campaign = new Campaign();
            impressed = false;
            List<Campaign> list = new ArrayList<>();
            list.add(campaign);
            listener.onAdLoaded(list, 0);
        });
    }

    public void registerView(View view, Campaign campaign) {
        view.setOnClickListener(v -> click(campaign));
        impression(campaign);
    }

    public void registerView(View view, List<View> clickViews, Campaign campaign) {
        for (View clickView : clickViews) clickView.setOnClickListener(v -> click(campaign));
        impression(campaign);
    }

    private void click(Campaign clicked) {
        if (listener != null) listener.onAdClick(clicked);
    }

    private void impression(Campaign shown) {
        if (shown != campaign || impressed) return;
        impressed = true;
        if (listener != null) listener.onLoggingImpression(0);
    }
}
