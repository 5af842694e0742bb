/*
 * Stores a DTBAdBannerListener and an ad URL: both go to the AbstractBannerListener constructor
 * and also into this class's own fields, which the overridden getters and the setter read and
 * write.
 */
package unnamed;

import com.amazon.device.ads.DTBAdBannerListener;

public final class BannerListenerWrapper extends AbstractBannerListener implements DTBAdBannerListener {

    private final DTBAdBannerListener listener;
    private String adUrl;


    @Override
    public DTBAdBannerListener getListener() {
        return this.listener;
    }

    @Override
    public String getAdUrl() {
        return this.adUrl;
    }

    @Override
    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public BannerListenerWrapper(String adUrl, DTBAdBannerListener listener) {
        super(adUrl, listener);
        this.adUrl = adUrl;
        this.listener = listener;
    }
}
