// Stand-in for the Mintegral SDK's BidListennning (not served here).
package com.mbridge.msdk.mbbid.out;

public interface BidListennning {
    void onFailed(String message);

    void onSuccessed(BidResponsed response);
}
