// Stand-in for the Tencent ShanHu ad SDK (com.tencent.ep.shanhuad.adpublic): one loaded ad.
package com.tencent.ep.shanhuad.adpublic.models;

public class AdMetaInfo {
    public String uniqueKey;
    public String title;
    public String desc;
    public String icon;
    public String image;
    public String cta;
    private final String packageName;
    private final String downLoadUrl;

    public AdMetaInfo(String uniqueKey, String title, String desc, String icon, String cta, String packageName, String downLoadUrl) {
        this.uniqueKey = uniqueKey;
        this.title = title;
        this.desc = desc;
        this.icon = icon;
        this.cta = cta;
        this.packageName = packageName;
        this.downLoadUrl = downLoadUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    @Override
    public String toString() {
        return "AdMetaInfo{" + uniqueKey + "," + title + "," + packageName + "}";
    }
}
