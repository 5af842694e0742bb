// Stand-in for the Pangle SDK's PAGNativeAd (com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd): fills with plain
// placeholder texts priced as PAGSdk says; the host's views registered for it report it shown once the container is on
// screen, and a tap on a click view is a click. It keeps the last bidding notice it received.
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.view.View;
import android.view.ViewGroup;
import com.bytedance.sdk.openadsdk.api.PAGClientBidding;
import com.bytedance.sdk.openadsdk.api.PangleAd;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PAGNativeAd implements PangleAd, PAGClientBidding {
    private final Map<String, Object> mediaExtraInfo;
    private final PAGNativeAdData data = new PAGNativeAdData();
    /** The last bidding notice, e.g. "win 2.5" or "loss 3.0 max pangle"; null when none came. */
    public String lastBidNotice;

    private PAGNativeAd(double price) {
        mediaExtraInfo = Collections.singletonMap("price", price);
    }

    public static void loadAd(String slotId, PAGNativeRequest request, PAGNativeAdLoadListener listener) {
        double price = PAGSdk.bidPrice();
        PAGSdk.deliver(slotId, () -> listener.onAdLoaded(new PAGNativeAd(price)), () -> listener.onError(20001, "no fill"));
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }

    public PAGNativeAdData getNativeAdData() {
        return data;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           View dislikeView, PAGNativeAdInteractionListener listener) {
        for (View view : clickViews) view.setOnClickListener(v -> listener.onAdClicked());
        if (container.isAttachedToWindow()) {
            listener.onAdShowed();
            return;
        }
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                listener.onAdShowed();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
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
