/*
 * Keeps failed events as one string under a single key in the private "fail_event" preferences
 * file, and reads them back as a list of EventData.
 */
package com.galnovel.data.analyze_lib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.a_2;
import com.galnovel.data.analyze_lib.bean.EventData;

import java.util.ArrayList;
import java.util.List;

/**
 * 存储失败事件
 */
public class SPUtilFailEvent {
    /**
     * Despite the name, this is the preferences file name for failed events.
     */
    private static String LOGIN_TIME = "fail_event";

    private static String PLATFORM = "event";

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
     * Replaces any earlier string, since only one key is used; commit writes the change before
     * returning.
     */
    public static void putData(Context context, String data) {
        SharedPreferences sp = context.getSharedPreferences(LOGIN_TIME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(PLATFORM, data);
        editor.commit();
    }

    public static List<EventData> getData(Context context) {
        List<EventData> eventDatas = new ArrayList<EventData>();
        SharedPreferences sp = context.getSharedPreferences(LOGIN_TIME,
                Context.MODE_PRIVATE);
        // The stored string is passed to a_2.b together with EventData.class, and that result is
        // returned as it is.
        return  a_2.b(sp.getString(PLATFORM, ""), EventData.class);
    }

}
