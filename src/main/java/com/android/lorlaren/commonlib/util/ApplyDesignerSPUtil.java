/*
 * Provides a free-form string key/value store backed by the apply_designer_sp SharedPreferences
 * file. putData writes under any key the caller chooses, getValueByKey reads it back with an empty
 * string for missing keys, and deleteAll wipes the whole file.
 */
package com.android.lorlaren.commonlib.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ApplyDesignerSPUtil {

    private static String PROVINCE_CITY_SP = "apply_designer_sp";

    /**
     * 清除所有的sharepreference数据
     * 
     * @param context
     */
    public static void deleteAll(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PROVINCE_CITY_SP, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    /**
     * put code
     * 
     * @param context
     * @param key
     * @param id
     */
    public static void putData(Context context, String key, String id) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PROVINCE_CITY_SP, Context.MODE_PRIVATE).edit();
        // Keys are not namespaced or checked, so writing an existing key silently replaces its
        // value.
        editor.putString(key, id);
        editor.commit();
    }

    /**
     * get code value
     * 
     * @param context
     * @param key
     * @return
     */
    public static String getValueByKey(Context context, String key) {
        String value = context.getSharedPreferences(PROVINCE_CITY_SP, Context.MODE_PRIVATE).getString(key, "");
        return value;

    }
}
