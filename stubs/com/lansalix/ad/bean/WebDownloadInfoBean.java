// Stand-in for the voice-ad SDK (com.lansalix.ad): download state handed to the page (download_result).
package com.lansalix.ad.bean;

public class WebDownloadInfoBean {
    private final String fileName;
    private final String appPackageName;
    private final String progress;
    private final boolean finished;

    public WebDownloadInfoBean(String fileName, String appPackageName, String progress, boolean finished) {
        this.fileName = fileName;
        this.appPackageName = appPackageName;
        this.progress = progress;
        this.finished = finished;
    }

    public String getAppPackageName() {
        return appPackageName;
    }
}
