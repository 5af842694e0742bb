// Stand-in for the Adjust SDK's start-up settings (com.adjust.sdk.AdjustConfig): keeps what it is given.
package com.adjust.sdk;

import android.content.Context;

/**
 * Stores the token and environment unchecked, unlike Adjust, whose config checks both and logs an
 * error when either is invalid.
 */
public final class AdjustConfig {
    public final Context context;
    public final String appToken;
    public final String environment;
    public LogLevel logLevel;
    public boolean preinstallTrackingEnabled;
    public boolean sendInBackground;
    public boolean needsCost;
    public String urlStrategy;
    public boolean finalAttributionEnabled;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void setPreinstallTrackingEnabled(boolean enabled) {
        this.preinstallTrackingEnabled = enabled;
    }

    public void setSendInBackground(boolean enabled) {
        this.sendInBackground = enabled;
    }

    public void setNeedsCost(boolean enabled) {
        this.needsCost = enabled;
    }

    public void setUrlStrategy(String urlStrategy) {
        this.urlStrategy = urlStrategy;
    }

    public void setFinalAttributionEnabled(boolean enabled) {
        this.finalAttributionEnabled = enabled;
    }
}
