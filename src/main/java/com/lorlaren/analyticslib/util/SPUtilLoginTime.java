/*
 * Stores one login-time string in the SharedPreferences file named login_time, under the key time,
 * with calls to write, read and clear it.
 */
package com.lorlaren.analyticslib.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtilLoginTime {
	
	private static String PLATFORM = "time";
	private static String LOGIN_TIME = "login_time";

	/**
	 * 清除全部SP文件的内容
	 */
	public static void deleteAll(Context context){
		SharedPreferences prefs = context.getSharedPreferences(LOGIN_TIME, 0);
		SharedPreferences.Editor editor = prefs.edit();
		// clear removes every key in this file, and commit writes it out before returning.
		editor.clear();
		editor.commit();
	}
	
	public static void putLoginTime(Context context,String str){
		SharedPreferences prefs = context.getSharedPreferences(LOGIN_TIME, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PLATFORM,  str);
		editor.commit();
	}
	
	public static String getLoginTime(Context context){
		SharedPreferences prefs = context.getSharedPreferences(LOGIN_TIME, 0);
		// Null when nothing has been stored or after deleteAll.
		return prefs.getString(PLATFORM, null);
	}
}
