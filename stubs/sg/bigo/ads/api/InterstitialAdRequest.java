// Stand-in for the Bigo SDK's InterstitialAdRequest (sg.bigo.ads.api.InterstitialAdRequest): the slot to load.
package sg.bigo.ads.api;

public class InterstitialAdRequest {
    final String slotId;

    InterstitialAdRequest(String slotId) {
        this.slotId = slotId;
    }

    public static class Builder {
        private String slotId;
        private long activatedTime;

        public Builder withSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder withActivatedTime(long activatedTime) {
            this.activatedTime = activatedTime;
            return this;
        }

        /**
         * Drops the activated time, which Bigo's own builder passes on.
         */
        public InterstitialAdRequest build() {
            return new InterstitialAdRequest(slotId);
        }
    }
}
