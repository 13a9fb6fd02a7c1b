// Stand-in for the voice-ad SDK (com.lansalix.ad): an install report.
package com.lansalix.ad.bean;

public class AdInstallBean {
    public int logId;
    public String packageName;

    public AdInstallBean(int logId, String packageName) {
        this.logId = logId;
        this.packageName = packageName;
    }
}
