/*
 * Stores one login token per platform in the login_sp SharedPreferences file, using the platform
 * name itself as the key. Each platform therefore holds at most one token, and a new put replaces
 * the old one. deleteAll removes every platform's token at once.
 */
package com.android.lorlaren.commonlib.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class AuthLoginSPUtil {
    private static String LOGIN_SP = "login_sp";

    /**
     * 清除所有的sharepreference数据
     *
     * @param context
     */
    public static void deleteAll(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(LOGIN_SP, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }


    /**
     * put code
     *
     * @param context
     * @param name  平台名称
     * @param token 
     */
    public static void putLoginInfoByPlatform(Context context, String name, String token) {
        SharedPreferences.Editor editor = context.getSharedPreferences(LOGIN_SP,Context.MODE_PRIVATE).edit();
        // A null name or token is passed straight through to the editor without any guard.
        editor.putString(name,token);
        editor.commit();
    }

    /**
     * get code value
     *
     * @param context
     * @param paltformName
     * @return
     */
    public static String getLoginInfoByPlatform(Context context, String paltformName) {
        new ArrayList<>();
        // Returns null, not an empty string, when no token exists for that platform, so callers
        // must null-check.
        String value = context.getSharedPreferences(LOGIN_SP, Context.MODE_PRIVATE).getString(paltformName, null);
        return value;
    }

}
