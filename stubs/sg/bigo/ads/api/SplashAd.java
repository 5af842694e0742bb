// Stand-in for the Bigo SDK's SplashAd (sg.bigo.ads.api.SplashAd): shows in the container it is given.
package sg.bigo.ads.api;

import android.app.Activity;
import android.view.ViewGroup;

public class SplashAd extends Ad {
    public void setAdInteractionListener(SplashAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showInAdContainer(ViewGroup container) {
        open(container, (Activity) container.getContext());
    }
}
