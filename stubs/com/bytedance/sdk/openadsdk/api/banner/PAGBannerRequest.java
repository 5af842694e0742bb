// Stand-in for the Pangle SDK's PAGBannerRequest (com.bytedance.sdk.openadsdk.api.banner): the size asked for.
package com.bytedance.sdk.openadsdk.api.banner;

public class PAGBannerRequest {
    private final PAGBannerSize size;

    public PAGBannerRequest(PAGBannerSize size) {
        this.size = size;
    }

    public PAGBannerSize getSize() {
        return size;
    }
}
