/*
 * Preloads one download-trial ad and later shows it in a dialog, reporting progress to a
 * TmsdkAdListener. loadShanhuAd starts a load and sets isLoading, and its callback sets isReady.
 * isAdReady combines that flag with the held ad, and showAdDialog builds the dialog only when that
 * check passes. A caller therefore loads first, waits for onLoadSuccess, then shows. The dialog's
 * callbacks share rewardSuccess, which onReceive sets and onClose hands to the listener, and
 * onInstalled drops the installed ad so it is not offered again.
 */
package com.peldevo.shanhu.util;

import android.app.Activity;
import android.util.Log;

import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import vip.ddmao.soft.fmsdk.core.FMADListener;
import vip.ddmao.soft.fmsdk.core.FMDownloadAd;
import vip.ddmao.soft.fmsdk.core.FMLogger;
import vip.ddmao.soft.fmsdk.ui.FMDownloadAdDialog;

/*预加载*/
public class DialogAdPreload {
    private Activity activity;
    /**
     * Stays null when the constructor got null or an object that is neither an InvocationHandler
     * nor a TmsdkAdListener, so every callback checks it before use.
     */
    private TmsdkAdListener listener;
    /**
     * Set by a successful load and cleared by a failed one or by onInstalled. Showing the ad does
     * not clear it, so the same ad can be shown again.
     */
    private boolean  isReady=false;
    private boolean  isLoading=false;


    private FMDownloadAdDialog downloadAdDialog = null; //弹框模式
    /**
     * Reset at the start of each show and set only by onReceive, so closing the dialog without a
     * reward reports false.
     */
    private boolean rewardSuccess = false;

    private FMDownloadAd downloadAd;

    public DialogAdPreload(Activity mActivity, Object mListener) {
        activity = mActivity;
        initListener(mListener);

    }

    /**预缓存广告*/
    public void  loadShanhuAd(long timeoutsetting,int retrytimes)
    {
        // A count below one is raised to one, e.g. 0 or -2 becomes 1, so load always gets at least
        // one attempt.
        if(retrytimes<1){
            retrytimes=1;
        }

        // A call made while a load is pending is dropped, and the listener gets no callback for
        // it.
        if(isLoading){
            return;
        }

        isLoading=true;

        // The held ad is replaced when the load starts, not when it succeeds, so from here on
        // isAdReady looks at the new ad's metadata rather than the previous one's.
        downloadAd = new FMDownloadAd(activity);
        downloadAd.load(new FMADListener() {
            @Override
            public void onADLoad(AdMetaInfo info) {
                isLoading=false;
                isReady=true;
                FMLogger.e("加载成功了");
                if (listener != null) {
                    listener.onLoadSuccess();
                }
            }
            @Override
            public void onError(int code, String message) {
                // The flags are cleared before the listener runs, so a loadShanhuAd call made from
                // onError starts a new load.
                isLoading=false;
                isReady=false;
                if (listener != null) {
                    listener.onError();
                }
                FMLogger.e("加载失败了");
            }

            @Override
            public void onADShow() {
            }

            @Override
            public void onADClick() {
            }

            @Override
            public void onDownloadFinish() {

            }

            @Override
            public void onInstalled() {
            }

            @Override
            public void onDownloadProgress(int percent) {
            }

            @Override
            public void onActive() {
            }
        },timeoutsetting,retrytimes);

    }


    /**检测广告可用性*/
    public boolean isAdReady(){
        // All three are needed. onInstalled clears isReady and nulls downloadAd when the installed
        // ad is still the current one, so it is not offered again until a new load succeeds.
        if(isReady&&downloadAd!=null&&downloadAd.getMetaInfo()!=null){
            return true;
        }else {
            return false;
        }
    }



    /**展示广告*/
    public void showAdDialog(String title) {

        // Exceptions from building or showing the dialog are printed and reported to the listener
        // as an error.
        try {
            if(!isAdReady()){
                FMLogger.e("广告未准备好");
                if (listener != null) {
                    listener.onError();
                }
                return;
            }
            rewardSuccess = false;
            // Captured so the dialog's callbacks act on the ad being shown even if loadShanhuAd
            // replaces downloadAd before they run.
            FMDownloadAd shownAd = downloadAd;
            downloadAdDialog = new FMDownloadAdDialog(activity, shownAd, new FMDownloadAdDialog.DialogAdListener() {
                @Override
                public void onError(int code, String message) {
                    if (listener != null) {
                        listener.onError();
                    }
                }
                @Override
                public void onShow() {
                    if (listener != null) {
                        listener.onShow();
                    }
                }

                @Override
                public void onDownloadFinish() {

                }
                @Override
                public void onInstalled() {
                    FMLogger.e("onInstalled");
                    // The installed ad is the one this dialog shows. An ad preloaded since then is
                    // kept ready.
                    AdMetaInfo info = shownAd.getMetaInfo();
                    if (info != null) {
                        FMDownloadAd.ignore(shownAd.getAdSlot(), info);
                    }
                    if (downloadAd == shownAd) {
                        isReady=false;
                        downloadAd=null;
                    }
                }
                @Override
                public void onReceive() {
                    FMLogger.e("onReceive");
                    rewardSuccess = true;
                    // The dialog is closed as soon as the reward arrives. rewardSuccess is set
                    // first, so a later onClose reports true.
                    downloadAdDialog.close();
                }
                @Override
                public void onClose() {
                    FMLogger.e("onClose");
                    if (null != listener) {
                        FMLogger.e("listener===ok");
                        listener.onClose(rewardSuccess);
                    }else {
                        FMLogger.e("listener===null");
                    }
                }

                @Override
                public void onCancel() {
                    FMLogger.e("onCancel");
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
            // A blank or "null" title falls back to the default text.
            downloadAdDialog.show(stringAvalable(title) ? title : "下载试玩", null);

        }catch (Exception e){
            e.printStackTrace();
            if (listener != null) {
                listener.onError();
            }
        }
    }



    /**
     * Accepts either a TmsdkAdListener or an InvocationHandler. An InvocationHandler is wrapped in
     * a dynamic proxy that implements TmsdkAdListener, so each listener call goes through its
     * invoke method. Any other type leaves listener null, and exceptions are only printed.
     */
    private void initListener(Object mListener) {
        if (mListener == null) {
            return;
        }

        try {
            if (mListener instanceof InvocationHandler) {
                TmsdkAdListener listener = (TmsdkAdListener) Proxy.newProxyInstance(TmsdkAdListener.class.getClassLoader(), new Class[]{TmsdkAdListener.class}, (InvocationHandler) mListener);
                if (listener != null) {
                    Log.e("aaa", "InvocationHandler");
                    this.listener = listener;
                } else {
                    Log.e("aaa", "llllllllllllll");
                }
            } else if (mListener instanceof TmsdkAdListener) {
                Log.e("aaa", "TmsdkDownloadListener");
                this.listener = (TmsdkAdListener) mListener;
            } else {
                Log.e("aaa", "啥也不是");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * True for text that is not null, not only whitespace and not exactly "null". For example, "
     * " gives false, while " null " and "NULL" give true, because the "null" check is untrimmed
     * and case-sensitive.
     */
    public boolean stringAvalable(String string){
        return string != null && !("".equals(string.trim())) && !("null".equals(string));
    }

}
