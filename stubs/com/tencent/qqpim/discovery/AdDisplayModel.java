// Stand-in for com.tencent.qqpim.discovery.AdDisplayModel (ShanHu SDK): display data of a download ad.
package com.tencent.qqpim.discovery;

public class AdDisplayModel {
    public String jumpUrl;
    public String appDownloadUrl;
    public String packageName;
    public String uniqueKey;
}
