package vip.ddmao.soft.fmsdk.core;

import java.security.MessageDigest;

public class FMCrypto {
    /**
     * 字符串 MD5（32 位小写）
     */
    public static String GetStringMd5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            FMLogger.e("md5 error:" + e.toString());
            return "";
        }
    }
}
