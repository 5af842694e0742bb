// Stand-in for the Pangle SDK's PAGNativeRequest (com.bytedance.sdk.openadsdk.api.nativeAd): an empty request.
package com.bytedance.sdk.openadsdk.api.nativeAd;

public class PAGNativeRequest {
}
