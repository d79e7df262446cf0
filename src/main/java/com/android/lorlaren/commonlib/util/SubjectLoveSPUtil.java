package com.android.lorlaren.commonlib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.lorlaren.commonlib.biz.dtos.DecorationCase;

import java.util.List;

/**
 * Liked cases are stored as keys in "subject_love_sp"; having a key means liked, and the value is
 * the time it was added.
 */
public class SubjectLoveSPUtil {

    private static String KEYWORD_SP = "subject_love_sp";

    public static void deleteAll(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(KEYWORD_SP, 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.clear();
        edit.commit();
    }

    public static void putOneSubject(Context context, String subjectId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(KEYWORD_SP, 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // Liking an already-liked case only refreshes its timestamp, so no case is stored twice.
        edit.putString(subjectId, String.valueOf(System.currentTimeMillis()));
        edit.commit();
    }

    public static void removeOneSubject(Context context, String subjectId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(KEYWORD_SP, 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.remove(subjectId);
        edit.commit();
    }

    /**
     * Replaces the whole set with the given cases; a null list or context keeps the existing set.
     */
    public static void saveAllLoveSubjects(Context context, List<DecorationCase> subjects) {
        if (subjects == null || context == null) {
            return;
        }
        deleteAll(context);
        for (DecorationCase subject : subjects) {
            putOneSubject(context, subject.getSubject_id());
        }
    }

    public static boolean isSubjectLoved(Context context, String subjectId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(KEYWORD_SP, 0);
        // Only presence matters; the stored timestamp is not read.
        return sharedPreferences.getString(subjectId, null) != null;
    }

}
