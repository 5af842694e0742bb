// Stand-in for the Pangle SDK's PAGInterstitialAd (com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd): fills
// with a plain placeholder priced as PAGSdk says; show opens it over the activity (a tap is a click) and closes it on the
// main looper. It keeps the last bidding notice it received.
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;
import com.bytedance.sdk.openadsdk.api.PAGClientBidding;
import com.bytedance.sdk.openadsdk.api.PangleAd;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import java.util.Collections;
import java.util.Map;

public class PAGInterstitialAd implements PangleAd, PAGClientBidding {
    private final Map<String, Object> mediaExtraInfo;
    private PAGInterstitialAdInteractionListener listener;
    /** The last bidding notice, e.g. "win 2.5" or "loss 3.0 max pangle"; null when none came. */
    public String lastBidNotice;

    private PAGInterstitialAd(double price) {
        mediaExtraInfo = Collections.singletonMap("price", price);
    }

    public static void loadAd(String slotId, PAGInterstitialRequest request, PAGInterstitialAdLoadListener listener) {
        double price = PAGSdk.bidPrice();
        PAGSdk.deliver(slotId, () -> listener.onAdLoaded(new PAGInterstitialAd(price)), () -> listener.onError(20001, "no fill"));
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }

    public void setAdInteractionListener(PAGInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        PAGInterstitialAdInteractionListener l = listener;
        PAGSdk.open(activity, l::onAdClicked, l::onAdDismissed);
        l.onAdShowed();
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
