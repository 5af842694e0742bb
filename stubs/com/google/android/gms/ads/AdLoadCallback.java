// Stand-in for the Google Mobile Ads SDK's AdLoadCallback (com.google.android.gms.ads.AdLoadCallback): a full-screen load's outcome.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<T> {
    public void onAdLoaded(T ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
