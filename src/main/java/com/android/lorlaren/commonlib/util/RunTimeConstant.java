/*
 * Fills public static fields that the rest of the app reads directly. init(Context) must run
 * before they are read; until then the setting and device strings are null or "". Settings come
 * from string and bool resources unless a system property of the matching name overrides them. The
 * device fields come from DeviceManager, DistinguishRom, Build and NetWorkUtil.
 */
package com.android.lorlaren.commonlib.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.android.lorlaren.commonlib.R;

/**
 * The app's run-time values: the settings it ships (res/values/settings.xml, each overridable by
 * the system property "app.&lt;name&gt;") and the device and app values that init(Context) reads.
 */
public class RunTimeConstant {
    public static String HOST;
    public static String SIGN_KEY;
    /** Server clock minus the local clock, in ms (set from get_service_urls). */
    public static long SYNCH_TIMESTAMP = 0L;

    public static String APP_NAME = "";
    public static String APP_IDENTIFIER = "";
    public static String APP_SHOW_NAME = "";
    public static String V;
    public static String SERVER_VERSION;
    public static boolean isZyb;

    /**
     * These are color resource ids, not color values, and need a Context to resolve.
     */
    public static int HEADBGCOLOR = R.color.head_bg;
    public static int HEADTEXTCOLOR = R.color.head_text;

    public static String WECHAT_APP_ID;
    public static String QQ_APP_ID;
    public static String SINA_APP_KEY;
    public static String SINA_REDIRECT_URL;
    public static String UMENG_APPID;
    public static String APP_SHARE_URL;
    public static String APP_SHARE_DES;

    public static String DEVICE_IMEI;
    public static String DEVICE_ANDROIDID;
    public static String ANDROID_MAC_ID;
    public static String DEVICE_MODEL;
    public static String ROM_NAME;
    public static String ROM_VERSION;
    public static String MAC_OS;
    public static String MAC_OS_V;
    public static String NET_TYPE;

    /** Null until init(Context) has run in this process, so a restarted process runs it again. */
    public static Object flagCleanMemoryObj;

    public static void init(Context context) {
        // The application context is used for every lookup below, whatever context was passed.
        context = context.getApplicationContext();
        // For example, when the system property app.server_host is set, HOST takes that value and
        // R.string.server_host is ignored.
        HOST = setting(context, "server_host", R.string.server_host);
        SIGN_KEY = setting(context, "sign_key", R.string.sign_key);
        APP_NAME = setting(context, "app_name_key", R.string.app_name_key);
        APP_IDENTIFIER = setting(context, "app_identifier", R.string.app_identifier);
        APP_SHOW_NAME = setting(context, "app_show_name", R.string.app_show_name);
        SERVER_VERSION = setting(context, "server_version", R.string.server_version);
        WECHAT_APP_ID = setting(context, "wechat_app_id", R.string.wechat_app_id);
        QQ_APP_ID = setting(context, "qq_app_id", R.string.qq_app_id);
        SINA_APP_KEY = setting(context, "sina_app_key", R.string.sina_app_key);
        SINA_REDIRECT_URL = setting(context, "sina_redirect_url", R.string.sina_redirect_url);
        UMENG_APPID = setting(context, "umeng_appid", R.string.umeng_appid);
        APP_SHARE_URL = setting(context, "app_share_url", R.string.app_share_url);
        APP_SHARE_DES = setting(context, "app_share_des", R.string.app_share_des);
        // parseBoolean gives true only for "true" in any letter case, so any other property value
        // makes isZyb false.
        isZyb = Boolean.parseBoolean(System.getProperty("app.is_zyb",
                String.valueOf(context.getResources().getBoolean(R.bool.is_zyb))));

        try {
            // If the package lookup fails, V keeps its previous value, which is null on the first
            // call.
            V = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            JLog.e("RunTimeConstant", e.toString());
        }
        DEVICE_IMEI = DeviceManager.getIMEI(context);
        DEVICE_ANDROIDID = DeviceManager.getAndroidId(context);
        ANDROID_MAC_ID = DeviceManager.getWIFIMac();
        DEVICE_MODEL = Build.MODEL;
        ROM_NAME = DistinguishRom.getRomName();
        ROM_VERSION = DistinguishRom.getRomVersion();
        MAC_OS = "android";
        MAC_OS_V = Build.VERSION.RELEASE;
        // The label is read once here and is not refreshed when the connection changes later.
        NET_TYPE = NetWorkUtil.getNetworkType(context);
        // Assigned last, so it becomes non-null only after every step above finished without
        // throwing.
        flagCleanMemoryObj = new Object();
    }

    private static String setting(Context context, String name, int resId) {
        // The resource string is read even when the property overrides it.
        return System.getProperty("app." + name, context.getString(resId));
    }
}
