package com.m3839.union.fcm;

import android.app.Activity;

import do2.if2.for2.do2.do2.p;

/**
 * Static entry points; every method goes through the object held in the static field p.a.a.
 */
public class UnionFcmSDK {

    /**
     * Enable or disable debug logging
     * @param debug true to enable, false to disable
     */
    public static void setDebug(boolean debug) {
        p instance = p.a.a;
        instance.a(debug);
    }

    /**
     * Get the current user information
     */
    public static UnionFcmUser getUser() {
        return p.a.a.a();
    }

    /**
     * Check if the user is in teen mode
     * @return true if in teen mode
     */
    public static boolean isTeenMode() {
        return p.a.a.f_2;
    }

    /**
     * Initialize the SDK; a null param falls back to default parameters
     * @param context Activity context
     * @param param SDK parameters
     * @param listener Callback listener
     */
    public static void initSDK(Activity context, UnionFcmParam param, UnionFcmListener listener) {
        // Only param gets a default; context and listener are stored as given, even when null.
        if (param == null) {
            param = new UnionFcmParam.Builder()
                    .build();
        }

        p instance = p.a.a;
        // All three fields are set before b() runs, so they are already in place when it is
        // called.
        instance.c = context;
        instance.a_3 = param;
        instance.b_3 = listener;
        instance.b();
    }

    /**
     * Release all SDK resources
     */
    public static void releaseSDK() {
        p.a.a.d();
    }
}
