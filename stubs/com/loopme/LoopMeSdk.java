// Stand-in for the LoopMe SDK's LoopMeSdk (com.loopme.LoopMeSdk): only the version getter that SdkVersionReporter reads; no SDK behind it.
package com.loopme;

public class LoopMeSdk {
    public static String getVersion() {
        return "stand-in";
    }
}
