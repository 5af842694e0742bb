// Stand-in for the Pangle SDK's PAGRewardedAd (com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd): fills with a plain
// placeholder priced as PAGSdk says; show opens it over the activity (a tap is a click), grants its reward (one unit)
// and closes it on the main looper. It keeps the last bidding notice it received.
package com.bytedance.sdk.openadsdk.api.reward;

import android.app.Activity;
import com.bytedance.sdk.openadsdk.api.PAGClientBidding;
import com.bytedance.sdk.openadsdk.api.PangleAd;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import java.util.Collections;
import java.util.Map;

public class PAGRewardedAd implements PangleAd, PAGClientBidding {
    private final Map<String, Object> mediaExtraInfo;
    private PAGRewardedAdInteractionListener listener;
    /** The last bidding notice, e.g. "win 2.5" or "loss 3.0 max pangle"; null when none came. */
    public String lastBidNotice;

    private PAGRewardedAd(double price) {
        mediaExtraInfo = Collections.singletonMap("price", price);
    }

    public static void loadAd(String slotId, PAGRewardedRequest request, PAGRewardedAdLoadListener listener) {
        double price = PAGSdk.bidPrice();
        PAGSdk.deliver(slotId, () -> listener.onAdLoaded(new PAGRewardedAd(price)), () -> listener.onError(20001, "no fill"));
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }

    public void setAdInteractionListener(PAGRewardedAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        PAGRewardedAdInteractionListener l = listener;
        PAGSdk.open(activity, l::onAdClicked, l::onAdDismissed);
        l.onAdShowed();
        l.onUserEarnedReward(new PAGRewardItem(1, "reward"));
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
