/*
 * Process-wide singleton that keeps the application context from init, so an activity passed to
 * init is not itself retained.
 */
package vip.ddmao.soft.fmsdk.core;

import android.content.Context;

/**
 * SDK 全局缓存：保存应用上下文
 */
public class FMCache {
    private static final FMCache instance = new FMCache();
    private Context context;

    public static FMCache getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
