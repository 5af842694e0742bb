// Stand-in for AppLovin MAX's MaxNativeAdLoader (not served here): only the members the project calls.
package com.applovin.mediation.nativeAds;

import java.util.HashMap;
import java.util.Map;

public class MaxNativeAdLoader {
    private final Map<String, String> extraParameters = new HashMap<>();

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }
}
