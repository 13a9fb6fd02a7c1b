// Stand-in for the TMSDK coin module (com.tmsdk.module.coin): writes the ad app records.
package com.tmsdk.module.coin;

import com.google.gson.Gson;

public class AppRetainUtil {
    public static void putDownloadAppToSp(String packageName, AppRetainModel model) {
        AppRetainSpUtil.getISharePreferenceImp().edit().putString(packageName, new Gson().toJson(model)).apply();
    }

    public static void putInstalledAppToSp(String packageName, AppRetainModel model) {
        putDownloadAppToSp(packageName, model);
    }
}
