/*
 * Reads and writes string values through one shared instance, in private SharedPreferences files
 * named "fmsdk_" plus the group. A missing key reads as an empty string. Writes use apply, so they
 * reach disk asynchronously but later reads in the same process already see them.
 */
package vip.ddmao.soft.fmsdk.core;

import android.content.Context;

/**
 * 本地存储：每个分组一个 SharedPreferences 文件
 */
public class FMStorage {
    private static final FMStorage instance = new FMStorage();

    public static FMStorage getInstance() {
        return instance;
    }

    public String getStringData(Context context, String group, String key) {
        return context.getSharedPreferences("fmsdk_" + group, Context.MODE_PRIVATE).getString(key, "");
    }

    public void pushStringData(Context context, String group, String key, String value) {
        context.getSharedPreferences("fmsdk_" + group, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
