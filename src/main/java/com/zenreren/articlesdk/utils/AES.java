/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, and carries the
 * ciphertext as lowercase hex. encodeData encodes text as UTF-8, encrypts it with the key string's
 * bytes and hex-encodes the result. decodeData reverses this through hexStringToBytes and decrypt.
 * Errors inside encrypt and decrypt are printed and become a one-byte zero array instead of being
 * thrown.
 */
package com.zenreren.articlesdk.utils;

import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

public class AES {

    private static String Algorithm = "AES";//加密算法１２８,１９２,２５６
    private static String AlgorithmProvider = "AES/ECB/PKCS5Padding";//算法/模式/补码方式
    public static final String encodeKey = "PLACEHOLDER_KEY_0000000000000000";

    /**
     * 生成密钥
     * @throws NoSuchAlgorithmException
     */
    public static byte[] generatorKey() throws NoSuchAlgorithmException {
        KeyGenerator keygen = KeyGenerator.getInstance(Algorithm);
        // Requests a 256-bit key, so the returned array is 32 bytes long.
        keygen.init(256);
        return keygen.generateKey().getEncoded();
    }

    /**
     * 加密字符串数据
     */
    public static String encodeData(String data,String secretKey){
        // A null input is treated as empty text, which still encrypts to one padded 16-byte block,
        // that is 32 hex characters.
        if(data == null){
            data = "";
        }
        // The key is taken as the string's bytes in the platform default charset; AES accepts only
        // 16, 24 or 32 bytes, and any other length makes encrypt return its error value, so the
        // result is "00".
        return byteToHexString(encrypt(data, secretKey.getBytes()));
    }

    /**
     * 解密字符串数据
     */
    public static String decodeData(String data,String secretKey){
        // Null or empty input returns "" without touching the cipher.
        if(data==null || "".equals(data)){
            return "";
        }
        // The decrypted bytes become a String in the platform default charset; on failure,
        // decrypt's {0} becomes a one-character string holding U+0000.
        return new String(decrypt(data, secretKey.getBytes()));
    }

    /**
     * 加密字符串数据
     * @param data			要加密的数据
     * @param secretKey		密钥
     * @return				二进制数组
     */
    public static byte[] encrypt(String data, byte[] secretKey) {
        try {
            SecretKeySpec rawKeyData = new SecretKeySpec(secretKey, Algorithm);
            Cipher cipher = Cipher.getInstance(AlgorithmProvider);
            cipher.init(Cipher.ENCRYPT_MODE, rawKeyData);
            return cipher.doFinal(data.getBytes(Charset.forName("utf-8")));
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[]{0};
        }
    }

    /**
     * 解密字符串数据
     * @param data			要解密的数据
     * @param secretKey		密钥
     * @return				解密后的二进制数组,使用new String(byte[])可转为字符串
     */
    public static byte[] decrypt(String data, byte[] secretKey) {
        try {
            SecretKeySpec rawKeyData = new SecretKeySpec(secretKey, Algorithm);
            Cipher cipher = Cipher.getInstance(AlgorithmProvider);
            cipher.init(Cipher.DECRYPT_MODE, rawKeyData);
            return cipher.doFinal(hexStringToBytes(data));
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[]{0};
        }
    }

    public static String byteToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF makes negative bytes positive before conversion, and single digits
            // get a leading zero; e.g. byte -5 gives "fb" and byte 10 gives "0a".
            String strHex = Integer.toHexString(bytes[i] & 0xFF);
            sb.append((strHex.length() < 2 ? "0" : "") + strHex);
        }
        return sb.toString();
    }

    public static byte[] hexStringToBytes(String hexString) {
        // Upper-casing lets the lowercase output of byteToHexString match the digit table in
        // charToByte; each pair of characters forms one byte, e.g. "0a" becomes 0x0A, and a
        // trailing odd character is ignored.
        hexString = hexString.toUpperCase();
        int length =  hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            bytes[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return bytes;
    }

    private static byte charToByte(char c) {
        // Returns the digit's position in the table, 0 to 15; a character not in the table gives
        // -1.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * Prints the hex ciphertext of "123" under encodeKey.
     */
    public static void main(String[] args) {
        String abc = encodeData("123",encodeKey);
        System.out.println("abc = " + abc);
    }
}
