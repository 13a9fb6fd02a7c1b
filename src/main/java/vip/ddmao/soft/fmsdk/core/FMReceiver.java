/*
 * Listens for installed-package broadcasts and checks each one against the last download ad in
 * FMDownloadAd.Manager.AdSlot. When the installed package equals that ad's final package name, it
 * sends AD_INSTALL_SUCCESS to the ad's handler. register must run first, and a static field keeps
 * it from registering twice for the same application context.
 */
package vip.ddmao.soft.fmsdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听应用安装：安装的是最近一次点击/下载的广告应用时，通知该广告安装完成
 */
public class FMReceiver extends BroadcastReceiver {
    private static Context registered;

    public static void register(Context context) {
        // Comparing application contexts lets calls from several activities of one app add only
        // one receiver. Without this check, each install would be handled once per call.
        if (registered == context.getApplicationContext()) {
            return;
        }
        registered = context.getApplicationContext();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // ACTION_PACKAGE_ADDED intents carry a package: URI, so without this data scheme the
        // filter would match none of them.
        filter.addDataScheme("package");
        registered.registerReceiver(new FMReceiver(), filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The data URI has the form package:name, so the scheme-specific part is the bare package
        // name. A missing URI gives null, which the check below rejects.
        String packageName = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
        FMLogger.d("package added:" + packageName);
        FMDownloadAd ad = FMDownloadAd.Manager.getLastDownloadAd(FMDownloadAd.Manager.AdSlot);
        // Only the most recent ad of that slot is compared, so installing an earlier ad's package
        // sends no message.
        if (ad != null && packageName != null && packageName.equals(ad.getFinalPackageName())) {
            ad.getHandler().sendEmptyMessage(FMDownloadAd.MESSAGE.AD_INSTALL_SUCCESS);
        }
    }
}
