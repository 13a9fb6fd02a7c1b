package com.welteno.init;

import android.content.Context;

import com.wannuosili.sdk.WNAdConfig;
import com.wannuosili.sdk.WNAdSdk;
import com.welteno.interfaces.XZIInitCallback;
import com.welteno.model.WELTENO;

public class XZYlbHolder {
    private static boolean sInit = false;

    /**
     * This SDK receives the given context as is, not the application context.
     */
    public static void doInit(Context context,String app_id,XZIInitCallback callback){
        if (!sInit){
            WNAdSdk.initialize(
                    new WNAdConfig.Builder()
                    .setAppId(app_id)
                    .setDebug(WELTENO.isDebug())
                    .setContext(context)
                    .build());
            sInit = true;
        }
        callback.doFinish();
    }

    public static String sdkVersion(){
        // This is a fixed string, not read from the SDK.
        return "4.380.1250";
    }
}
