// Stand-in for the Smaato SDK's SmaatoSdk (com.smaato.sdk.core.SmaatoSdk): only the version getter that SdkVersionReporter reads; no SDK behind it.
package com.smaato.sdk.core;

public class SmaatoSdk {
    public static String getVersion() {
        return "stand-in";
    }
}
