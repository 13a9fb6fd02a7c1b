// Stand-in for the voice-ad SDK (com.lansalix.ad): answer to a retry-install request.
package com.lansalix.ad.bean.response;

public class RetryInstallResponseBean {
    public Data data;

    public static class Data {
        public int adId, pageId, logId, titleId, sloganId, showType;
        public String packageName, sponsorName;
    }
}
