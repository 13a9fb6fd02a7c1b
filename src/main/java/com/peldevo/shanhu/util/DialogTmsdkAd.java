/*
 * Loads a download-trial ad on demand and shows it at once, either in a dialog or as a banner in a
 * caller's container, forwarding events to one TmsdkAdListener. Each dialog call creates a new
 * FMDownloadAd and builds and shows the dialog only when that ad loads, so loading and display
 * happen in one step with no readiness check. The dialog callbacks share rewardSuccess and the
 * downloadAdDialog field, the banner shares hasClicked, and each flag is passed to onClose. The
 * overload with timeout and retry arguments does not report load success or dialog errors to the
 * listener.
 */
package com.peldevo.shanhu.util;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import vip.ddmao.soft.fmsdk.core.FMADListener;
import vip.ddmao.soft.fmsdk.core.FMDownloadAd;
import vip.ddmao.soft.fmsdk.core.FMLogger;
import vip.ddmao.soft.fmsdk.ui.FMDownloadAdDialog;
import vip.ddmao.soft.fmsdk.ui.FMDownloadExpressAD;

/*弹框，和横幅*/
public class DialogTmsdkAd {
    private Activity activity;
    private TmsdkAdListener listener;


    private FMDownloadAd downloadAd_for_dialog = null; //弹框模式
    private FMDownloadAdDialog downloadAdDialog = null; //弹框模式
    /**
     * Reset at the start of each dialog call and set by onReceive. onClose passes it to the
     * listener, so closing before a reward reports false.
     */
    private boolean rewardSuccess = false;
    /**
     * The banner's counterpart of rewardSuccess: it is reset by each showTmsdkAdExpress call, set
     * by any click and reported on close.
     */
    private boolean hasClicked = false;


    public DialogTmsdkAd(Activity mActivity, Object mListener) {
        activity = mActivity;
        initListener(mListener);
    }


    /**
     * Loads a fresh ad with fixed load settings (timeout 50L, 3 retries) and shows it in a dialog
     * once it loads. A load failure reaches the listener as onError, and no dialog is built.
     */
    public void showTmsdkAdDialog(String title) {
        rewardSuccess = false;
        // Each call replaces this field. The callbacks act on the ad of their own call.
        FMDownloadAd downloadAd = new FMDownloadAd(activity);//预先加载
        downloadAd_for_dialog = downloadAd;
        downloadAd_for_dialog.load(new FMADListener() {
            @Override
            public void onADLoad(AdMetaInfo info) {
                // onLoadSuccess is sent before the dialog is built, so the listener hears of the
                // load even if building or showing the dialog then throws.
                if (listener != null) {
                    listener.onLoadSuccess();
                }

                // The dialog is built inside the load callback, so it exists only after a
                // successful load, and it is tied to this call's local ad.
                downloadAdDialog = new FMDownloadAdDialog(activity, downloadAd, new FMDownloadAdDialog.DialogAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        Log.e("aaa","走到这里了");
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
                        // Marks the installed ad's metadata as ignored for its slot. This is
                        // skipped when the ad has no metadata.
                        AdMetaInfo info = downloadAd.getMetaInfo();
                        if (info != null) {
                            FMDownloadAd.ignore(downloadAd.getAdSlot(), info);
                        }
                    }
                    @Override
                    public void onReceive() {
                        FMLogger.e("onReceive");
                        rewardSuccess = true;
                        // The dialog is closed as soon as the reward arrives. rewardSuccess is set
                        // first, so onClose reports true.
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

            }

            @Override
            public void onError(int code, String message) {
                if (listener != null) {
                    listener.onError();
                }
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
        },50L,3);

    }

    /**
     * Follows the same flow with load settings chosen by the caller. A retry count below one is
     * raised to one, e.g. 0 becomes 1.
     */
    public void showTmsdkAdDialog(String title,long timeoutsetting,int retrytimes) {

        if(retrytimes<1){
            retrytimes=1;
        }

        rewardSuccess = false;
        FMDownloadAd downloadAd = new FMDownloadAd(activity);//预先加载
        downloadAd_for_dialog = downloadAd;
        downloadAd_for_dialog.load(new FMADListener() {
            @Override
            public void onADLoad(AdMetaInfo info) {


                // Built from the local ad, so the callbacks stay tied to this call's ad even if a
                // later call replaces downloadAd_for_dialog.
                downloadAdDialog = new FMDownloadAdDialog(activity, downloadAd, new FMDownloadAdDialog.DialogAdListener() {
                    @Override
                    public void onError(int code, String message) {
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
                        AdMetaInfo info = downloadAd.getMetaInfo();
                        if (info != null) {
                            FMDownloadAd.ignore(downloadAd.getAdSlot(), info);
                        }
                    }
                    @Override
                    public void onReceive() {
                        FMLogger.e("onReceive");
                        rewardSuccess = true;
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
                downloadAdDialog.show(stringAvalable(title) ? title : "下载试玩", null);

            }

            // A load failure is the only error this overload reports to the listener.
            @Override
            public void onError(int code, String message) {

                if (listener != null) {
                    listener.onError();
                }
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


    /**
     * A TmsdkAdListener is used as given, and an InvocationHandler is wrapped in a proxy that
     * routes every listener call to it. Null or any other type leaves listener null, which each
     * callback checks.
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
     *  广告模式：横幅
     */
    public void  showTmsdkAdExpress(ViewGroup express_container)
    {
        // The banner loads and shows in the given container. The click flag is reset on each call,
        // so onClose(true) means the banner was clicked at least once since this call.
        hasClicked = false;
        FMDownloadExpressAD expressAD = new FMDownloadExpressAD(activity, express_container);
        // Load failure and display both reach the listener. Unlike the dialog, the banner sends no
        // load-success callback.
        expressAD.load(new FMDownloadExpressAD.ExpressAdListener() {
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
            public void onClick() {
                hasClicked = true;
            }
            @Override
            public void onClose() {
                if (listener != null) {
                    listener.onClose(hasClicked);
                }
            }
        });
    }


    /**
     * True for text that is not null, not only whitespace and not exactly "null". For example, ""
     * and "  " give false, while "NULL" and " null " give true, because the "null" comparison is
     * case-sensitive and untrimmed.
     */
    public boolean stringAvalable(String string){
        return string != null && !("".equals(string.trim())) && !("null".equals(string));
    }

}
