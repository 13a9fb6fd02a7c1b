// Stand-in for the TMSDK coin module (com.tmsdk.module.coin): record of a downloaded or installed ad app.
package com.tmsdk.module.coin;

public class AppRetainModel {
    public long time;
    public String packageName;
    public int type;
    public String uniqueKey;
    public String apkPath;
    public int state;
    public String title;
    public String cta;
    public String icon;
    public int clickNum;

    public AppRetainModel(long time, String packageName, int type, String uniqueKey, String apkPath, int state, String title, String cta, String icon) {
        this.time = time;
        this.packageName = packageName;
        this.type = type;
        this.uniqueKey = uniqueKey;
        this.apkPath = apkPath;
        this.state = state;
        this.title = title;
        this.cta = cta;
        this.icon = icon;
    }
}
