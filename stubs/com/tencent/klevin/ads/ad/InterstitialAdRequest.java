// Stand-in for the Klevin (QQ game) ad SDK (com.tencent.klevin): an ad request for a numeric pos id.
package com.tencent.klevin.ads.ad;

public class InterstitialAdRequest {
    final long posId;

    InterstitialAdRequest(long posId) {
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

        public InterstitialAdRequest build() {
            return new InterstitialAdRequest(posId);
        }
    }
}
