package unnamed;

import com.amazon.device.ads.DTBAdBannerListener;

/** An APS banner listener that carries the url of the ad it listens to. */
public abstract class AbstractBannerListener {

    public AbstractBannerListener(String adUrl, DTBAdBannerListener listener) {
    }

    public abstract DTBAdBannerListener getListener();

    public abstract String getAdUrl();

    public abstract void setAdUrl(String adUrl);
}
