/*
 * Callbacks across one ad's life: load with metadata, show, click and errors, then download
 * progress and finish, install and activation.
 */
package vip.ddmao.soft.fmsdk.core;

import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;

/**
 * 下载广告监听
 */
public interface FMADListener {
    void onADLoad(AdMetaInfo adMetaInfo);

    void onADShow();

    void onError(int code, String msg);

    void onADClick();

    void onInstalled();

    void onActive();

    void onDownloadProgress(int progress);

    void onDownloadFinish();
}
