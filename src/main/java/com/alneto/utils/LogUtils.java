/*
 * Thin wrappers over android.util.Log. Prefixing with "" turns a null message into the text null,
 * because Log does not accept a null message.
 */
package com.alneto.utils;

import android.content.Context;
import android.util.Log;

/** Logging entry of the library (android.util.Log). */
public class LogUtils {
    private static String appTag = "App";

    /**
     * Until init runs, the one-argument e uses the tag App; after it, the package name.
     */
    public static void init(Context context) {
        appTag = context.getPackageName();
    }

    public static void i(String tag, String msg) {
        Log.i(tag, "" + msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, "" + msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, "" + msg);
    }

    public static void e(String tag, Throwable throwable) {
        // The throwable's toString becomes the message, and Log appends its stack trace.
        Log.e(tag, "" + throwable, throwable);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, "" + msg, throwable);
    }

    public static void e(String msg) {
        Log.e(appTag, "" + msg);
    }
}
