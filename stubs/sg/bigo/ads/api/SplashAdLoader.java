// Stand-in for the Bigo SDK's SplashAdLoader (sg.bigo.ads.api.SplashAdLoader): loads through BigoAdSdk's stand-in.
package sg.bigo.ads.api;

import sg.bigo.ads.BigoAdSdk;

public class SplashAdLoader {
    private final AdLoadListener<SplashAd> listener;

    private SplashAdLoader(AdLoadListener<SplashAd> listener) {
        this.listener = listener;
    }

    public void loadAd(SplashAdRequest request) {
        // Posts the outcome locally; the SDK's loader requests the ad over the network.
        BigoAdSdk.deliver(request.slotId, () -> listener.onAdLoaded(new SplashAd()),
                () -> listener.onError(new AdError(1003, "no fill")));
    }

    public static class Builder {
        private AdLoadListener<SplashAd> listener;

        public Builder withAdLoadListener(AdLoadListener<SplashAd> listener) {
            this.listener = listener;
            return this;
        }

        public SplashAdLoader build() {
            return new SplashAdLoader(listener);
        }
    }
}
