// Stand-in for AppLovin MAX's MaxAd (not served here): the filled ad, with its revenue and filling network.
package com.applovin.mediation;

public class MaxAd {
    private final String adUnitId;
    private final double revenue;

    public MaxAd(String adUnitId, double revenue) {
        this.adUnitId = adUnitId;
        this.revenue = revenue;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getNetworkName() {
        return "placeholder";
    }

    public String getNetworkPlacement() {
        return adUnitId;
    }
}
