// Stand-in for the Bigo SDK's InterstitialAd (sg.bigo.ads.api.InterstitialAd): shows over the activity.
package sg.bigo.ads.api;

import android.app.Activity;
import android.view.ViewGroup;

public class InterstitialAd extends Ad {
    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        open((ViewGroup) activity.findViewById(android.R.id.content), activity);
    }
}
