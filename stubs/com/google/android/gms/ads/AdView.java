// Stand-in for the Google Mobile Ads SDK's AdView (com.google.android.gms.ads.AdView): a banner that fills with a plain
// placeholder view (a tap on it is a click) and reports its impression and paid event once it is on screen. No refresh.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    /**
     * Defaults to BANNER here; the real AdView has no size until one is set, and its loadAd throws
     * without one.
     */
    private AdSize adSize = AdSize.BANNER;
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private ResponseInfo responseInfo;
    private boolean impressed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /**
     * Does nothing in this stub; the real pause halts the ad's extra processing.
     */
    public void pause() {
    }

    public void loadAd(AdRequest request) {
        MobileAds.deliver(AdView.class.getName(), adUnitId, info -> {
            responseInfo = info;
            impressed = false;
            removeAllViews();
            View creative = new View(getContext());
            creative.setOnClickListener(v -> {
                if (adListener != null) adListener.onAdClicked();
            });
            int height = (int) (adSize.getHeight() * getResources().getDisplayMetrics().density);
            addView(creative, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            if (adListener != null) adListener.onAdLoaded();
            if (isAttachedToWindow()) onImpression();
        }, error -> {
            if (adListener != null) adListener.onAdFailedToLoad(error);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (responseInfo != null) onImpression();
    }

    private void onImpression() {
        if (impressed) return;
        impressed = true;
        if (adListener != null) adListener.onAdImpression();
        MobileAds.reportPaid(onPaidEventListener);
    }

    public void destroy() {
        removeAllViews();
        responseInfo = null;
        adListener = null;
        onPaidEventListener = null;
    }
}
