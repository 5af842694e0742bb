// Stand-in for the Fyber (DT Exchange) SDK's InneractiveAdManager (com.fyber.inneractive.sdk.external.InneractiveAdManager): only the version getter that SdkVersionReporter reads; no SDK behind it.
package com.fyber.inneractive.sdk.external;

public class InneractiveAdManager {
    public static String getVersion() {
        return "stand-in";
    }
}
