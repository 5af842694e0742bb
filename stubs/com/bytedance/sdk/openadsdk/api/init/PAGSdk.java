// Stand-in for the Pangle SDK's PAGSdk (com.bytedance.sdk.openadsdk.api.init.PAGSdk): initialisation always succeeds
// (on the main looper); the stand-in ads' loads post their outcome to the main looper, a fill for a non-empty slot id,
// priced at what a test sets (0 otherwise). No network.
package com.bytedance.sdk.openadsdk.api.init;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class PAGSdk {
    private static boolean failNextLoad;
    private static double bidPrice;
    private static Context context;

    public interface PAGInitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static String getSDKVersion() {
        return "stand-in";
    }

    public static void init(Context context, PAGConfig config, PAGInitCallback callback) {
        PAGSdk.context = context.getApplicationContext();
        main().post(callback::success);
    }

    /** The context the SDK was started with: the stand-in ads make their views in it. */
    public static Context context() {
        return context;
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

    /** Opens a plain placeholder over the activity (a tap is {@code onClick}) and closes it on the main looper. */
    public static void open(Activity activity, Runnable onClick, Runnable onDismiss) {
        ViewGroup root = activity.findViewById(android.R.id.content);
        View view = new View(activity);
        view.setOnClickListener(v -> onClick.run());
        root.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        post(() -> {
            root.removeView(view);
            onDismiss.run();
        });
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }
}
