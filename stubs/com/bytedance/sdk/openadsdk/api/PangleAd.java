// Stand-in for the Pangle SDK's PangleAd (com.bytedance.sdk.openadsdk.api.PangleAd): a loaded ad and its extra data.
package com.bytedance.sdk.openadsdk.api;

import java.util.Map;

public interface PangleAd {
    Map<String, Object> getMediaExtraInfo();
}
