// Stand-in for the Mintegral SDK's BidResponsed (not served here): a bid's price and token, and its win or loss
// notice (kept, as there is no server to send it to).
package com.mbridge.msdk.mbbid.out;

import android.content.Context;

public class BidResponsed {
    private final String price;
    private final String bidToken;
    private String notice;

    public BidResponsed(String price, String bidToken) {
        this.price = price;
        this.bidToken = bidToken;
    }

    public String getPrice() {
        return price;
    }

    public String getBidToken() {
        return bidToken;
    }

    public void sendWinNotice(Context context) {
        notice = "win";
    }

    public void sendLossNotice(Context context, BidLossCode code) {
        notice = "loss:" + code.getCode();
    }

    /** The last notice sent: "win", "loss:CODE" or null. */
    public String getNotice() {
        return notice;
    }
}
