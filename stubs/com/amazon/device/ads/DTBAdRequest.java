// Stand-in for the Amazon APS SDK's DTBAdRequest (not served here): after posting to the main looper, a request
// whose slots are all non-empty succeeds with a response for them; a test can make the next request fail.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DTBAdRequest {
    private static boolean failNextLoad;
    private final List<DTBAdSize> sizes = new ArrayList<>();

    public DTBAdRequest(Context context, DTBAdNetworkInfo networkInfo) {
    }

    /** The next request fails with no fill. */
    public static void failNextLoad() {
        failNextLoad = true;
    }

    public void setSizes(DTBAdSize... sizes) {
        this.sizes.clear();
        this.sizes.addAll(Arrays.asList(sizes));
    }

    public void loadAd(DTBAdCallback callback) {
        boolean fail = failNextLoad || sizes.isEmpty();
        failNextLoad = false;
        for (DTBAdSize size : sizes) {
            if (size.getSlotUUID() == null || size.getSlotUUID().isEmpty()) fail = true;
        }
        boolean failed = fail;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failed) {
                callback.onFailure(new AdError(204, "No fill"));
            } else {
                callback.onSuccess(new DTBAdResponse());
            }
        });
    }
}
