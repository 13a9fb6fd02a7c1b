// Stand-in for the Tencent ShanHu ad SDK (com.tencent.ep.shanhuad.adpublic): SDK entry and event reports.
package com.tencent.ep.shanhuad.adpublic;

import android.content.Context;

import com.tencent.qqpim.discovery.AdDisplayModel;

public class ShanHuAD {
    static Context context;
    static H5BrowserListener browser;

    public static void init(Context ctx, H5BrowserListener listener, int coinProductId) {
        context = ctx;
        browser = listener;
    }

    public static boolean isInit() {
        return context != null;
    }

    public static H5BrowserListener getBrowser() {
        return browser;
    }

    /**
     * The report methods only bump a local count in AdService, while the ShanHu SDK sends these
     * events to its servers.
     */
    public static void reportStartDownload(AdDisplayModel model) {
        AdService.report("start_download");
    }

    public static void reportDownloadFinish(AdDisplayModel model) {
        AdService.report("download_finish");
    }

    public static void reportInstalled(AdDisplayModel model) {
        AdService.report("installed");
    }

    public static void reportActive(AdDisplayModel model) {
        AdService.report("active");
    }
}
