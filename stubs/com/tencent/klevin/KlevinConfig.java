// Stand-in for the Klevin (QQ game) ad SDK (com.tencent.klevin): init settings.
package com.tencent.klevin;

public class KlevinConfig {
    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder debugMode(boolean debug) {
            return this;
        }

        public Builder directDownloadNetworkType(int types) {
            return this;
        }

        public KlevinConfig build() {
            return new KlevinConfig();
        }
    }
}
