package unnamed;

import android.view.ViewGroup;

/** Where and with what a unit's ad is shown: the game's data, the view group for banners, the chosen source. */
public class AdContainer {
    private AdData adData;
    private ViewGroup container;
    private int layoutId;
    private Object sourceConfig;
    private String bidToken;
    private double price;
    private double floorPrice;

    public AdContainer setData(AdData data) {
        this.adData = data;
        return this;
    }

    public AdData getAdData() {
        return adData;
    }

    public AdData getResponse() {
        return adData;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public ViewGroup getView() {
        return container;
    }

    public ViewGroup getViewGroup() {
        return container;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public Object getSourceConfig() {
        return sourceConfig;
    }

    public void setSourceConfig(Object sourceConfig) {
        this.sourceConfig = sourceConfig;
    }

    public String getBidToken() {
        return bidToken;
    }

    public void setBidToken(String bidToken) {
        this.bidToken = bidToken;
    }

    /** The price the shown ad won at. */
    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /** The floor price of the shown ad's zone. */
    public double getFloorPrice() {
        return floorPrice;
    }

    public void setFloorPrice(double floorPrice) {
        this.floorPrice = floorPrice;
    }
}
