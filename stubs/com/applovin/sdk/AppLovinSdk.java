// Stand-in for the AppLovin MAX SDK's AppLovinSdk (com.applovin.sdk.AppLovinSdk): only the version that SdkVersionReporter reads.
package com.applovin.sdk;

public class AppLovinSdk {
    public static final String VERSION = "stand-in";
}
