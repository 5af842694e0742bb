// Stand-in for the Yandex Mobile Ads SDK's MobileAds (com.yandex.mobile.ads.common.MobileAds): only the version getter that SdkVersionReporter reads; no SDK behind it.
package com.yandex.mobile.ads.common;

public class MobileAds {
    public static String getLibraryVersion() {
        return "stand-in";
    }
}
