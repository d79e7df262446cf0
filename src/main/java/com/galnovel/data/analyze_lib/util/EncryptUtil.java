/*
 * Encodes strings by XOR with the bytes of KEY, repeating the key over the data, then Base64
 * without line breaks. encryptString picks the method by type code. TYPE_XOR is the only one
 * handled, so any other type returns null.
 */
package com.galnovel.data.analyze_lib.util;

import android.util.Base64;

public class EncryptUtil {

    public static final int TYPE_XOR = 1;
    public static final String KEY = "";

    public static String encryptString(String data, int type) {
        String cryptData = null;
        switch (type) {
            case TYPE_XOR:
                cryptData = encrptXOR(data);
                break;
        }
        return cryptData;
    }

    /**
     * 采用异或加密
     */
    private static String encrptXOR(String data) {
        byte[] keys = KEY.getBytes();
        // getBytes uses the platform default charset, which on Android is UTF-8.
        byte[] bytes = data.getBytes();
        int keyLen = keys.length;
        int bytesLen = bytes.length;
        int index = 0;
        // index cycles through the key bytes, so with a 3-byte key the fourth data byte reuses key
        // byte 0.
        for (int i = 0; i < bytesLen; i++) {
            bytes[i] ^= keys[index];
            index++;
            if (index == keyLen) {
                index = 0;
            }
        }
        return Base64.encodeToString(bytes, 0, bytes.length, Base64.NO_WRAP);
    }
}
