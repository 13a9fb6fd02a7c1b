package com.welteno.init;

import android.content.Context;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.wannuosili.sdk.WNAdSdk;
import com.welteno.interfaces.XZIInitCallback;

public class XZYlhHolder {
    private static boolean sInit = false;

    /**
     * sInit is set right after initWith, so doFinish does not wait on any SDK result.
     */
    public static void doInit(Context context,String app_id,XZIInitCallback callback){
        if (!sInit){
            GDTADManager.getInstance().initWith(context.getApplicationContext(),app_id);
            GlobalSetting.setEnableMediationTool(true);
            sInit = true;
        }
        callback.doFinish();
    }

    public static String sdkVersion(){
        return WNAdSdk.getVersionName();
    }
}
