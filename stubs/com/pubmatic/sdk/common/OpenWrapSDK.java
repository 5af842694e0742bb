// Stand-in for the PubMatic OpenWrap SDK's OpenWrapSDK (com.pubmatic.sdk.common.OpenWrapSDK): only the version getter that SdkVersionReporter reads; no SDK behind it.
package com.pubmatic.sdk.common;

public class OpenWrapSDK {
    public static String getVersion() {
        return "stand-in";
    }
}
