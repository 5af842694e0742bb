// Stand-in for the Bigo SDK's AdLoadListener (sg.bigo.ads.api.AdLoadListener): a load's outcome.
package sg.bigo.ads.api;

public interface AdLoadListener<T> {
    void onAdLoaded(T ad);

    void onError(AdError error);
}
