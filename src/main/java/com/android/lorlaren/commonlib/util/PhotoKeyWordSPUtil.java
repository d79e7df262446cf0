/*
 * Stores a list of words as one JSON array under KEYWORD_KEY in a private preferences file;
 * putAllHotWord replaces the whole file and getAllWords reads the array back.
 */
package com.android.lorlaren.commonlib.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class PhotoKeyWordSPUtil {

    private static String KEYWORD_KEY = "photo_keyword_key";
    private static String KEYWORD_SP = "photo_keyword_sp";

    public static void deleteAll(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(KEYWORD_SP, 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.clear();
        edit.commit();
    }

    public static void putOneWordtoHistory(Context context, String world) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(KEYWORD_SP, 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(world, String.valueOf(System.currentTimeMillis()));
        edit.commit();
    }

    public static List<String> getAllWords(Context context) {
        List<String> result = new ArrayList<>();
        List<String> lists = null;
        SharedPreferences sharedPreferences = context.getSharedPreferences(KEYWORD_SP, 0);
        try {
            String jsonString = sharedPreferences.getString(KEYWORD_KEY, "");
            // If nothing is stored or the JSON does not parse, lists is null and addAll throws a
            // NullPointerException, which the empty catch absorbs, so an empty list is returned.
            lists = JsonConverter.parseListFromJsonString(jsonString, String.class);
            result.addAll(lists);
        } catch (Exception e) {
            ;
        }
        return result;
    }

    public static void putAllHotWord(Context context, List<String> lists) {
        if (lists == null || context == null) {
            return;
        }
        // Clearing first removes every other key in the file and leaves only the new array; a null
        // list or context returns before anything changes.
        deleteAll(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences(KEYWORD_SP, 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        String value = JsonConverter.toJsonString(lists);
        edit.putString(KEYWORD_KEY, value);
        edit.commit();
    }

}
