// Stand-in for the Pangle SDK's PAGNativeAdData (com.bytedance.sdk.openadsdk.api.nativeAd): a native ad's texts.
package com.bytedance.sdk.openadsdk.api.nativeAd;

public class PAGNativeAdData {
    public String getTitle() {
        return "Placeholder";
    }

    public String getButtonText() {
        return "Install";
    }
}
