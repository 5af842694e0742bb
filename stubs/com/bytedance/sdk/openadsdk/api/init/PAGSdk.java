// Stand-in for the Pangle SDK's PAGSdk (com.bytedance.sdk.openadsdk.api.init.PAGSdk): initialisation always succeeds
// (on the main looper); the stand-in ads' loads post their outcome to the main looper, a fill for a non-empty slot id,
// priced at what a test sets (0 otherwise). No network.
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PAGSdk {
    private static boolean failNextLoad;
    private static double bidPrice;

    public interface PAGInitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static String getSDKVersion() {
        return "stand-in";
    }

    public static void init(Context context, PAGConfig config, PAGInitCallback callback) {
        main().post(callback::success);
    }

    /** For tests: the next load fails with no fill. */
    public static void failNextLoad() {
        failNextLoad = true;
    }

    /** For tests: the price of the ads that fill. */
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
