// Stand-in helper (no counterpart in the Google Mobile Ads SDK): what the stand-in interstitial, rewarded and app-open
// ads share. Show opens a plain placeholder over the activity and reports shown, impression and the paid event; a tap
// on it is a click; it closes on the main looper. A second show fails.
package com.google.android.gms.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public abstract class StandInFullScreenAd {
    private final ResponseInfo responseInfo;
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;

    protected StandInFullScreenAd(ResponseInfo responseInfo) {
        this.responseInfo = responseInfo;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    /** Opens the placeholder; false (after reporting the failure) when this ad was already shown. */
    protected boolean open(Activity activity) {
        FullScreenContentCallback callback = fullScreenContentCallback;
        if (shown) {
            if (callback != null) callback.onAdFailedToShowFullScreenContent(new AdError(1, "the ad has already been shown"));
            return false;
        }
        shown = true;
        ViewGroup root = activity.findViewById(android.R.id.content);
        View view = new View(activity);
        view.setOnClickListener(v -> {
            if (callback != null) callback.onAdClicked();
        });
        root.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
        }
        MobileAds.reportPaid(onPaidEventListener);
        MobileAds.post(() -> {
            root.removeView(view);
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
        return true;
    }
}
