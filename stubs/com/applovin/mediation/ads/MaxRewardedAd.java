// Stand-in for AppLovin MAX's MaxRewardedAd (not served here): only the members the project calls.
package com.applovin.mediation.ads;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private final Map<String, String> extraParameters = new HashMap<>();
    private final Map<String, Object> localExtraParameters = new HashMap<>();

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtraParameters.put(key, value);
    }
}
