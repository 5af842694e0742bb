// Stand-in for the AppLovin MAX SDK's AppLovinSdk (com.applovin.sdk.AppLovinSdk): the version that
// SdkVersionReporter reads, and one instance with its settings. A test sets the revenue that paid events
// report (0 otherwise) and can make the next load fail.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    public static final String VERSION = "stand-in";
    /** The revenue that the ads' paid events report. */
    public static double paidRevenue = 0;
    private static boolean failNextLoad;
    private static AppLovinSdk instance;
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    /** The next ad load fails with no fill. */
    public static void failNextLoad() {
        failNextLoad = true;
    }

    public static boolean takeFailNextLoad() {
        boolean fail = failNextLoad;
        failNextLoad = false;
        return fail;
    }
}
