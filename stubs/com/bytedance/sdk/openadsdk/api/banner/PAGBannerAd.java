// Stand-in for the Pangle SDK's PAGBannerAd (com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd): fills with a plain
// placeholder view of the asked size, priced as PAGSdk says; it reports itself shown once on screen, a tap on it is a
// click. It keeps the last bidding notice it received.
package com.bytedance.sdk.openadsdk.api.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.bytedance.sdk.openadsdk.api.PAGClientBidding;
import com.bytedance.sdk.openadsdk.api.PangleAd;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import java.util.Collections;
import java.util.Map;

public class PAGBannerAd implements PangleAd, PAGClientBidding {
    private final Map<String, Object> mediaExtraInfo;
    private final PAGBannerSize size;
    private PAGBannerAdInteractionListener listener;
    private FrameLayout bannerView;
    /** The last bidding notice, e.g. "win 2.5" or "loss 3.0 max pangle"; null when none came. */
    public String lastBidNotice;

    private PAGBannerAd(double price, PAGBannerSize size) {
        mediaExtraInfo = Collections.singletonMap("price", price);
        this.size = size;
    }

    public static void loadAd(String slotId, PAGBannerRequest request, PAGBannerAdLoadListener listener) {
        double price = PAGSdk.bidPrice();
        PAGSdk.deliver(slotId, () -> listener.onAdLoaded(new PAGBannerAd(price, request.getSize())), () -> listener.onError(20001, "no fill"));
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }

    public void setAdInteractionListener(PAGBannerAdInteractionListener listener) {
        this.listener = listener;
    }

    /** The banner's view, made on the first call: a frame whose child is the plain creative. */
    public View getBannerView() {
        if (bannerView == null) {
            Context context = PAGSdk.context();
            bannerView = new FrameLayout(context) {
                private boolean shown;

                @Override
                protected void onAttachedToWindow() {
                    super.onAttachedToWindow();
                    if (!shown && listener != null) {
                        shown = true;
                        listener.onAdShowed();
                    }
                }
            };
            View creative = new View(context);
            creative.setOnClickListener(v -> {
                if (listener != null) listener.onAdClicked();
            });
            float density = context.getResources().getDisplayMetrics().density;
            bannerView.addView(creative, new ViewGroup.LayoutParams((int) (size.getWidth() * density), (int) (size.getHeight() * density)));
        }
        return bannerView;
    }

    public void destroy() {
        if (bannerView != null) bannerView.removeAllViews();
        listener = null;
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
