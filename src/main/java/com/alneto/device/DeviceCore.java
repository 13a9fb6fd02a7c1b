/*
 * A singleton cache of device identifiers. init reads them once into fields, and the getters that
 * call ensure run init lazily from Global's context if it has not been called yet. Values that
 * cannot be read stay as empty strings, so these getters return "" rather than null. The
 * advertising ids come from setMasIds, fed by OaidHelper's callback, and default to empty. Getters
 * that read Build directly need no init.
 */
package com.alneto.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import com.alneto.model.Global;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;

/** Device identifiers sent with every request, read from Android's own APIs ("" when not permitted). */
public class DeviceCore {
    private static final DeviceCore INSTANCE = new DeviceCore();
    private Context context;
    private String androidId = "";
    private String imei = "";
    private String imei1 = "";
    private String mac = "";
    private String ua = "";
    private String screen = "";
    private String cuid = "";
    private OaidHelper.MasIds masIds = new OaidHelper.MasIds();

    public static DeviceCore getInstance() {
        return INSTANCE;
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public synchronized void init(Context ctx) {
        // The application context is kept so that no activity is held by the singleton.
        context = ctx.getApplicationContext();
        androidId = orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width and height in pixels joined by x, for example 1080x2340.
        screen = dm.widthPixels + "x" + dm.heightPixels;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Reads slot 0 and slot 1. getImei(int) exists only from API 26, so on older devices
            // the call throws and both values stay empty.
            imei = orEmpty(tm.getImei(0));
            imei1 = orEmpty(tm.getImei(1));
        } catch (Throwable e) {
            // READ_PHONE_STATE missing or no longer granted to apps (API 29+)
        }
        try {
            // Only the interface named wlan0 that has a hardware address is used. Its bytes become
            // lowercase hex pairs joined by colons; for example, bytes 0x0A and 0x1B give 0a:1b.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = ni.getHardwareAddress();
                if (!"wlan0".equals(ni.getName()) || address == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte addressByte : address) {
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", addressByte));
                }
                mac = sb.toString();
            }
        } catch (Throwable e) {
            mac = "";
        }
        try {
            // If the WebView default agent cannot be obtained, the JVM http.agent property is used
            // instead, or "" when that is null.
            ua = WebSettings.getDefaultUserAgent(context);
        } catch (Throwable e) {
            ua = orEmpty(System.getProperty("http.agent"));
        }
        // cuid is the uppercase hex MD5 of the android id followed by the model, so it stays the
        // same while both are unchanged. It is empty if hashing fails.
        cuid = md5(androidId + Build.MODEL);
    }

    /**
     * Runs init only when init has never been called and Global already has a context. Otherwise
     * the getters return the current values, which are empty before any init.
     */
    private void ensure() {
        if (context == null && Global.getContext() != null) {
            init(Global.getContext());
        }
    }

    public void setMasIds(OaidHelper.MasIds ids) {
        // A null update is ignored, so masIds is never null for the advertising-id getters.
        if (ids != null) {
            masIds = ids;
        }
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Returns 32 uppercase hex characters, two per digest byte; for example, a byte of 0x0f
     * becomes 0F.
     */
    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte digestByte : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02X", digestByte));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Build values are fixed for the process, so no init is needed.
     */
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getScreenSize() {
        ensure();
        return screen;
    }

    public String getBrand() {
        return Build.BRAND;
    }

    public String getModel() {
        return orEmpty(Build.MODEL);
    }

    public String getMacAddress() {
        ensure();
        return mac;
    }

    public String getOaid() {
        return orEmpty(masIds.oaid);
    }

    public String getAaid() {
        return orEmpty(masIds.aaid);
    }

    public String getVaid() {
        return orEmpty(masIds.vaid);
    }

    public String getAndroidId() {
        ensure();
        return androidId;
    }

    public String getImei() {
        ensure();
        return imei;
    }

    /**
     * Returns the same value as getImei, which is slot 0; getImeiOther returns slot 1.
     */
    public String getImei1() {
        return getImei();
    }

    public String getImeiOther() {
        ensure();
        return imei1;
    }

    public String getCuid() {
        ensure();
        return cuid;
    }

    /** Trust-chain ids are issued by a maker's id service (see OaidHelper); none here. */
    public String getTrustChainCUID() {
        return "";
    }

    /**
     * Always empty, like getTrustChainCUID.
     */
    public String getTrustChainDeviceID() {
        return "";
    }

    public String getUa() {
        ensure();
        return ua;
    }
}
