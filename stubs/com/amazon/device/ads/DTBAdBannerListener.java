// Stand-in for the Amazon APS SDK's DTBAdBannerListener (not served here): a marker the project only passes on.
package com.amazon.device.ads;

public interface DTBAdBannerListener {
}
