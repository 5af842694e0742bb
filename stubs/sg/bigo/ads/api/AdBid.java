// Stand-in for the Bigo SDK's AdBid (sg.bigo.ads.api.AdBid): an ad's bid price and its win and loss notices,
// of which it keeps the last.
package sg.bigo.ads.api;

public class AdBid {
    private final double price;
    /** The last notice, e.g. "win 2.5 1.0" or "loss 3.0 max 101"; null when none came. */
    public String lastNotice;

    public AdBid(double price) {
        this.price = price;
    }

    public double getPrice() {
        return price;
    }

    public void notifyWin(Double price, Double floorPrice) {
        lastNotice = "win " + price + " " + floorPrice;
    }

    public void notifyLoss(Double winPrice, String winBidder, int reason) {
        lastNotice = "loss " + winPrice + " " + winBidder + " " + reason;
    }
}
