// Stand-in for the InMobi SDK's InMobiSdk (com.inmobi.sdk.InMobiSdk): only the version getter that SdkVersionReporter reads; no SDK behind it.
package com.inmobi.sdk;

public class InMobiSdk {
    public static String getVersion() {
        return "stand-in";
    }
}
