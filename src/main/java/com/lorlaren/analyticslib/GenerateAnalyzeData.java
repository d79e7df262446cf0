package com.lorlaren.analyticslib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.lorlaren.analyticslib.util.DeviceManager;
import com.lorlaren.analyticslib.util.DistinguishRom;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the common device and app data, collected once, and turns an event into the JSON posted
 * as "data": {"common": {...}, "events": [event]}.
 */
public class GenerateAnalyzeData {

    /**
     * Told when an upload fails (no answer, or an answer other than 200).
     */
    public interface AnalyzeCallBack {
        void fail();
    }

    private final Map<String, Object> common = new LinkedHashMap<String, Object>();

    GenerateAnalyzeData(Context context) {
        common.put("app_identifier", context.getPackageName());
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            common.put("app_name", String.valueOf(packageInfo.applicationInfo.loadLabel(context.getPackageManager())));
            common.put("app_version", packageInfo.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        common.put("device_uuid", DeviceManager.getUuid(context));
        common.put("device_token", DeviceManager.getDeviceToken(context));
        common.put("device_model", Build.MODEL);
        common.put("mac_id", DeviceManager.getWIFIMac());
        common.put("os_name", "android");
        common.put("os_version", Build.VERSION.RELEASE);
        common.put("system_name", DistinguishRom.getRomName());
        common.put("system_version", DistinguishRom.getRomVersion());
    }

    /**
     * Non-ASCII text is written as \\uXXXX, so the JSON is one ASCII line: SDCardFileUtil keeps
     * failed uploads a line each.
     */
    String generate(Map<String, Object> event) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("common", common);
        data.put("events", Collections.singletonList(event));
        return JSON.toJSONString(data, SerializerFeature.BrowserCompatible);
    }
}
