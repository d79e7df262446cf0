/*
 * Reads device identifiers. Sources are the telephony device ID, the Wi-Fi MAC read by running cat
 * on the wlan0 address file, and the Android ID from Settings. getUuid joins the telephony ID and
 * the Android ID into one string, putting runs of zeros in place of missing parts so the result
 * always has both pieces.
 */
package com.galnovel.data.analyze_lib.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class DeviceManager {

    private static final String TAG = "DeviceManager";

    /**
     * Caches the last device ID read; if a later read throws, the previous value is returned
     * instead.
     */
    private static String sDeviceId = "";

    /**
     * device token
     */
    public static String getDeviceToken(Context context) {
        // Delegates entirely to Installation.id.
        return Installation.id(context);
    }

    /**
     * 获取IMEI
     */
    public static String getIMEI(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (null != telephonyManager) {
            try {
                // getDeviceId needs the READ_PHONE_STATE permission and throws SecurityException
                // without it, which is caught and logged here.
                sDeviceId = telephonyManager.getDeviceId();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
        return sDeviceId;
    }

    // 通过wifi把局域网mac地址得到
    public static String getWIFIMac() {
        String mac = "";
        String command = "cat /sys/class/net/wlan0/address";
        try {
            Process p = Runtime.getRuntime().exec(command);
            InputStreamReader ir = new InputStreamReader(p.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            String line = "";
            while (line != null) {
                line = input.readLine();
                if (!TextUtils.isEmpty(line)) {
                    mac = line.trim();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mac;
    }

    /**
     * Puts the device ID or 15 zeros first, then the Android ID or 16 zeros; with no device ID and
     * an Android ID of "abc" the result is "000000000000000abc".
     */
    public static String getUuid(Context context) {
        String m_szImeiCode = getIMEI(context);
        if (isEmpty(m_szImeiCode)) {
            m_szImeiCode = "000000000000000";
        }
        String m_szAndroidID = Settings.System.getString(
                context.getContentResolver(), Settings.System.ANDROID_ID);
        if (isEmpty(m_szAndroidID)) {
            m_szAndroidID = "0000000000000000";
        }
        return m_szImeiCode + m_szAndroidID;
    }

    /**
     * Only null or zero length counts as empty; a string of spaces does not, unlike
     * DistinguishRom.isBlank.
     */
    private static boolean isEmpty(CharSequence str) {
        return (str == null || str.length() == 0);
    }
}
