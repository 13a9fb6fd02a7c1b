// Stand-in for the YLB ad SDK (com.wannuosili.sdk): an ad request for a slot.
package com.wannuosili.sdk;

public class WNAdSlot {
    final String slotId;

    WNAdSlot(String slotId) {
        this.slotId = slotId;
    }

    public static class Builder {
        private String slotId;

        public Builder setSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setUserId(String userId) {
            return this;
        }

        public WNAdSlot build() {
            return new WNAdSlot(slotId);
        }
    }
}
