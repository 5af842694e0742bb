// Stand-in for the Amazon APS SDK's DTBAdResponse (not served here): the bid, which the project only passes on.
package com.amazon.device.ads;

public class DTBAdResponse {
}
