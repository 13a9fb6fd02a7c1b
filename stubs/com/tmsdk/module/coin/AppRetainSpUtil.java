// Stand-in for the TMSDK coin module (com.tmsdk.module.coin): store of the ad app records (JSON by package name).
package com.tmsdk.module.coin;

import android.content.Context;
import android.content.SharedPreferences;

public class AppRetainSpUtil {
    public static SharedPreferences getISharePreferenceImp() {
        return TMSDKContext.getApplicationContext().getSharedPreferences("tmsdk_app_retain", Context.MODE_PRIVATE);
    }
}
