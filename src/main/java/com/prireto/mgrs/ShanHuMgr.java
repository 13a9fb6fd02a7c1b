/*
 * Loads download-style ads in two forms. showTask loads a download ad and, once it has loaded,
 * shows it in a dialog over the given activity. showFlow loads an express ad bound to a
 * FrameLayout supplied by the caller. All listener callbacks except onADLoad are empty, so errors,
 * clicks, installs and download progress reach no one.
 */
package com.prireto.mgrs;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;

import vip.ddmao.soft.fmsdk.core.FMADListener;
import vip.ddmao.soft.fmsdk.core.FMDownloadAd;
import vip.ddmao.soft.fmsdk.ui.FMDownloadAdDialog;
import vip.ddmao.soft.fmsdk.ui.FMDownloadExpressAD;

public class ShanHuMgr {

    NativeAdContainer native_ad_container;
    LinearLayout native_view;
    /**
     * The ad of the latest showTask. Each load callback shows the ad object of its own call.
     */
    FMDownloadAd downloadAd_normal = null;

    public void showTask(Activity context) {

        // Kept in a local so the callback shows this call's ad even after a later call replaces
        // the field.
        FMDownloadAd downloadAd = new FMDownloadAd(context);
        downloadAd_normal = downloadAd;
        downloadAd_normal.load(new FMADListener() {
            @Override
            public void onADLoad(AdMetaInfo adMetaInfo) {
                if (TextUtils.isEmpty(adMetaInfo.icon)) {
                    String icon = adMetaInfo.image;
                }
                // The dialog is built on the activity passed to showTask, which it uses whenever
                // the load completes.
                new FMDownloadAdDialog(context, downloadAd, null).show(null, null);
            }

            @Override
            public void onADShow() {

            }

            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onADClick() {

            }

            @Override
            public void onInstalled() {

            }

            @Override
            public void onActive() {

            }

            @Override
            public void onDownloadProgress(int progress) {

            }

            @Override
            public void onDownloadFinish() {

            }
        }, 5000, 3);
    }

    public void showFlow(Activity context, FrameLayout container) {
        // The container is bound to the ad at construction. With empty callbacks, the caller
        // learns nothing of an error or close.
        FMDownloadExpressAD downloadAd = new FMDownloadExpressAD(context, container);
        downloadAd.load(new FMDownloadExpressAD.ExpressAdListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onClick() {

            }

            @Override
            public void onClose() {

            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }

}
