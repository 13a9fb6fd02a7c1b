package com.welteno.init;

import android.content.Context;

import com.tencent.klevin.KlevinConfig;
import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.listener.InitializationListener;
import com.alneto.model.Global;
import com.welteno.http.bean.AppInfo;
import com.welteno.interfaces.XZIInitCallback;
import com.welteno.model.WELTENO;

import java.util.ArrayList;
import java.util.List;

public class XZQqGameHolder {
    private static final String TAG = "XZQqGameHolder";
    private static boolean sInit = false;
    private static boolean sIniting = false;
    private static final List<XZIInitCallback> sWaiting = new ArrayList<>();

    /**
     * A null appInfo returns without calling the callback at all.
     */
    public static void init(Context context,AppInfo appInfo, XZIInitCallback callback){
        if (appInfo != null){
            doInit(appInfo.app_id,callback);
        }
    }

    /**
     * Init is posted to the main thread, and sIniting blocks a second start meanwhile: such a
     * call waits in sWaiting and is told the init's result with the first.
     */
    public static void doInit(String app_id,XZIInitCallback callback){
        if (!sInit && !sIniting){
            sIniting = true;
            Global.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    KlevinConfig.Builder builder = new KlevinConfig.Builder()
                            .appId(app_id)
                            .debugMode(WELTENO.isDebug())
                            .directDownloadNetworkType(31);
                    KlevinManager.init(Global.getContext(), builder.build(), new InitializationListener() {
                        @Override
                        public void onSuccess() {
                            WELTENO.i(TAG,"init success");
                            sInit = true;
                            sIniting = false;
                            callback.doFinish();
                            for (XZIInitCallback waiting : sWaiting) {
                                waiting.doFinish();
                            }
                            sWaiting.clear();
                        }

                        @Override
                        public void onError(int err,String msg) {
                            callback.onError(err+"",msg);
                            WELTENO.e(TAG,"err="+err+" "+msg);
                            // Clearing the pending flag lets a later call retry init.
                            sIniting = false;
                            for (XZIInitCallback waiting : sWaiting) {
                                waiting.onError(err+"",msg);
                            }
                            sWaiting.clear();
                        }

                        @Override
                        public void onIdentifier(boolean supportedIdentifier, String oaid) {
                            if (supportedIdentifier){
                                WELTENO.i(TAG,"oaid="+oaid);
                            }else{
                                WELTENO.e(TAG,"not support oaid");
                            }
                        }
                    });
                }
            });
        }else if (sIniting){
            sWaiting.add(callback);
        }else{
            callback.doFinish();
        }
    }

    public static String sdkVersion(){
        return KlevinManager.getVersion();
    }
}
