// Stand-in for AppLovin MAX's MaxInterstitialAd (not served here): a plain full-screen placeholder.
package com.applovin.mediation.ads;

import android.app.Activity;

public class MaxInterstitialAd extends FullscreenAd {
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId, activity);
    }
}
