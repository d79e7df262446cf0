/*
 * Produces hex digests and a randomised signature: encrypt hashes a string with MessageDigest,
 * bytes2Hex turns the digest into lowercase hex, and signature wraps its input with a key, hashes
 * it with SHA-1 or MD5 by timestamp parity, and splices an eight-character random hex block into
 * the digest. toHexString is a separate formatter with optional uppercase and a separator.
 */
package com.android.lorlaren.commonlib.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;

public class EncryptUtil {
    public static final String TAG = "EncryptUtil";

    public static final String SHA1 = "SHA-1";
    public static final String MD5 = "MD5";

    /**
     * Blank input gives null; a blank algorithm name falls back to MD5, and an unknown one prints
     * the error and also yields null.
     */
    public static String encrypt(String param, String eType) {
        if (StringUtils.isBlank(param))
            return null;
        String resultString = null;
        // getBytes uses the platform default charset, so non-ASCII input hashes alike only where
        // that charset matches.
        byte[] input = param.getBytes();
        try {
            MessageDigest md = MessageDigest.getInstance(StringUtils.isBlank(eType) ? MD5 : eType);
            md.update(input);
            resultString = bytes2Hex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return resultString;
    }

    public static String bytes2Hex(byte[] bts) {
        if (bts == null)
            return "";
        String des = "";
        String tmp = null;
        for (int i = 0; i < bts.length; i++) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, hex "ff"; single digits
            // get a leading zero, so 10 becomes "0a".
            tmp = (Integer.toHexString(bts[i] & 0xFF));
            if (tmp.length() == 1) {
                des += "0";
            }
            des += tmp;
        }
        return des;
    }

    //签名
    public static String signature(String orign, long _timeStamp, String spk) {
        orign = spk + orign + spk;
        if (StringUtils.isBlank(orign))
            return "";
        try {
            String eType = _timeStamp % 2L == 1L ? SHA1 : MD5;
            eType = encrypt(orign, eType);
            StringBuilder sb = new StringBuilder();
            // index is the low five bits of the timestamp, 0 to 31; the random int's hex is
            // left-padded with zeros to eight characters.
            int index = ((int) _timeStamp) & 0x1F, randow = new Random().nextInt();
            sb.append(Integer.toHexString(randow));
            while (sb.length() < 8) {
                sb.insert(0, '0');
            }
            String randowKey = sb.toString();
            // Even timestamps insert the key, odd ones overwrite eight digest characters with it,
            // so both give 40 characters: timestamp 37 (SHA-1, index 5) keeps chars 0-4, the key,
            // then chars 13 onward; timestamp 34 (MD5, index 2) keeps chars 0-1, the key, then the
            // other 30.
            return eType.substring(0, index) + randowKey + eType.substring(index + (_timeStamp % 2L != 1L ? 0 : randowKey.length()));
        } catch (Exception ex) {
            // Any exception is logged and the empty string returned.
            JLog.d(TAG, "Hash Not Supported", ex);
        }
        return "";
    }


    public static String toHexString(byte[] byteArray, String separator,
                                     boolean parenthesis) {
        if (byteArray == null) {
            return null;
        }
        StringBuilder pureHex = new StringBuilder();
        for (byte b : byteArray) {
            String hex = Integer.toHexString(b & 0xFF);
            if (parenthesis)
                hex = hex.toUpperCase();
            if (hex.length() == 1) {
                pureHex.append("0");
            }
            pureHex.append(hex);
            // The separator follows every byte, the last included: bytes 0x0A and 0xFF with ":"
            // and uppercase give "0A:FF:".
            pureHex.append(separator);
        }
        StringBuilder sb = new StringBuilder();
        sb.append(pureHex.toString());
        return sb.toString();
    }
}
