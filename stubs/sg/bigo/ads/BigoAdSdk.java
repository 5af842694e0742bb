// Stand-in for the Bigo SDK's BigoAdSdk (sg.bigo.ads.BigoAdSdk): the version getter, and the stand-in ads' loads,
// posted to the main looper: a fill for a non-empty slot id, priced at what a test sets (0 otherwise). No network.
package sg.bigo.ads;

import android.os.Handler;
import android.os.Looper;

public class BigoAdSdk {
    private static boolean failNextLoad;
    private static double bidPrice;

    public static String getSDKVersionName() {
        return "stand-in";
    }

    /** For tests: the next load fails with no fill. */
    public static void failNextLoad() {
        failNextLoad = true;
    }

    /** For tests: the bid price of the ads that fill. */
    public static void setBidPrice(double price) {
        bidPrice = price;
    }

    public static double bidPrice() {
        return bidPrice;
    }

    /** Posts a load's outcome: {@code onFill} for a non-empty slot id, else {@code onNoFill}. */
    public static void deliver(String slotId, Runnable onFill, Runnable onNoFill) {
        boolean fail = slotId == null || slotId.isEmpty() || failNextLoad;
        failNextLoad = false;
        main().post(fail ? onNoFill : onFill);
    }

    public static void post(Runnable task) {
        main().post(task);
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }
}
