// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): an ad request for a numeric pos id.
package com.kwad.sdk.api;

import java.util.Map;

public class KsScene {
    final long posId;

    KsScene(long posId) {
        this.posId = posId;
    }

    public static class Builder {
        private final long posId;

        public Builder(long posId) {
            this.posId = posId;
        }

        public Builder rewardCallbackExtraData(Map<String, String> extra) {
            return this;
        }

        public KsScene build() {
            return new KsScene(posId);
        }
    }
}
