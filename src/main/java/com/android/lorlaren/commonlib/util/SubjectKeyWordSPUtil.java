package com.android.lorlaren.commonlib.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot words for case search, stored as one JSON array under KEYWORD_KEY.
 */
public class SubjectKeyWordSPUtil {

    private static String KEYWORD_KEY = "subject_keyword_key";
    private static String KEYWORD_SP = "subject_keyword_sp";

    /**
     * Always a non-null list; it is empty when nothing is stored or the value cannot be parsed.
     */
    public static List<String> getAllWords(Context context) {
        List<String> result = new ArrayList<>();
        List<String> lists = null;
        SharedPreferences sharedPreferences = context.getSharedPreferences(KEYWORD_SP, 0);
        try {
            String jsonString = sharedPreferences.getString(KEYWORD_KEY, "");
            lists = JsonConverter.parseListFromJsonString(jsonString, String.class);
            result.addAll(lists);
        } catch (Exception e) {
            ;
        }
        return result;
    }

    public static void saveAllWords(Context context, List<String> lists) {
        // A null list or context leaves the stored words unchanged; an empty list is stored as an
        // empty array.
        if (lists == null || context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(KEYWORD_SP, 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.clear();
        edit.putString(KEYWORD_KEY, JsonConverter.toJsonString(lists));
        edit.commit();
    }

}
