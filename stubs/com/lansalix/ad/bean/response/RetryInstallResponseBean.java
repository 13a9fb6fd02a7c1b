// Stand-in for the voice-ad SDK (com.lansalix.ad): answer to a retry-install request.
package com.lansalix.ad.bean.response;

public class RetryInstallResponseBean {
    public Data data;

    public static class Data {
        public int adId;
        public int pageId;
        public int logId;
        public int titleId;
        public int sloganId;
        public int showType;
        public String packageName;
        public String sponsorName;
    }
}
