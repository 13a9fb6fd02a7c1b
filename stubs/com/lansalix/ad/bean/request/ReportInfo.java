// Stand-in for the voice-ad SDK (com.lansalix.ad): an event report body.
package com.lansalix.ad.bean.request;

public class ReportInfo {
    public String trackId;
    public String event;
    public String eventValue;
    public String sdkVersion;
    public String adId;
    public String sloganId;
    public String timestamp;
    public String clickParam;

    public ReportInfo(String trackId, String event, String eventValue, String sdkVersion, String adId, String sloganId, String timestamp, String clickParam) {
        this.trackId = trackId;
        this.event = event;
        this.eventValue = eventValue;
        this.sdkVersion = sdkVersion;
        this.adId = adId;
        this.sloganId = sloganId;
        this.timestamp = timestamp;
        this.clickParam = clickParam;
    }
}
