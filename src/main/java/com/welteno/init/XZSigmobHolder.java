package com.welteno.init;

import android.content.Context;

import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.welteno.interfaces.XZIInitCallback;
import com.welteno.model.WELTENO;

public class XZSigmobHolder {
    private static boolean sInit = false;

    /**
     * sInit is set without waiting for an SDK result, so doFinish only means start was requested.
     * callback must not be null.
     */
    public static void doInit(Context context,String app_id,String app_key,XZIInitCallback callback){
        if (!sInit){
            WindAds ad = WindAds.sharedAds() ;
            WindAdOptions options = new WindAdOptions(app_id, app_key,false);
            ad.startWithOptions(context.getApplicationContext(), options);
            ad.setDebugEnable(WELTENO.isDebug());
            sInit = true;
        }
        callback.doFinish();
    }

    public static String sdkVersion(){
        return WindAds.getVersion();
    }
}
