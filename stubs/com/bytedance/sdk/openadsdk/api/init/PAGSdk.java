// Stand-in for the Pangle SDK's PAGSdk (com.bytedance.sdk.openadsdk.api.init.PAGSdk): only the version getter that SdkVersionReporter reads; no SDK behind it.
package com.bytedance.sdk.openadsdk.api.init;

public class PAGSdk {
    public static String getSDKVersion() {
        return "stand-in";
    }
}
