// Stand-in for the Bigo SDK's AdInteractionListener (sg.bigo.ads.api.AdInteractionListener): a shown ad's events.
package sg.bigo.ads.api;

public interface AdInteractionListener {
    void onAdImpression();

    void onAdClicked();

    void onAdClosed();

    void onAdOpened();

    void onAdError(AdError error);
}
