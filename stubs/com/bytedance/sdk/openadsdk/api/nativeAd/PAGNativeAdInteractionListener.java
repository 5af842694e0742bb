// Stand-in for the Pangle SDK's PAGNativeAdInteractionListener (com.bytedance.sdk.openadsdk.api.nativeAd).
package com.bytedance.sdk.openadsdk.api.nativeAd;

public interface PAGNativeAdInteractionListener {
    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();
}
