/*
 * Caches app configuration in the appinfo_sp SharedPreferences file. App info, H5 link info,
 * user-policy info, the service list, launch and window advert data, and free-service data are
 * each stored as one JSON string, alongside a raw device token and an open time stored as a long.
 * Save methods skip null input and commit synchronously. Read methods that parse JSON through
 * JsonConverter turn any exception into a fallback instead of throwing. App info falls back to a
 * fresh default object, the service list to an empty list, and the remaining JSON objects to null.
 */
package com.android.lorlaren.commonlib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.lorlaren.commonlib.biz.dtos.AdvertData;
import com.android.lorlaren.commonlib.biz.dtos.AppInfo;
import com.android.lorlaren.commonlib.biz.dtos.AppUrlInfo;
import com.android.lorlaren.commonlib.biz.dtos.FreeServiceInfo;
import com.android.lorlaren.commonlib.biz.dtos.ServiceInfo;
import com.android.lorlaren.commonlib.biz.dtos.WindowAdvertData;

import java.util.ArrayList;
import java.util.List;

/**
 * app基本信息的保存类
 */
public class AppInfoSPUtil {
    /**
     * Every key below lives in this one file, so deleteAll removes all of them together.
     */
    private static String APPINFO_SP = "appinfo_sp";

    private static String APPINFO_KEY = "appinfo_key";
    private static String ERGINFO_KEY = "reginfo_key";
    private static String AD_KEY = "ad_key";
    private static String WINDOW_AD_KEY = "window_ad_key";
    private static String SERVICEINFO_KEY = "serviceinfo_key";
    private static String DEVICETOKEN_KEY = "devicetoken_key";
    private static String OPENTIME_KEY = "opentime_key";
    /**
     * USER_POLICY_KEY and ERGINFO_KEY both hold AppUrlInfo JSON but under separate keys, so saving
     * one never overwrites the other.
     */
    private static final String USER_POLICY_KEY = "policyinfo_key";
    private static final String FREE_SERVICE_KEY = "freeservice_key";

