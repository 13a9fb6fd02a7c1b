/*
 * The key pair is read from assets and cached in static fields, which both methods share through
 * load. Until aes_key has been read, load opens the settings file again on every call.
 */
package com.alneto.http;

import com.alneto.model.Global;
import com.alneto.utils.LogUtils;

import java.io.InputStream;
import java.util.Properties;

/**
 * Cipher of request and answer bodies: AES/CBC through AESCBCUtils, with the key and iv of the
 * settings file app_settings.properties (aes_key, aes_iv). Never throws: null on failure.
 */
public class NetAes {
    private static final String TAG = "NetAes";
    private static String key;
    private static String iv;

    private static synchronized boolean load() {
        // A non-null key ends the loading; until then every call tries again to open the file.
        if (key != null) {
            return true;
        }
        // Needs Global's context. Before Global.init, getContext is null, so this call throws, the
        // error is logged and load reports false.
        try (InputStream in = Global.getContext().getAssets().open("app_settings.properties")) {
            Properties properties = new Properties();
            properties.load(in);
            iv = properties.getProperty("aes_iv");
            key = properties.getProperty("aes_key");
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
        // Both values must be present for the first successful load to report true.
        return key != null && iv != null;
    }

    public static String encrypte(String text) {
        try {
            // When load fails, null is returned without calling AESCBCUtils, so callers see the
            // same null as for a cipher failure.
            return load() ? AESCBCUtils.encrypt(text, "utf-8", key, iv) : null;
        } catch (Exception e) {
            LogUtils.e(TAG, e);
            return null;
        }
    }

    public static String decrypte(String text) {
        try {
            return load() ? AESCBCUtils.decrypt(text, "utf-8", key, iv) : null;
        } catch (Exception e) {
            LogUtils.e(TAG, e);
            return null;
        }
    }
}
