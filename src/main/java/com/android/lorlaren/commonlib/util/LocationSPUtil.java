/*
 * Persists a single LocationBean as a JSON string under one key in a private preferences file,
 * reads it back, and deleteAll wipes that file.
 */
package com.android.lorlaren.commonlib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.lorlaren.commonlib.baiduMap.LocationBean;

public class LocationSPUtil {
    /**
     * Name of the preferences file; every method opens it with mode 0, which is
     * Context.MODE_PRIVATE.
     */
    private String PROVINCE_CITY_SP = "location_data";
    String key = "location";
    Context context;

    public LocationSPUtil(Context context) {
        this.context = context;
    }

    public void deleteAll() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PROVINCE_CITY_SP, 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.clear();
        edit.commit();
    }

    public void putData(LocationBean locationBean) {
        String jsonString = JsonConverter.toJsonString(locationBean);
        SharedPreferences sharedPreferences = context.getSharedPreferences(PROVINCE_CITY_SP, 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(key, jsonString);
        edit.commit();
    }

    public LocationBean getLocation() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PROVINCE_CITY_SP, 0);
        LocationBean result = JsonConverter.parseObjectFromJsonString(sharedPreferences.getString(key, ""), LocationBean.class);
        // A missing entry (read with default "") or JSON that fails to parse leaves result null,
        // so a fresh default LocationBean is returned and callers never receive null.
        if (result == null) {
            result = new LocationBean();
        }
        return result;
    }

}
