// Stand-in for the shared behaviour of AppLovin MAX's full-screen ads (not served here): load fills with a
// placeholder after posting to the main looper; show opens a plain view over the activity (a tap on it is a
// click), reports displayed and revenue, then closes it.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;
import java.util.HashMap;
import java.util.Map;

/**
 * Fills with no network; unlike MAX, whose full-screen ad stays until the user closes it, this one
 * closes itself on the next main-looper turn after display.
 */
abstract class FullscreenAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final Context context;
    private final Map<String, String> extraParameters = new HashMap<>();
    private final Map<String, Object> localExtraParameters = new HashMap<>();
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;

    FullscreenAd(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    /**
     * Stored but never read, so, unlike in MAX, these parameters change nothing.
     */
    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtraParameters.put(key, value);
    }

    public void loadAd() {
        boolean fail = AppLovinSdk.takeFailNextLoad() || adUnitId == null || adUnitId.isEmpty();
        main.post(() -> {
            if (fail) {
                ad = null;
                if (listener != null) listener.onAdLoadFailed(adUnitId, new MaxError(204, "No fill"));
            } else {
                ad = new MaxAd(adUnitId, AppLovinSdk.paidRevenue);
                if (listener != null) listener.onAdLoaded(ad);
            }
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    public void showAd() {
        showAd(null);
    }

    /**
     * The placement is ignored, unlike MAX, which reports it.
     */
    public void showAd(String placement) {
        MaxAd shown = ad;
        if (shown == null) {
            if (listener != null) listener.onAdDisplayFailed(new MaxAd(adUnitId, 0), new MaxError(-23, "Ad not ready"));
            return;
        }
        ad = null;
        View view = null;
        if (context instanceof Activity) {
            view = new View(context);
            view.setOnClickListener(v -> {
                if (listener != null) listener.onAdClicked(shown);
            });
            ((ViewGroup) ((Activity) context).getWindow().getDecorView()).addView(view);
        }
        if (listener != null) listener.onAdDisplayed(shown);
        if (revenueListener != null) revenueListener.onAdRevenuePaid(shown);
        View opened = view;
        main.post(() -> {
            if (opened != null && opened.getParent() != null) ((ViewGroup) opened.getParent()).removeView(opened);
            if (listener != null) listener.onAdHidden(shown);
        });
    }

    public void destroy() {
        ad = null;
        listener = null;
        revenueListener = null;
    }
}
