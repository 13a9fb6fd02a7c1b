/*
 * Answers link and app-detail requests from the ad SDK. Plain URLs are opened through FMPackage.
 * For an app-detail request, the FMDownloadAd registered under AdSlot is looked up by a key from
 * the meta info and given the new models. Then one path runs: a jump URL is opened, an installed
 * app is launched, or an FMDownloadCore download starts and its callbacks are forwarded to that
 * ad's handler.
 */
package vip.ddmao.soft.fmsdk.core;

import android.os.Message;
import android.text.TextUtils;

import com.tencent.ep.shanhuad.adpublic.H5BrowserListener;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tencent.qqpim.discovery.AdDisplayModel;

import vip.ddmao.soft.fmsdk.FMEntry;

public class FMH5Browser implements H5BrowserListener {

    @Override
    public void openH5(String url) {
        FMLogger.d("open h5 url:" + url);
        FMPackage.launchUri(FMEntry.getApplicationContext(), url);
    }

    @Override
    public void openAppDetailPage(final AdMetaInfo adMetaInfo, final AdDisplayModel adDisplayModel) {
        FMLogger.d("H5Impl openAppDetailPage: " + adMetaInfo.title + "|jumpUrl=" + adDisplayModel.jumpUrl
                + "|downloadUrl=" + adDisplayModel.appDownloadUrl);

        // The ad is found by a key derived from the meta info, so only ads already registered in
        // the AdSlot registry get here.
        final FMDownloadAd downloadAd = FMDownloadAd.Manager.get(FMDownloadAd.Manager.AdSlot
                , FMDownloadAd.Manager.getKey(adMetaInfo));
        // Requests for unregistered ads are dropped; nothing is opened or downloaded.
        if (downloadAd == null) return;

        // The models are stored on the ad before branching, even when the request then only opens
        // a URL or launches an app.
        downloadAd.setDisplayModel(adDisplayModel);
        downloadAd.setMetaInfo(adMetaInfo);
        String jumpUrl = adDisplayModel.jumpUrl;

        // A non-empty jump URL wins over the download URL. If the jump URL is empty and the
        // download URL is null, the inner check returns with nothing done; a download only runs
        // with an empty jump URL and a non-null download URL.
        if (!TextUtils.isEmpty(jumpUrl) || null==adDisplayModel.appDownloadUrl) {
            if (TextUtils.isEmpty(jumpUrl)) return;
            FMPackage.launchUri(FMEntry.getApplicationContext(), jumpUrl);
            return;
        }

        // An already installed package is launched instead of being downloaded again.
        if (FMPackage.isPackageInstalled(FMEntry.getApplicationContext(), adDisplayModel.packageName)) {
            FMPackage.launchApk(FMEntry.getApplicationContext(), adDisplayModel.packageName);
            return;
        }

        FMDownloadCore core = new FMDownloadCore(FMEntry.getApplicationContext(), adMetaInfo, adDisplayModel);
        // Each download callback becomes a message on the ad's handler: failure carries the error
        // text in obj, progress a boxed Integer percent, and finish the file path.
        core.setDownloadListener(new FMDownloadCore.FMDownloadListener() {
            @Override
            public void onDownloadStart(AdMetaInfo adMetaInfo, AdDisplayModel adDisplayModel) {
                downloadAd.getHandler().sendEmptyMessage(FMDownloadAd.MESSAGE.AD_DOWNLOAD_START);
                FMLogger.d("onDownloadStart...");
            }
            @Override
            public void onInstallStart(AdMetaInfo adMetaInfo, AdDisplayModel adDisplayModel) {
                downloadAd.getHandler().sendEmptyMessage(FMDownloadAd.MESSAGE.AD_INSTALL_START);
                FMLogger.d("onInstallStart...");
            }
            @Override
            public void onDownloadFail(AdMetaInfo adMetaInfo, AdDisplayModel adDisplayModel, String msg) {
                FMLogger.e("onDownloadFail message=" + msg);
                Message msg_notify = new Message();
                msg_notify.what = FMDownloadAd.MESSAGE.AD_DOWNLOAD_FAILED;
                msg_notify.obj = msg;
                downloadAd.getHandler().sendMessage(msg_notify);
            }
            @Override
            public void onDownloadProgress(AdMetaInfo adMetaInfo, AdDisplayModel adDisplayModel, int progress) {
                FMLogger.d("onDownloadProgress progress=" + progress);
                Message msg_notify = new Message();
                msg_notify.what = FMDownloadAd.MESSAGE.AD_DOWNLOAD_ING;
                msg_notify.obj = progress;
                downloadAd.getHandler().sendMessage(msg_notify);
            }
            @Override
            public void onDownloaded(AdMetaInfo adMetaInfo, AdDisplayModel adDisplayModel, String path) {
                FMLogger.d("onDownloaded...");
                Message msg_notify = new Message();
                msg_notify.what = FMDownloadAd.MESSAGE.AD_DOWNLOAD_FINISH;
                msg_notify.obj = path;
                downloadAd.getHandler().sendMessage(msg_notify);
            }
        });
        // The listener must be set before start so that early callbacks are not missed.
        core.start();
    }

}
