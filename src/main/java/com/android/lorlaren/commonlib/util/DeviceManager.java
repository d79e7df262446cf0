/*
 * Gathers device identifiers: an installation id from the analytics library, the telephony device
 * id, the Wi-Fi MAC address read from sysfs through a shell command, and the android_id system
 * setting. Each getter is independent; only getIMEI writes the shared static sDeviceId, whose last
 * value survives between calls.
 */
package com.android.lorlaren.commonlib.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lorlaren.analyticslib.util.Installation;

import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Locale;

public class DeviceManager {
    private static final String TAG = "DeviceManager";
    /**
     * Last device id read by getIMEI; starts empty and is overwritten on each successful read.
     */
    private static String sDeviceId = "";

    /*deviceToken*/
    public static String getDeviceToken(Context context){
        String deviceId = Installation.id(context);
        return deviceId;

    }

    public static String getIMEI(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // A failed lookup is logged and leaves sDeviceId holding whatever an earlier call stored.
        if (telephonyManager != null) {
            try {
                sDeviceId = telephonyManager.getDeviceId();
            } catch (Exception e) {
                JLog.e(TAG, e.toString());
            }
        }
        // Null or empty becomes a string of fifteen zeros, so this method never returns null or an
        // empty string.
        if (sDeviceId == null || TextUtils.isEmpty(sDeviceId))
            sDeviceId = "000000000000000";
        return sDeviceId;
    }

    public static String getWIFIMac() {
        String macAddress = "";
        String str = "";
        Process pp = null;
        LineNumberReader input = null;
        try {
            pp = Runtime.getRuntime().exec(
                    "cat /sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);

            // str starts as "" so the loop runs at least once; it stops at the first non-blank
            // line, or when readLine returns null at the end of output, leaving macAddress empty.
            for (; null != str; ) {
                str = input.readLine();
                if (!TextUtils.isEmpty(str)) {
                    macAddress = str.trim();
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (pp != null) {
                pp.destroy();
            }
        }
        return macAddress;
    }

    /**
     * Builds "D0" + first half of serial + four characters at positions (8i + index + 1) mod
     * length + second half, uppercased; for "0123456789abcdef", charAt(2) is '2' so index is 2,
     * positions 3, 11, 3, 11 give "3b3b", result "D0012345673B3B89ABCDEF". The serial needs at
     * least three characters and a hex digit at index 2, or it throws.
     */
    private static String getSoftwareUUID(String serial) {
        StringBuilder sb = new StringBuilder();
        sb.append("D0");
        sb.append(serial.substring(0, serial.length() / 2));
        int index = Integer.parseInt(Character.toString(serial.charAt(2)), 16); // 取得校验码

        for (int i = 0, j = 0; i < 4; i++, j = j + 8) {
            sb.append(serial.charAt((j + index + 1) % serial.length()));
        }

        sb.append(serial.substring(serial.length() / 2));

        String result = sb.toString().toUpperCase(Locale.ENGLISH);
        return result;
    }

    public static String getAndroidId(Context context) {
        // Settings.System.getString returns null when no value exists under the name.
        String str = Settings.System.getString(context.getContentResolver(), "android_id");
        return str;
    }
}
