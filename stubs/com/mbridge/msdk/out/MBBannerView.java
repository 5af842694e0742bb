// Stand-in for the Mintegral SDK's MBBannerView (not served here): fills with a plain placeholder after posting to
// the main looper when its unit id is non-empty (a tap on it is a click), and logs the impression when it is put
// on screen.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

public class MBBannerView extends FrameLayout {
    private final Handler main = new Handler(Looper.getMainLooper());
    private BannerAdListener listener;
    private MBridgeIds ids = new MBridgeIds("", "");
    private String unitId = "";
    private boolean filled;
    private boolean impressed;

    public MBBannerView(Context context) {
        super(context);
    }

    public void init(BannerSize size, String placementId, String unitId) {
        this.unitId = unitId;
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        boolean fail = MBridgeSDKFactory.takeFailNextLoad() || unitId == null || unitId.isEmpty();
        main.post(() -> {
            if (fail) {
                if (listener != null) listener.onLoadFailed(ids, "no fill");
                return;
            }
            removeAllViews();
            View creative = new View(getContext());
            creative.setOnClickListener(v -> {
                if (listener != null) listener.onClick(ids);
            });
            addView(creative, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            filled = true;
            impressed = false;
            if (listener != null) listener.onLoadSuccessed(ids);
            if (isAttachedToWindow()) impression();
        });
    }

    public void loadFromBid(String token) {
        load();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        impression();
    }

    private void impression() {
        if (!filled || impressed) return;
        impressed = true;
        if (listener != null) listener.onLogImpression(ids);
    }

    public void release() {
        filled = false;
        listener = null;
        removeAllViews();
    }
}
