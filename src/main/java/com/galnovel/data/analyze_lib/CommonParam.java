/*
 * Builds the shared CommonData record from an AnalyzelibConfiguration plus facts read from the
 * device. These are the package version, a device identifier, model, ROM name and version, OS
 * version, network type, screen size and Wi-Fi MAC. init must run before anything reads
 * commonData, which is null until then. The device lookups are delegated to DeviceManager,
 * DistinguishRom, NetWorkUtil and get_screen_xy, and their values are taken once per init call.
 */
package com.galnovel.data.analyze_lib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.galnovel.data.analyze_lib.bean.CommonData;
import com.galnovel.data.analyze_lib.util.DeviceManager;
import com.galnovel.data.analyze_lib.util.DistinguishRom;
import com.galnovel.data.analyze_lib.util.NetWorkUtil;

public class CommonParam {

    /**
     * One record for the whole process; protected lets classes in the same package read it
     * directly.
     */
    protected static CommonData commonData;

    public static void init(AnalyzelibConfiguration configuration) {
        PackageManager pm = configuration.context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Flag 0 requests only the basic package fields, which is enough for versionName.
            packageInfo = pm.getPackageInfo(configuration.context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // A new CommonData is created on each call, so calling init again replaces every value
        // rather than merging with the old record.
        commonData = new CommonData();
        commonData.setApp_id(configuration.app_id);
        commonData.setApp_name(configuration.app_name);
        commonData.setApp_identifier(configuration.app_identifier);
        commonData.setApp_server_version(configuration.app_server_version);
        commonData.setApp_channel(configuration.app_channel);
        // 设备标识
        commonData.setDevice_uuid(DeviceManager.getUuid(configuration.context));
        // 软件版本
        commonData.setApp_version(packageInfo.versionName);
        // 设备型号
        commonData.setDevice_model(Build.MODEL);
        // 系统名称
        commonData.setSystem_name(DistinguishRom.getRomName());
        // 系统版本
        commonData.setSystem_version(DistinguishRom.getRomVersion());
        // 系统平台
        commonData.setOs_name("android");
        // 系统版本
        commonData.setOs_version(Build.VERSION.RELEASE);
        // 联网方式
        commonData.setNet_type(NetWorkUtil.getNetworkType(configuration.context));
        // 屏幕分辨率
        commonData.setXy_screen(get_screen_xy(configuration.context));
        // 局域网MAC地址
        commonData.setMac_id(DeviceManager.getWIFIMac());
    }

    /**
     * Joins the default display's width and height in pixels with "*", so a 1080 by 1920 display
     * gives "1080*1920".
     */
    public static String get_screen_xy(Context context) {
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metric);
        return metric.widthPixels + "*" + metric.heightPixels;
    }
}
