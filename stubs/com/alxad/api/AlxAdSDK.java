// Stand-in for the Alx SDK's AlxAdSDK (com.alxad.api.AlxAdSDK): only the version getter that SdkVersionReporter reads; no SDK behind it.
package com.alxad.api;

public class AlxAdSDK {
    public static String getNetWorkVersion() {
        return "stand-in";
    }
}
