package com.android.lorlaren.commonlib.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Case search history, kept apart from the photo one: each word is a key and the time it was added
 * is its value.
 */
public class SubjectKeyWordHistorySPUtil {

    private static String KEYWORD_SP = "subject_keyword_history_sp";

    public static void deleteAll(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(KEYWORD_SP, 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.clear();
        edit.commit();
    }

    public static void putOneWordtoHistory(Context context, String world) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(KEYWORD_SP, 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // A word already present only gets a new timestamp, so the history holds no duplicates.
        edit.putString(world, String.valueOf(System.currentTimeMillis()));
        edit.commit();
    }

    public static List<String> getAllWords(Context context) {
        List<String> result = new ArrayList<>();
        SharedPreferences sharedPreferences = context.getSharedPreferences(KEYWORD_SP, 0);
        // The Map gives no ordering guarantee, so words are not sorted by time.
        Map<String, ?> dataMap = sharedPreferences.getAll();
        if (dataMap != null && !dataMap.isEmpty()) {

            Set<? extends Map.Entry<String, ?>> entrys = dataMap.entrySet();
            for (Map.Entry<String, ?> entry : entrys) {
                result.add(entry.getKey());
            }
        }
        return result;
    }
}
