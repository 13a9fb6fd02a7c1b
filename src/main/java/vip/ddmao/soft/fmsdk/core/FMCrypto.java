/*
 * Hashes a string's UTF-8 bytes with MD5 and returns lowercase hex, two digits per byte, 32
 * characters in all. Any exception, including a null input, is logged and gives an empty string.
 */
package vip.ddmao.soft.fmsdk.core;

import java.security.MessageDigest;

public class FMCrypto {
    /**
     * 字符串 MD5（32 位小写）
     */
    public static String GetStringMd5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte digestByte : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", digestByte));
            }
            return sb.toString();
        } catch (Exception e) {
            FMLogger.e("md5 error:" + e.toString());
            return "";
        }
    }
}
