// Stand-in for the Pangle SDK's PAGNativeAdLoadListener (com.bytedance.sdk.openadsdk.api.nativeAd).
package com.bytedance.sdk.openadsdk.api.nativeAd;

public interface PAGNativeAdLoadListener {
    void onAdLoaded(PAGNativeAd ad);

    void onError(int code, String message);
}
