package unnamed;

import android.content.Context;

/** One loadable ad of a unit (one zone of one network), as the sources and the controller see it. */
public interface AdSource {
    boolean isReady();

    boolean isActive();

    void setActive(boolean active);

    AdSourceListener getAdListener();

    void setAdListener(AdSourceListener listener);

    default void setListener(AdSourceListener listener) {
        setAdListener(listener);
    }

    void load(AdContainer container, Context context);

    default void onBidResult(AdContainer container, Context context) {
        load(container, context);
    }

    void show(AdContainer container, Context context);

    /** Told that another source won; {@code next} is the runner-up, when known. */
    void onBidderFail(AdSource winner, AdSource next);

    /** The loss notice of a selection: sent only when the selection was a bidding one. */
    default void onBidderFail(AdSource winner, boolean bidding) {
        if (bidding) onBidderFail(winner, null);
    }

    default void notifyLoss(AdSource winner, AdSource next) {
        onBidderFail(winner, next);
    }

    double getRevenue();

    double getEcpm();

    double getPrice();

    double getFloorPrice();

    String getAdType();

    String getUnitId();

    String getZoneId();

    default String zoneId() {
        return getZoneId();
    }

    default String getAdZoneId() {
        return getZoneId();
    }

    String getSourceId();

    String getSourceType();

    String getSourceName();

    default String getSource() {
        return getSourceName();
    }

    default String getName() {
        return getSourceName();
    }

    String getNetworkName();

    default String networkName() {
        return getNetworkName();
    }

    String getNetworkType();

    default String networkType() {
        return getNetworkType();
    }

    default String getPlacement() {
        return getNetworkType();
    }

    String getFormat();

    String getBidType();

    String getCreativeId();
}
