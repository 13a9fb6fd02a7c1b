// Stand-in for the Klevin (QQ game) ad SDK (com.tencent.klevin): an ad request for a numeric pos id.
package com.tencent.klevin.ads.ad;

public class RewardAdRequest {
    final long posId;

    RewardAdRequest(long posId) {
        this.posId = posId;
    }

    public static class Builder {
        private long posId;

        public Builder setPosId(long posId) {
            this.posId = posId;
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public Builder autoMute(boolean mute) {
            return this;
        }

        public Builder setRewardTime(int seconds) {
            return this;
        }

        public Builder setRewardTrigger(int trigger) {
            return this;
        }

        public RewardAdRequest build() {
            return new RewardAdRequest(posId);
        }
    }
}
