// Stand-in for the Verve HyBid SDK's HyBid (net.pubnative.lite.sdk.HyBid): only the version getter that SdkVersionReporter reads; no SDK behind it.
package net.pubnative.lite.sdk;

public class HyBid {
    public static String getSDKVersionInfo() {
        return "stand-in";
    }
}
