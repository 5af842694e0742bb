// Stand-in for the Amazon APS SDK's DTBAdNetworkInfo (not served here).
package com.amazon.device.ads;

public class DTBAdNetworkInfo {
    public DTBAdNetworkInfo(DTBAdNetwork network) {
    }
}
