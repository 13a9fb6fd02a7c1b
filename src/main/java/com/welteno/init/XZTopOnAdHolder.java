package com.welteno.init;

import android.content.Context;

import com.anythink.core.api.ATSDK;
import com.welteno.interfaces.XZIInitCallback;
import com.welteno.model.WELTENO;

public class XZTopOnAdHolder {
    private static boolean sInit = false;

    /**
     * sInit is set without waiting for an SDK result, so doFinish follows the init call directly.
     */
    public static void doInit(Context context,String app_id,String app_key,XZIInitCallback callback){
        if (!sInit){
            ATSDK.init(context.getApplicationContext(),app_id,app_key);
            ATSDK.setNetworkLogDebug(WELTENO.isDebug());
            sInit = true;
        }
        callback.doFinish();
    }

    public static String sdkVersion(){
        return ATSDK.getSDKVersionName();
    }
}
