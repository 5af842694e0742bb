// Stand-in for the Pangle SDK's PAGConfig (com.bytedance.sdk.openadsdk.api.init.PAGConfig): the app id and the log switch.
package com.bytedance.sdk.openadsdk.api.init;

/**
 * Only an app id and log switch; Pangle's builder has more options.
 */
public class PAGConfig {
    private final String appId;
    private final boolean debugLog;

    private PAGConfig(String appId, boolean debugLog) {
        this.appId = appId;
        this.debugLog = debugLog;
    }

    public static class Builder {
        private String appId = "";
        private boolean debugLog;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder debugLog(boolean debugLog) {
            this.debugLog = debugLog;
            return this;
        }

        public PAGConfig build() {
            return new PAGConfig(appId, debugLog);
        }
    }
}
