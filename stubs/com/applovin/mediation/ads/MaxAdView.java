// Stand-in for AppLovin MAX's MaxAdView (not served here): a banner view that fills with a plain placeholder
// after posting to the main looper (a tap on it is a click), and reports displayed and revenue when it is put on screen.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;
import java.util.HashMap;
import java.util.Map;

/**
 * Fills at once with a plain view and no network, and never refreshes, unlike MAX, whose banner
 * reloads on a timer while auto-refresh is on.
 */
public class MaxAdView extends FrameLayout {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final Map<String, String> extraParameters = new HashMap<>();
    private final Map<String, Object> localExtraParameters = new HashMap<>();
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;
    private boolean displayed;
    private boolean autoRefresh = true;
    private String placement;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtraParameters.put(key, value);
    }

    /**
     * Stored but never read, unlike MAX, which reports the placement.
     */
    public void setPlacement(String placement) {
        this.placement = placement;
    }

    /**
     * Only flips the flag; no load ever reads it.
     */
    public void startAutoRefresh() {
        autoRefresh = true;
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
    }

    public void loadAd() {
        boolean fail = AppLovinSdk.takeFailNextLoad() || adUnitId == null || adUnitId.isEmpty();
        main.post(() -> {
            if (fail) {
                if (listener != null) listener.onAdLoadFailed(adUnitId, new MaxError(204, "No fill"));
                return;
            }
            ad = new MaxAd(adUnitId, AppLovinSdk.paidRevenue);
            displayed = false;
            removeAllViews();
            View creative = new View(getContext());
            creative.setOnClickListener(v -> {
                if (listener != null) listener.onAdClicked(ad);
            });
            addView(creative, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (listener != null) listener.onAdLoaded(ad);
            if (isAttachedToWindow()) onDisplay();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onDisplay();
    }

    private void onDisplay() {
        if (ad == null || displayed) return;
        displayed = true;
        if (listener != null) listener.onAdDisplayed(ad);
        if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
    }

    public void destroy() {
        ad = null;
        listener = null;
        revenueListener = null;
        removeAllViews();
    }
}
