// Stand-in for the Pangle SDK's PAGRewardedRequest (com.bytedance.sdk.openadsdk.api.reward): an empty request.
package com.bytedance.sdk.openadsdk.api.reward;

public class PAGRewardedRequest {
}
