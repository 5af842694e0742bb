// Stand-in for the Bigo SDK's Ad (sg.bigo.ads.api.Ad): a filled ad with its bid; it expires 30 minutes after the fill.
package sg.bigo.ads.api;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import sg.bigo.ads.BigoAdSdk;

public abstract class Ad {
    private static final long LIFETIME_MILLIS = 30 * 60 * 1000L;

    private final AdBid bid = new AdBid(BigoAdSdk.bidPrice());
    private final long filledAt = SystemClock.elapsedRealtime();
    protected AdInteractionListener listener;
    private View creative;

    public AdBid getBid() {
        return bid;
    }

    public boolean isExpired() {
        return SystemClock.elapsedRealtime() - filledAt >= LIFETIME_MILLIS;
    }

    public void destroy() {
        if (creative != null && creative.getParent() instanceof ViewGroup) ((ViewGroup) creative.getParent()).removeView(creative);
        listener = null;
    }

    /** Puts a plain placeholder into {@code parent} (a tap is a click), reports it opened and seen, and closes it on the main looper. */
    protected void open(ViewGroup parent, Activity activity) {
        AdInteractionListener l = listener;
        creative = new View(activity);
        creative.setOnClickListener(v -> {
            if (l != null) l.onAdClicked();
        });
        parent.addView(creative, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (l != null) {
            l.onAdOpened();
            l.onAdImpression();
        }
        BigoAdSdk.post(() -> {
            parent.removeView(creative);
            if (l instanceof SplashAdInteractionListener) ((SplashAdInteractionListener) l).onAdFinished();
            if (l != null) l.onAdClosed();
        });
    }
}
