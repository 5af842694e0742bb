package unnamed;

import android.content.Context;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.Unit;

/**
 * One ad instance of a network platform for one zone of a unit: loads through its platform,
 * shows in a container and tells its listener (the source that loads it) what happened.
 */
public abstract class AbstractBannerAd implements AdSource {
    /** One id for the whole process, sent with every ad event. */
    private static final String SESSION_ID = UUID.randomUUID().toString();

    public final AdConfig config;
    protected final String placementId;
    protected final String sdkName;
    protected final BaseAdPlatform platform;
    public final AtomicBoolean readyFlag = new AtomicBoolean(false);
    public final AtomicBoolean loadingFlag = new AtomicBoolean(false);
    public final AtomicBoolean showingFlag = new AtomicBoolean(false);
    /** Shown: a refill (a banner's refresh) is reported as a new show. */
    public final AtomicBoolean retryPending = new AtomicBoolean(false);
    protected AdSourceListener listener;
    protected AdEvent adInfo;
    protected AdContainer container;
    private boolean active = true;
    private WeakReference<Context> loadContext = new WeakReference<>(null);
    /** The jobs whose failed load was tried again since the last load. */
    private final Set<String> retriedJobs = new HashSet<>();
    private double revenue;
    private double ecpm;

    public AbstractBannerAd(AdConfig config, String placementId, String sdkName, BaseAdPlatform platform) {
        this.config = config;
        this.placementId = placementId;
        this.sdkName = sdkName;
        this.platform = platform;
        this.adInfo = new AdEvent(config.getUnitId(), config.getAdType(), config.getZoneId(), "");
        this.adInfo.attachSource(this);
    }

    public AdConfig config() {
        return config;
    }

    /** The platform the ad belongs to. */
    public BaseAdPlatform getPlatform() {
        return platform;
    }

    /** Loads the ad itself, once the platform is initialised. */
    public abstract void doLoadAd(Context context);

    @Override
    public void load(AdContainer container, Context context) {
        this.container = container;
        loadContext = new WeakReference<>(context);
        retriedJobs.clear();
        onBeforeLoad();
        loadingFlag.set(true);
        Context appContext = context != null ? context.getApplicationContext() : ApplicationHolder.getApplication();
        // a network already started is not started again
        if (platform.initState().get() == BaseAdPlatform.initializedState()) {
            doLoadAd(context);
            return;
        }
        platform.initialize(appContext, config.getInitRequest(), result -> {
            AdError2 error = result.getError();
            if (error == null) {
                doLoadAd(context);
            } else {
                onLoadFail(error.getCode(), error.getError());
            }
            return Unit.INSTANCE;
        });
    }

    @Override
    public void show(AdContainer container, Context context) {
        this.container = container;
        container.setPrice(getPrice());
        container.setFloorPrice(getFloorPrice());
        initPlacement(container, context);
    }

    /** Puts the loaded ad on screen (or opens it); false when it can't. */
    public boolean initPlacement(AdContainer container, Context context) {
        return true;
    }

    public void onBeforeLoad() {
    }

    public void onLoadTimeout() {
    }

    /** Tracking hook of a failed load. */
    public void onLoadFail(String errorCode, String message) {
    }

    public void onLoadFail(int code, String message) {
        readyFlag.set(false);
        loadingFlag.set(false);
        onLoadFail(String.valueOf(code), message);
        if (listener != null) listener.onLoadFailed(adInfo, new AdError2(code, message));
        // An ad that allows it loads again, once a job, what it holds; a fill is heard as any other
        if (canRetry() && retriedJobs.add(getRetryJob())) retryLoad(loadContext.get());
    }

    /** Loads again what this ad already holds. */
    public void retryLoad(Context context) {
    }

    /** A failed load with a text code: recorded under it, and heard by the listener like {@link #onLoadFail(int, String)}. */
    public void onLoadFailReport(String errorCode, String message) {
        readyFlag.set(false);
        loadingFlag.set(false);
        onLoadFail(errorCode, message);
        int code = errorCode.matches("-?\\d+") ? Integer.parseInt(errorCode) : 0;
        if (listener != null) listener.onLoadFailed(adInfo, new AdError2(code, message));
    }

    public void onLoadSuccess() {
        dispatchLoaded();
    }

    public void dispatchLoaded() {
        readyFlag.set(true);
        loadingFlag.set(false);
        if (listener != null) listener.onLoadSuccess(this);
    }

    public void notifyError(int code, String message) {
        if (listener != null) listener.onShowFailed(adInfo, new AdError2(code, message));
    }

    public void notifyShowFailed(int code, String message) {
        notifyError(code, message);
    }

    @Override
    public void onBidderFail(AdSource winner, AdSource next) {
    }

    public void destroy() {
        readyFlag.set(false);
        platform.removeAd(config.getAdType(), config.getUnitId(), config.loadResultToken());
    }

    public boolean canRetry() {
        return true;
    }

    /** Takes a shown banner down; {@code refresh} keeps it for a reload in place. */
    public void cleanAd(boolean refresh) {
    }

    /** The sub-source a retry goes to. */
    public String getRetryJob() {
        return getSourceId();
    }

    @Override
    public boolean isReady() {
        return readyFlag.get();
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public AdSourceListener getAdListener() {
        return listener;
    }

    @Override
    public void setAdListener(AdSourceListener listener) {
        this.listener = listener;
    }

    public AdSourceListener getListener() {
        return listener;
    }

    public AdEvent getAdInfo() {
        return adInfo;
    }

    public void setRevenue(double revenue, double ecpm) {
        this.revenue = revenue;
        this.ecpm = ecpm;
    }

    @Override
    public double getRevenue() {
        return revenue;
    }

    @Override
    public double getEcpm() {
        return ecpm;
    }

    @Override
    public double getPrice() {
        return ecpm;
    }

    @Override
    public double getFloorPrice() {
        return config.getFloorPrice();
    }

    public String getPlacementId() {
        return placementId;
    }

    @Override
    public String getAdType() {
        return config.getAdType();
    }

    @Override
    public String getUnitId() {
        return config.getUnitId();
    }

    @Override
    public String getZoneId() {
        return config.getZoneId();
    }

    @Override
    public String getSourceId() {
        return config.getSourceId();
    }

    @Override
    public String getSourceType() {
        return config.getRequest().getSourceType();
    }

    @Override
    public String getSourceName() {
        return sdkName;
    }

    @Override
    public String getNetworkName() {
        return config.getRequest().networkName();
    }

    @Override
    public String getNetworkType() {
        return config.getRequest().platformName();
    }

    @Override
    public String getFormat() {
        return config.getAdType();
    }

    @Override
    public String getBidType() {
        return getSourceType();
    }

    @Override
    public String getCreativeId() {
        return "";
    }

    /** The sub-source the ad was filled from; the zone itself unless a mediation says otherwise. */
    public String getExtra() {
        return getSourceId();
    }

    /** The network that filled the ad; the configured one unless a mediation says otherwise. */
    public String getCurrency() {
        return getNetworkName();
    }

    public String getSessionId() {
        return SESSION_ID;
    }

    public String getBidToken() {
        return container != null ? container.getBidToken() : null;
    }

    public String getBidSourceId() {
        return null;
    }

    public String getPlatformCode() {
        return config.getRequest().platformName();
    }

    public String getUnitUUID() {
        return config.getUnitId();
    }

    public String getPowerIndex() {
        String priority = config.getRequest().getPriority();
        return priority != null ? priority : "";
    }
}
