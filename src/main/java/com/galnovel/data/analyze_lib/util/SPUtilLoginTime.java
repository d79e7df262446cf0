/*
 * Stores one login-time string in the private "login_time" preferences file, with put, get and
 * clear calls that all open the same file and key.
 */
package com.galnovel.data.analyze_lib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存储登录时间
 */
public class SPUtilLoginTime {
    private static String LOGIN_TIME = "login_time";

    private static String PLATFORM = "time";

    /**
     * 清空数据
     */
    public static void deleteAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(LOGIN_TIME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Each call overwrites the previous value, and commit writes it synchronously before
     * returning.
     */
    public static void putLoginTime(Context context, String data) {
        SharedPreferences sp = context.getSharedPreferences(LOGIN_TIME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(PLATFORM, data);
        editor.commit();
    }

    public static String getLoginTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(LOGIN_TIME,
                Context.MODE_PRIVATE);
        // Returns null if nothing has been stored yet or after deleteAll.
        return sp.getString(PLATFORM, null);
    }

}
