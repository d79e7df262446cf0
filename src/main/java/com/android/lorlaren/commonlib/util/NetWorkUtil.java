/*
 * Reads the active network from ConnectivityManager and reduces it to a connected flag or a type
 * label. Both public methods go through getActiveNetworkInfo. It turns a null context, a missing
 * service or any exception into null, so callers get false or "none" instead of an exception.
 */
package com.android.lorlaren.commonlib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state from ConnectivityManager (needs ACCESS_NETWORK_STATE).
 */
public class NetWorkUtil {

    private static final String TAG = "NetWorkUtil";

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network can be active but still connecting, and then it counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * "wifi", "2g", "3g", "4g", "5g", "mobile" for another cellular type, "other" for any other
     * connected network, and "none" when offline or unknown.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Wi-Fi was handled above, so any non-cellular type, such as Ethernet, ends here.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "other";
        }
        // The cellular subtype picks the label. For example, NETWORK_TYPE_HSPAP gives "3g", and a
        // subtype not listed, including an unknown one, falls to "mobile".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "mobile";
        }
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            // The service comes from the application context, whatever context the caller passed.
            ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager == null ? null : manager.getActiveNetworkInfo();
        } catch (Exception e) {
            JLog.e(TAG, e.toString());
            return null;
        }
    }
}
