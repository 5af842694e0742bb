// Stand-in for AppLovin MAX's MaxAppOpenAd (not served here): a plain full-screen placeholder.
package com.applovin.mediation.ads;

import android.content.Context;

public class MaxAppOpenAd extends FullscreenAd {
    public MaxAppOpenAd(String adUnitId, Context context) {
        super(adUnitId, context);
    }
}
