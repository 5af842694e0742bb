// Stand-in for the Chartboost SDK's Chartboost (com.chartboost.sdk.Chartboost): only the version getter that SdkVersionReporter reads; no SDK behind it.
package com.chartboost.sdk;

public class Chartboost {
    public static String getSDKVersion() {
        return "stand-in";
    }
}
