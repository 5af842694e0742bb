// Stand-in for the Bigo SDK's BigoAdSdk (sg.bigo.ads.BigoAdSdk): only the version getter that SdkVersionReporter reads; no SDK behind it.
package sg.bigo.ads;

public class BigoAdSdk {
    public static String getSDKVersionName() {
        return "stand-in";
    }
}
