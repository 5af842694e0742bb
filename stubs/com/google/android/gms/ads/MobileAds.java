// Stand-in for the Google Mobile Ads SDK's MobileAds (com.google.android.gms.ads.MobileAds): initialisation always
// succeeds; the loads of the stand-in ads post their outcome to the main looper (a fill for a non-empty unit id), and
// each impression's paid event carries the value a test sets (0 otherwise). No network.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import java.util.Collections;
import java.util.function.Consumer;

public class MobileAds {
    private static boolean failNextLoad;
    private static long paidValueMicros;

    public static VersionInfo getVersion() {
        return new VersionInfo(0, 0, 0);
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        long started = SystemClock.elapsedRealtime();
        main().post(() -> listener.onInitializationComplete(new InitializationStatus(Collections.singletonMap(
                MobileAds.class.getName(),
                new AdapterStatus(AdapterStatus.State.READY, "", (int) (SystemClock.elapsedRealtime() - started))))));
    }

    /** For tests: the next load of any stand-in ad fails with no fill. */
    public static void failNextLoad() {
        failNextLoad = true;
    }

    /** For tests: the value each impression's paid event reports. */
    public static void setPaidValueMicros(long micros) {
        paidValueMicros = micros;
    }

    /** Posts a load's outcome: a fill (with its response info) for a non-empty unit id, else no fill. */
    public static void deliver(String adapterClassName, String unitId, Consumer<ResponseInfo> onFill, Consumer<LoadAdError> onFail) {
        boolean fail = unitId == null || unitId.isEmpty() || failNextLoad;
        failNextLoad = false;
        long started = SystemClock.elapsedRealtime();
        main().post(() -> {
            if (fail) {
                onFail.accept(new LoadAdError(3, "no fill"));
            } else {
                Bundle credentials = new Bundle();
                credentials.putString("adUnitId", unitId);
                onFill.accept(new ResponseInfo(new AdapterResponseInfo(adapterClassName, credentials, SystemClock.elapsedRealtime() - started)));
            }
        });
    }

    public static void post(Runnable task) {
        main().post(task);
    }

    public static void reportPaid(OnPaidEventListener listener) {
        if (listener != null) listener.onPaidEvent(new AdValue(paidValueMicros));
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }
}
