/*
 * Lists the installed apps that are not system apps. Each app becomes an AppInfo holding its
 * display label and package name, in the order the PackageManager returns the packages.
 */
package com.galnovel.data.analyze_lib.util;

import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.galnovel.data.analyze_lib.bean.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class AppUtil {

    public static List<AppInfo> scanLocalInstallAppList(PackageManager packageManager) {
        List<AppInfo> app_list = new ArrayList<>();
        try {
            // Flag 0 asks only for basic package data, which includes applicationInfo with its
            // flags and label.
            List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
            for (int i = 0; i < packageInfos.size(); i++) {
                PackageInfo packageInfo = packageInfos.get(i);
                //过滤掉系统app
                if ((ApplicationInfo.FLAG_SYSTEM & packageInfo.applicationInfo.flags) != 0) {
                    continue;
                }
                AppInfo tmpInfo = new AppInfo();
                tmpInfo.setApp_name(packageInfo.applicationInfo.loadLabel(packageManager).toString());
                tmpInfo.setPkg_name(packageInfo.packageName);
                app_list.add(tmpInfo);
            }
        } catch (Exception e) {
            Log.e(ContentValues.TAG, "");
        }
        return app_list;
    }

}
