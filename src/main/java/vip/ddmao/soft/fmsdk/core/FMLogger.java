/*
 * Writes log lines under the FMSDK tag only while debug is on. It starts on, and setDebug switches
 * it for every caller at once.
 */
package vip.ddmao.soft.fmsdk.core;

import android.util.Log;

/**
 * 日志，由 FMEntry.init 的 showLog 开关控制
 */
public class FMLogger {
    private static final String TAG = "FMSDK";
    private static boolean debug = true;

    public static void setDebug(boolean debug) {
        FMLogger.debug = debug;
    }

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (debug) {
            Log.e(TAG, msg);
        }
    }
}
