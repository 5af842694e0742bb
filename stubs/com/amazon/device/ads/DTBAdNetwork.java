// Stand-in for the Amazon APS SDK's DTBAdNetwork (not served here): the mediation the bid is for.
package com.amazon.device.ads;

public enum DTBAdNetwork {
    MAX
}
