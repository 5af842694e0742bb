// Stand-in for the Adjust SDK's entry point (com.adjust.sdk.Adjust): no network; it keeps what it is handed
// (the config, tracked events and ad revenues, whether the app is in the foreground) so that a test can read it,
// and logs each tracked event.
package com.adjust.sdk;

import android.util.Log;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Adjust {
    public static volatile AdjustConfig config;
    public static volatile boolean resumed;
    public static final List<AdjustEvent> events = new CopyOnWriteArrayList<>();
    public static final List<AdjustAdRevenue> adRevenues = new CopyOnWriteArrayList<>();

    private Adjust() {
    }

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }

    public static void trackEvent(AdjustEvent event) {
        events.add(event);
        Log.i("Adjust", "trackEvent " + event.eventToken + " " + event.callbackParameters
                + (event.revenue != null ? " revenue " + event.revenue + " " + event.currency : ""));
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        adRevenues.add(adRevenue);
    }
}
