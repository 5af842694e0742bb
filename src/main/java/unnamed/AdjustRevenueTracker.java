/*
 * Sends a Bundle to the Adjust SDK, either as an ad-revenue record or as a plain event, chosen by
 * the RequestConfig held in the base class. track casts its untyped arguments and calls
 * trackBundle, which walks every bundle key. Keys equal to names from StringDecoder2.decode set
 * the revenue (and, on the ad-revenue path, the network, unit and placement), one key is skipped,
 * and all others become partner parameters. The built object is logged through Logger, then
 * submitted to Adjust.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustEvent;

public final class AdjustRevenueTracker
extends BaseEventTracker {
    public AdjustRevenueTracker(RequestConfig requestConfig) {
        super(requestConfig);
    }

    /**
     * Any Throwable, such as the error raised when the AdjustEvent class cannot be loaded, makes
     * this return false; the isEmpty check only adds another path into the same catch.
     */
    public static boolean isAdjustAvailable() {
        try {
            if (TextUtils.isEmpty(AdjustEvent.class.getName())) {
                throw new ClassNotFoundException();
            }
            return true;
        } catch (Throwable throwable) {
            return false;
        }
    }

    /**
     * True only for config type 0 whose value equals the decoded name; trackBundle uses this to
     * choose the ad-revenue path over the plain-event path.
     */
    public static boolean isAdRevenue(RequestConfig requestConfig) {
        return requestConfig.type == 0 && TextUtils.equals(requestConfig.value, StringDecoder2.decode(new byte[]{}, new byte[]{}));
    }

    public void trackBundle(Bundle bundle, IncomeSample sample) {
        if (AdjustRevenueTracker.isAdRevenue(this.config)) {
            AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue(this.config.value);
            for (String string : bundle.keySet()) {
                if (TextUtils.equals(string, StringDecoder2.decode(new byte[]{}, new byte[]{}))) {
                    // Amount and currency are read from fixed keys rather than from the loop key,
                    // so the revenue is set when the matching key comes up.
                    adjustAdRevenue.setRevenue(bundle.getDouble(StringDecoder2.decode(new byte[]{}, new byte[]{})), bundle.getString(StringDecoder2.decode(new byte[]{}, new byte[]{})));
                    continue;
                }
                if (TextUtils.equals(string, StringDecoder2.decode(new byte[]{}, new byte[]{}))) continue;
                if (TextUtils.equals(string, StringDecoder2.decode(new byte[]{}, new byte[]{}))) {
                    adjustAdRevenue.setAdRevenueNetwork(bundle.getString(StringDecoder2.decode(new byte[]{}, new byte[]{})));
                    continue;
                }
                if (TextUtils.equals(string, StringDecoder2.decode(new byte[]{}, new byte[]{}))) {
                    adjustAdRevenue.setAdRevenueUnit(bundle.getString(StringDecoder2.decode(new byte[]{}, new byte[]{})));
                    continue;
                }
                if (TextUtils.equals(string, StringDecoder2.decode(new byte[]{}, new byte[]{}))) {
                    adjustAdRevenue.setAdRevenuePlacement(bundle.getString(StringDecoder2.decode(new byte[]{}, new byte[]{})));
                    continue;
                }
                // Keys not handled above become partner parameters; Bundle.getString yields null
                // for values that are not strings.
                String string2 = bundle.getString(string);
                adjustAdRevenue.addPartnerParameter(string, string2);
            }
            Logger.INSTANCE.log(this.config.value, bundle.toString());
            Adjust.trackAdRevenue(adjustAdRevenue);
            // Returning here keeps an ad-revenue bundle from also being sent as a plain event.
            return;
        }
        AdjustEvent adjustEvent = new AdjustEvent(this.config.value);
        for (String string : bundle.keySet()) {
            if (TextUtils.equals(string, StringDecoder2.decode(new byte[]{}, new byte[]{}))) {
                adjustEvent.setRevenue(bundle.getDouble(StringDecoder2.decode(new byte[]{}, new byte[]{})), bundle.getString(StringDecoder2.decode(new byte[]{}, new byte[]{})));
                continue;
            }
            if (TextUtils.equals(string, StringDecoder2.decode(new byte[]{}, new byte[]{}))) continue;
            String string3 = bundle.getString(string);
            adjustEvent.addPartnerParameter(string, string3);
        }
        Logger.INSTANCE.log(this.config.name, StringDecoder2.decode(new byte[]{}, new byte[]{}) + this.config.value + StringDecoder2.decode(new byte[]{}, new byte[]{}) + bundle);
        Adjust.trackEvent(adjustEvent);
    }

    @Override
    public void track(Object data, Object extra) {
        this.trackBundle((Bundle) data, (IncomeSample) extra);
    }
}
