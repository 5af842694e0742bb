// Stand-in for AppLovin MAX's MaxAdView (not served here): only the members the project calls.
package com.applovin.mediation.ads;

import java.util.HashMap;
import java.util.Map;

public class MaxAdView {
    private final Map<String, String> extraParameters = new HashMap<>();

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }
}
