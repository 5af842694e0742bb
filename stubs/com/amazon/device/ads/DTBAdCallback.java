// Stand-in for the Amazon APS SDK's DTBAdCallback (not served here).
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onFailure(AdError error);

    void onSuccess(DTBAdResponse response);
}
