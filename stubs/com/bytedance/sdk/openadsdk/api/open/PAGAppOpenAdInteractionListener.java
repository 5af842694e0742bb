// Stand-in for the Pangle SDK's PAGAppOpenAdInteractionListener (com.bytedance.sdk.openadsdk.api.open).
package com.bytedance.sdk.openadsdk.api.open;

public interface PAGAppOpenAdInteractionListener {
    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();
}
