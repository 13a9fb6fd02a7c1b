/*
 * Each refreshPhoneState call samples the device's current state into static 0/1 flags, and
 * readers see the values from the last refresh. Every flag stays 0 until the first call. The
 * method needs Global to be initialised first, because it takes its context from there.
 */
package com.alneto.cheat;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;
import android.view.accessibility.AccessibilityManager;

import com.alneto.model.Global;

import java.io.File;

/**
 * Device risk flags (1 = yes) sent with every request: u usb debugging on, d debugger attached,
 * r rooted (su binary), b app built debuggable, c charging, a http proxy set, s emulator,
 * v vpn active, is_accessbility an accessibility service on.
 */
public class CheatUtils {
    public static int is_u;
    public static int is_d;
    public static int is_r;
    public static int is_b;
    public static int is_c;
    public static int is_a;
    public static int is_s;
    public static int is_v;
    public static int is_accessbility;

    public static void refreshPhoneState() {
        Context ctx = Global.getContext();
        // ADB_ENABLED is read with a default of 0, so a missing setting counts as off.
        is_u = Settings.Global.getInt(ctx.getContentResolver(), Settings.Global.ADB_ENABLED, 0) != 0 ? 1 : 0;
        is_d = Debug.isDebuggerConnected() ? 1 : 0;
        // The flag is reset first so the loop only ever has to set it; any one existing path is
        // enough to mark the device.
        is_r = 0;
        for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/system/app/Superuser.apk"}) {
            if (new File(path).exists()) {
                is_r = 1;
            }
        }
        is_b = (ctx.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? 1 : 0;
        // Registering a null receiver for the sticky battery broadcast returns the last battery
        // intent without listening. EXTRA_PLUGGED is 0 while the device runs on battery.
        Intent battery = ctx.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        is_c = battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0 ? 1 : 0;
        String proxy = System.getProperty("http.proxyHost");
        is_a = proxy != null && !proxy.isEmpty() ? 1 : 0;
        // Any one of these build string matches sets the flag.
        is_s = Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu") || Build.MODEL.contains("Emulator") ? 1 : 0;
        is_v = 0;
        // Any exception thrown while checking the active network is swallowed and leaves is_v at
        // 0.
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities nc = cm.getNetworkCapabilities(cm.getActiveNetwork());
            is_v = nc != null && nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ? 1 : 0;
        } catch (Throwable ignored) {
        }
        AccessibilityManager am = (AccessibilityManager) ctx.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // isEnabled is true when any accessibility service is on; a missing manager gives 0.
        is_accessbility = am != null && am.isEnabled() ? 1 : 0;
    }
}
