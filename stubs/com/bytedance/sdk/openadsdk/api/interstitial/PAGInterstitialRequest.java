// Stand-in for the Pangle SDK's PAGInterstitialRequest (com.bytedance.sdk.openadsdk.api.interstitial): an empty request.
package com.bytedance.sdk.openadsdk.api.interstitial;

public class PAGInterstitialRequest {
}
