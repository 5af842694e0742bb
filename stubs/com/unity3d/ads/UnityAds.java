// Stand-in for the Unity Ads SDK's UnityAds (com.unity3d.ads.UnityAds): only the version getter that SdkVersionReporter reads; no SDK behind it.
package com.unity3d.ads;

public class UnityAds {
    public static String getVersion() {
        return "stand-in";
    }
}
