package com.welteno.init;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.alneto.model.Global;
import com.welteno.interfaces.XZIInitCallback;
import com.welteno.model.WELTENO;

/**
 * 穿山甲平台
 */
public class XZCsjHolder {
    private static boolean sInit = false;
    private static boolean sIniting = false;

    /**
     * Returns null until an init callback has reported success, so callers must null-check the
     * manager.
     */
    public static TTAdManager get(){
        if (!sInit){
            return null;
        }
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context,String app_id, XZIInitCallback callback){
        doInit(context, app_id, callback);
    }

    /**
     * A second call while an init is pending gets onError("1","initing") and is not queued. After
     * success, every call finishes at once. callback must not be null.
     */
    private static void doInit(Context context,String app_id,XZIInitCallback callback){
        if (!sInit){
            if (sIniting){
                callback.onError("1","initing");
                return;
            }
            sIniting = true;
            TTAdSdk.init(context, buildConfig(context,app_id), new TTAdSdk.InitCallback() {
                @Override
                public void success() {
                    // sInit is set before doFinish, so get() called from inside doFinish
                    // returns the manager.
                    sInit = true;
                    sIniting = false;
                    callback.doFinish();
                }

                @Override
                public void fail(int code, String msg) {
                    // Clearing the pending flag on failure lets a later call retry.
                    sIniting = false;
                    callback.onError(code+"",msg);
                }
            });
        }else{
            callback.doFinish();
        }
    }

    /**
     * The app name comes from Global.getApp(), which must be non-null by the first init.
     */
    private static TTAdConfig buildConfig(Context context,String app_id){
        return new TTAdConfig.Builder()
                .appId(app_id)
                .useTextureView(true)
                .appName(Global.getApp().getAppName())
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(WELTENO.isDebug())
                // 允许直接下载的网络类型
                .directDownloadNetworkType(4, 3)
                .supportMultiProcess(false)
                .build();
    }

    /**
     * Unlike get(), this does not check sInit.
     */
    public static String sdkVersion(){
        return TTAdSdk.getAdManager().getSDKVersion();
    }
}
