// Stand-in for the Mintegral SDK's Campaign (not served here): a plain placeholder native ad.
package com.mbridge.msdk.out;

public class Campaign {
    /** A one-pixel PNG, so that the icon loads without network. */
    private static final String ICON = "data:image/png;base64,"
            + "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=";

    public int getAdchoiceSizeHeight() {
        return 0;
    }

    public int getAdchoiceSizeWidth() {
        return 0;
    }

    public String getAdCall() {
        return "Install";
    }

    public String getImageUrl() {
        return ICON;
    }

    public String getAppName() {
        return "Placeholder";
    }
}
