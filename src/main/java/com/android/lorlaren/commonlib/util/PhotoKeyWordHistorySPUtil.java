/*
 * Keeps a set of search words in a private preferences file, using each word as a key and the time
 * it was stored as the value, and lists the words back.
 */
package com.android.lorlaren.commonlib.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PhotoKeyWordHistorySPUtil {

    private static String KEYWORD_SP = "photo_keyword_history_sp";

    public static void deleteAll(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(KEYWORD_SP, 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.clear();
        edit.commit();
    }

    public static void putOneWordtoHistory(Context context, String world) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(KEYWORD_SP, 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // Saving a word that is already present just overwrites its timestamp, so words never
        // repeat.
        edit.putString(world, String.valueOf(System.currentTimeMillis()));
        edit.commit();
    }

    public static List<String> getAllWords(Context context) {
        List<String> result = new ArrayList<>();
        SharedPreferences sharedPreferences = context.getSharedPreferences(KEYWORD_SP, 0);
        // Words come out in the map's iteration order, not sorted by their stored timestamps; an
        // empty file yields an empty list, never null.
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
