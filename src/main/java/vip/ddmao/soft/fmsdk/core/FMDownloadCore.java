/*
 * Downloads an ad's APK from the display model's download URL into a file named after its package,
 * then opens the system installer. Each DownloadFileTask event is forwarded to the
 * FMDownloadListener with the ad's metadata and display model: start, progress, download finished
 * with its path, install started, and failures. A listener must be set before start, because every
 * callback calls it without a null check.
 */
package vip.ddmao.soft.fmsdk.core;

import android.content.Context;

import com.alneto.interfaces.IDownloadTask;
import com.alneto.model.DownloadFileTask;
import com.alneto.utils.ActiveAppUtils;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tencent.qqpim.discovery.AdDisplayModel;

/**
 * 下载广告应用（应用的 DownloadFileTask），完成后打开系统安装器
 */
public class FMDownloadCore {

    public interface FMDownloadListener {
        void onDownloadStart(AdMetaInfo adMetaInfo, AdDisplayModel adDisplayModel);

        void onInstallStart(AdMetaInfo adMetaInfo, AdDisplayModel adDisplayModel);

        void onDownloadFail(AdMetaInfo adMetaInfo, AdDisplayModel adDisplayModel, String msg);

        void onDownloadProgress(AdMetaInfo adMetaInfo, AdDisplayModel adDisplayModel, int progress);

        void onDownloaded(AdMetaInfo adMetaInfo, AdDisplayModel adDisplayModel, String path);
    }

    private final Context context;
    private final AdMetaInfo metaInfo;
    private final AdDisplayModel displayModel;
    private FMDownloadListener listener;

    public FMDownloadCore(Context context, AdMetaInfo metaInfo, AdDisplayModel displayModel) {
        this.context = context;
        this.metaInfo = metaInfo;
        this.displayModel = displayModel;
    }

    public void setDownloadListener(FMDownloadListener listener) {
        this.listener = listener;
    }

    public void start() {
        new DownloadFileTask(context, displayModel.packageName + ".apk", new IDownloadTask() {
            @Override
            public void downloadStart() {
                listener.onDownloadStart(metaInfo, displayModel);
            }

            @Override
            public void downloadEnd(String file) {
                // onDownloaded fires before the installer opens. An install exception goes to
                // onDownloadFail, so one download can produce both onDownloaded and
                // onDownloadFail.
                listener.onDownloaded(metaInfo, displayModel, file);
                try {
                    ActiveAppUtils.installApk(context, file);
                    listener.onInstallStart(metaInfo, displayModel);
                } catch (Exception e) {
                    listener.onDownloadFail(metaInfo, displayModel, "install error:" + e.toString());
                }
            }

            @Override
            public void downloadError() {
                // The failure message includes the download URL.
                listener.onDownloadFail(metaInfo, displayModel, "download error:" + displayModel.appDownloadUrl);
            }

            @Override
            public void progress(int progress) {
                listener.onDownloadProgress(metaInfo, displayModel, progress);
            }

            @Override
            public void permission(String msg) {
                // A permission message from the download task is passed on as a download failure.
                listener.onDownloadFail(metaInfo, displayModel, msg);
            }
        }).execute(displayModel.appDownloadUrl);
    }
}
