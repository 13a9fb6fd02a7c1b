// Stand-in for the voice-ad SDK (com.lansalix.ad): log-id upload body.
package com.lansalix.ad.bean.request;

public class UploadLogIdBean {
    public int logId;

    public UploadLogIdBean(int logId) {
        this.logId = logId;
    }
}
