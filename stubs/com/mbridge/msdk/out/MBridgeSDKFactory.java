// Stand-in for the Mintegral SDK's MBridgeSDKFactory (not served here): the one SDK instance. A test sets the
// bid price that bids report (0 otherwise) and can make the next load or bid fail.
package com.mbridge.msdk.out;

public class MBridgeSDKFactory {
    /** The price (eCPM) that bids report. */
    public static double bidPrice = 0;
    private static boolean failNextLoad;
    private static final MBridgeSDK sdk = new MBridgeSDK();

    public static MBridgeSDK getMBridgeSDK() {
        return sdk;
    }

    /** The next load or bid fails. */
    public static void failNextLoad() {
        failNextLoad = true;
    }

    public static boolean takeFailNextLoad() {
        boolean fail = failNextLoad;
        failNextLoad = false;
        return fail;
    }
}
