// Stand-in for the Mintegral SDK's BidManager (not served here): after posting to the main looper, a bid for a
// non-empty unit id succeeds at the price a test sets (0 otherwise); a test can make the next bid fail.
package com.mbridge.msdk.mbbid.out;

import android.os.Handler;
import android.os.Looper;
import com.mbridge.msdk.out.MBridgeSDKFactory;

public class BidManager {
    private static int tokens;
    private final String unitId;
    private BidListennning listener;

    public BidManager(String placementId, String unitId) {
        this.unitId = unitId;
    }

    public BidManager(BannerBidRequestParams params) {
        this(params.placementId, params.unitId);
    }

    public BidManager(SplashBidRequestParams params) {
        this(params.placementId, params.unitId);
    }

    public void setBidListener(BidListennning listener) {
        this.listener = listener;
    }

    public void bid() {
        boolean fail = MBridgeSDKFactory.takeFailNextLoad() || unitId == null || unitId.isEmpty();
        String token = "bid-" + (++tokens);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (fail) listener.onFailed("no bid");
            else listener.onSuccessed(new BidResponsed(String.valueOf(MBridgeSDKFactory.bidPrice), token));
        });
    }
}
