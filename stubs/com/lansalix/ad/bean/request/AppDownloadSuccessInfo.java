// Stand-in for the voice-ad SDK (com.lansalix.ad): an installed-app report.
package com.lansalix.ad.bean.request;

public class AppDownloadSuccessInfo {
    public int pageId;
    public int adId;
    public int logId;
    public int titleId;
    public int sloganId;
    public String packageName;

    public AppDownloadSuccessInfo(int pageId, int adId, int logId, int titleId, int sloganId, String packageName) {
        this.pageId = pageId;
        this.adId = adId;
        this.logId = logId;
        this.titleId = titleId;
        this.sloganId = sloganId;
        this.packageName = packageName;
    }
}
