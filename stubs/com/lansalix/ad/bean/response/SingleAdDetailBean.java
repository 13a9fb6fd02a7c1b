// Stand-in for the voice-ad SDK (com.lansalix.ad): one ad's detail from the SDK server.
package com.lansalix.ad.bean.response;

import java.io.Serializable;

public class SingleAdDetailBean implements Serializable {
    public SingleAdDetailBean data;
    public String logId;
    public String pageId;
    public String adId;
    public String titleId;
    public String sloganId;
    public AdvertAppInfo advertAppInfo;

    public static class AdvertAppInfo implements Serializable {
        public String privacyAgreement;
    }
}
