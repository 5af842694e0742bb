// Stand-in for the Pangle SDK's PAGAppOpenAd (com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd): fills with a plain
// placeholder priced as PAGSdk says; show opens it over the activity (a tap is a click) and closes it on the main
// looper. It keeps the last bidding notice it received.
package com.bytedance.sdk.openadsdk.api.open;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import com.bytedance.sdk.openadsdk.api.PAGClientBidding;
import com.bytedance.sdk.openadsdk.api.PangleAd;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import java.util.Collections;
import java.util.Map;

public class PAGAppOpenAd implements PangleAd, PAGClientBidding {
    private final Map<String, Object> mediaExtraInfo;
    private PAGAppOpenAdInteractionListener listener;
    /** The last bidding notice, e.g. "win 2.5" or "loss 3.0 max pangle"; null when none came. */
    public String lastBidNotice;

    private PAGAppOpenAd(double price) {
        mediaExtraInfo = Collections.singletonMap("price", price);
    }

    public static void loadAd(String slotId, PAGAppOpenRequest request, PAGAppOpenAdLoadListener listener) {
        double price = PAGSdk.bidPrice();
        PAGSdk.deliver(slotId, () -> listener.onAdLoaded(new PAGAppOpenAd(price)), () -> listener.onError(20001, "no fill"));
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }

    public void setAdInteractionListener(PAGAppOpenAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        PAGAppOpenAdInteractionListener l = listener;
        ViewGroup root = activity.findViewById(android.R.id.content);
        View view = new View(activity);
        view.setOnClickListener(v -> {
            if (l != null) l.onAdClicked();
        });
        root.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (l != null) l.onAdShowed();
        PAGSdk.post(() -> {
            root.removeView(view);
            if (l != null) l.onAdDismissed();
        });
    }

    @Override
    public void win(Double price) {
        lastBidNotice = "win " + price;
    }

    @Override
    public void loss(Double price, String reason, String bidder) {
        lastBidNotice = "loss " + price + " " + reason + " " + bidder;
    }
}