    /**
     * 清除所有的sharepreference数据
     *
     * @param context
     */
    public static void deleteAll(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE).edit();
        // Clears only appinfo_sp; data that the other SP utility classes keep in their own files
        // is untouched.
        editor.clear();
        editor.commit();
    }

    /**
     * 保存系统基本信息
     *
     * @param context
     * @param data
     */
    public static void saveAppInfo(Context context, AppInfo data) {
        // Null is ignored and any earlier saved value stays in place; every save method in this
        // class uses the same guard.
        if (data == null)
            return;
        SharedPreferences.Editor editor = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE).edit();
        editor.putString(APPINFO_KEY, JsonConverter.toJsonString(data));
        editor.commit();
    }

    /**
     * 获取系统基本信息
     *
     * @param context
     * @return
     */
    public static AppInfo getAppInfo(Context context) {
        try {
            return JsonConverter.parseObjectFromJsonString(context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE).getString(APPINFO_KEY, ""), AppInfo.class);
        } catch (Exception e) {
            AppInfo defaultAppinfo = new AppInfo();
            // On any failure the caller still gets a non-null AppInfo, whose only populated field
            // is this fixed tel value.
            defaultAppinfo.setApp_tel("13800000000");
            return defaultAppinfo;
        }
    }

    /**
     * 保存跳转H5页面的信息
     *
     * @param context
     * @param data
     */
    public static void saveRegNoteInfo(Context context, AppUrlInfo data) {
        if (data == null)
            return;
        SharedPreferences.Editor editor = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE).edit();
        editor.putString(ERGINFO_KEY, JsonConverter.toJsonString(data));
        editor.commit();
    }

    /**
     * 获取跳转H5页面的信息
     *
     * @param context
     * @return
     */
    public static AppUrlInfo getRegInfo(Context context) {
        try {
            // Returns null if reading or parsing fails, so callers must check before use.
            return JsonConverter.parseObjectFromJsonString(context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE).getString(ERGINFO_KEY, ""), AppUrlInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 保存服务信息列表
     *
     * @param context
     * @param listData
     */
    public static void saveServiceInfo(Context context, List<ServiceInfo> listData) {
        if (listData == null)
            return;
        SharedPreferences.Editor editor = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE).edit();
        // The whole list is stored as one JSON array string; an empty list is still saved, because
        // only null is skipped.
        editor.putString(SERVICEINFO_KEY, JsonConverter.toJsonString(listData));
        editor.commit();
    }

    /**
     * 获取服务信息列表
     *
     * @param context
     * @return
     */
    public static List<ServiceInfo> getServiceInfo(Context context) {
        try {
            // Uses the list parser with ServiceInfo as the element type; failures give an empty
            // ArrayList rather than null.
            return JsonConverter.parseListFromJsonString(context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE).getString(SERVICEINFO_KEY, ""), ServiceInfo.class);
        } catch (Exception e) {
            return new ArrayList<ServiceInfo>();
        }
    }

    /**
     * 保存程序启动页面广告信息
     *
     * @param context
     * @param data
     */
    public static void saveStartingAD(Context context, AdvertData data) {
        if (data == null)
            return;
        SharedPreferences.Editor editor = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE).edit();
        editor.putString(AD_KEY, JsonConverter.toJsonString(data));
        editor.commit();
    }

    /**
     * 获得程序启动时候的的启动页面信息
     *
     * @param context
     * @return
     */
    public static AdvertData getStartingAD(Context context) {
        try {
            return JsonConverter.parseObjectFromJsonString(context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE).getString(AD_KEY, ""), AdvertData.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 保存程序弹窗广告信息
     *
     * @param context
     * @param data
     */
    public static void saveWindowAD(Context context, WindowAdvertData data) {
        if (data == null)
            return;

        SharedPreferences.Editor editor = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE).edit();
        editor.putString(WINDOW_AD_KEY, JsonConverter.toJsonString(data));
        editor.commit();
    }

    /**
     * 获得程序弹窗广告的信息
     *
     * @param context
     * @return
     */
    public static WindowAdvertData getWindowAD(Context context) {
        try {
            return JsonConverter.parseObjectFromJsonString(context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE).getString(WINDOW_AD_KEY, ""), WindowAdvertData.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 保存设备token
     *
     * @param context
     * @param deviceToken
     */
    public static void saveDeviceToken(Context context, String deviceToken) {
        if (deviceToken == null)
            return;

        SharedPreferences.Editor editor = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE).edit();
        // The token is stored as plain text, not as JSON.
        editor.putString(DEVICETOKEN_KEY, deviceToken);
        editor.commit();
    }

    /**
     * 获得设备token
     *
     * @param context
     * @return
     */
    public static String getDeviceToken(Context context) {
        try {
            // Returns an empty string when no token has been saved or when reading throws.
            return context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE).getString(DEVICETOKEN_KEY, "");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 保存进入app的日期
     *
     * @param context
     * @param openTime
     */
    public static void saveAppOpenTime(Context context, Long openTime) {
        if (openTime == null)
            return;

        SharedPreferences.Editor editor = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE).edit();
        // The Long is unboxed to a primitive for storage; null was rejected above, so the unboxing
        // cannot throw.
        editor.putLong(OPENTIME_KEY, openTime);
        editor.commit();
    }

    /**
     * 获取进入app的日期
     *
     * @param context
     * @return
     */
    public static Long getAppOpenTime(Context context) {
        // Defaults to 0 when no open time has been saved; the primitive result is autoboxed, so
        // this never returns null.
        Long time = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE).getLong(OPENTIME_KEY, 0);
        return time;
    }

    /**
     * 保存用户协议信息
     *
     * @param context
     * @param data
     */
    public static void saveUserPolicy(Context context, AppUrlInfo data) {
        if (data == null)
            return;
        SharedPreferences.Editor editor = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE).edit();
        editor.putString(USER_POLICY_KEY, JsonConverter.toJsonString(data));
        editor.commit();
    }

    /**
     * 获取用户协议信息
     *
     * @param context
     * @return
     */
    public static AppUrlInfo getPolicyInfo(Context context) {
        try {
            // Same null-on-failure contract as getRegInfo, but reads the policy key instead.
            return JsonConverter.parseObjectFromJsonString(context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE).getString(USER_POLICY_KEY, ""), AppUrlInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 保存免费服务数据
     *
     * @param context
     * @param data
     */
    public static void saveFreeServiceInfo(Context context, FreeServiceInfo data) {
        if (data == null)
            return;
        SharedPreferences.Editor editor = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE).edit();
        editor.putString(FREE_SERVICE_KEY, JsonConverter.toJsonString(data));
        editor.commit();
    }

    /**
     * 获取免费服务数据
     *
     * @param context
     * @return
     */
    public static FreeServiceInfo getFreeServiceInfo(Context context) {
        try {
            // Returns null when the stored free-service JSON is missing or cannot be parsed and
            // the converter throws.
            return JsonConverter.parseObjectFromJsonString(context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE).getString(FREE_SERVICE_KEY, ""), FreeServiceInfo.class);
        } catch (Exception e) {
            return null;
        }
    }
}
