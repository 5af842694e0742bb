// Stand-in for the Pangle SDK's PAGRewardedAdInteractionListener (com.bytedance.sdk.openadsdk.api.reward).
package com.bytedance.sdk.openadsdk.api.reward;

public interface PAGRewardedAdInteractionListener {
    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();

    void onUserEarnedReward(PAGRewardItem item);
}
