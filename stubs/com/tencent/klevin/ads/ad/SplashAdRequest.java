// Stand-in for the Klevin (QQ game) ad SDK (com.tencent.klevin): an ad request for a numeric pos id.
package com.tencent.klevin.ads.ad;

public class SplashAdRequest {
    final long posId;
    final long waitTime;

    SplashAdRequest(long posId, long waitTime) {
        this.posId = posId;
        this.waitTime = waitTime;
    }

    public static class Builder {
        private long posId;
        private long waitTime;

        public Builder setPosId(long posId) {
            this.posId = posId;
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public Builder setWaitTime(long ms) {
            this.waitTime = ms;
            return this;
        }

        public SplashAdRequest build() {
            return new SplashAdRequest(posId, waitTime);
        }
    }
}
