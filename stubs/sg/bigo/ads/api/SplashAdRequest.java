// Stand-in for the Bigo SDK's SplashAdRequest (sg.bigo.ads.api.SplashAdRequest): the slot to load and the app's name.
package sg.bigo.ads.api;

public class SplashAdRequest {
    final String slotId;

    SplashAdRequest(String slotId) {
        this.slotId = slotId;
    }

    public static class Builder {
        private String slotId;
        private String appName;
        private long activatedTime;

        public Builder withSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder withAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder withActivatedTime(long activatedTime) {
            this.activatedTime = activatedTime;
            return this;
        }

        /**
         * Drops the app name and activated time, which Bigo's own builder passes on.
         */
        public SplashAdRequest build() {
            return new SplashAdRequest(slotId);
        }
    }
}
