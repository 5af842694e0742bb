// Stand-in for the Amazon APS SDK's AdRegistration (com.amazon.device.ads.AdRegistration): only the version getter that SdkVersionReporter reads; no SDK behind it.
package com.amazon.device.ads;

public class AdRegistration {
    public static String getVersion() {
        return "stand-in";
    }
}
