package com.welteno.init;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.alneto.model.Global;
import com.welteno.interfaces.XZIInitCallback;
import com.welteno.model.WELTENO;

public class XZKuaiShouHolder {
    private static boolean sInit = false;

    /**
     * The context argument is not used; the SDK gets Global.getContext(). sInit is set before
     * init, so init runs at most once. A null callback is allowed.
     */
    public static void doInit(Context context,String app_id,XZIInitCallback callback){
        if (!sInit){
            sInit = true;
            KsAdSDK.init(Global.getContext(),
                    new SdkConfig.Builder()
                            .appId(app_id)
                            .debug(WELTENO.isDebug())
                            .build());
        }
        if (callback != null){
            callback.doFinish();
        }
    }

    public static String sdkVersion(){
        return KsAdSDK.getSDKVersion();
    }
}
