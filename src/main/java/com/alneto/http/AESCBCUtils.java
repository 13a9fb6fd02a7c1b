package com.alneto.http;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCBCUtils {
    /**
     * AES加密
     *
     * @param str     需要加密的字符串
     * @param charset 字符集
     * @param key     秘钥
     * @param iv      向量
     * @return base64后的加密字符串
     * @throws Exception
     */
    public static String encrypt(String str, String charset, String key, String iv) throws Exception {
        // The key and iv use the platform default charset here, while decrypt reads the key as
        // UTF-8. Both sides agree only when the default is UTF-8 or the strings are ASCII. AES
        // needs a 16, 24 or 32 byte key and a 16 byte IV, else init throws.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] raw = key.getBytes();
        SecretKeySpec keySpec = new SecretKeySpec(raw, "AES");//使用CBC模式，需要一个向量iv，可增加加密算法的强度
        IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());//初始化加密
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        byte[] encrypted = cipher.doFinal(str.getBytes(charset));
        // NO_WRAP keeps the output on one line so it can sit inside JSON without line breaks.
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    /**
     * AES解密
     *
     * @param encryptedStr base64后的加密字符串
     * @param charset
     * @param key          秘钥
     * @param iv           向量
     * @return 解密后的字符串
     * @throws Exception
     */
    public static String decrypt(String encryptedStr, String charset, String key, String iv) throws Exception {
        // Every failure, such as bad Base64, a wrong key or bad padding, is swallowed and null is
        // returned, so callers must check for null rather than catch.
        String decodedStr = null;
        try {
            byte[] raw = key.getBytes("utf-8");
            byte[] ivBytes = iv.getBytes();
            SecretKeySpec keySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);// 初始化
            byte[] encrypted = Base64.decode(encryptedStr.getBytes(), Base64.NO_WRAP);
            byte[] original = cipher.doFinal(encrypted);
            decodedStr = new String(original, charset);
        } catch (Exception ex) {
        }
        return decodedStr;
    }
}
