// Stand-in for the Bigo SDK's InterstitialAdLoader (sg.bigo.ads.api.InterstitialAdLoader): loads through BigoAdSdk's stand-in.
package sg.bigo.ads.api;

import sg.bigo.ads.BigoAdSdk;

public class InterstitialAdLoader {
    private final AdLoadListener<InterstitialAd> listener;

    private InterstitialAdLoader(AdLoadListener<InterstitialAd> listener) {
        this.listener = listener;
    }

    public void loadAd(InterstitialAdRequest request) {
        // Posts the outcome locally; the SDK's own loader requests the ad over the network.
        BigoAdSdk.deliver(request.slotId, () -> listener.onAdLoaded(new InterstitialAd()),
                () -> listener.onError(new AdError(1003, "no fill")));
    }

    public static class Builder {
        private AdLoadListener<InterstitialAd> listener;

        public Builder withAdLoadListener(AdLoadListener<InterstitialAd> listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialAdLoader build() {
            return new InterstitialAdLoader(listener);
        }
    }
}
