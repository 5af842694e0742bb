// Stand-in for the ironSource SDK's IronSourceUtils (com.ironsource.mediationsdk.utils.IronSourceUtils): only the version getter that SdkVersionReporter reads; no SDK behind it.
package com.ironsource.mediationsdk.utils;

public class IronSourceUtils {
    public static String getSDKVersion() {
        return "stand-in";
    }
}
