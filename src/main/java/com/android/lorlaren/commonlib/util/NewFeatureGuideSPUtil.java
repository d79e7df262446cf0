/*
 * Records in one private preferences file whether each of three feature guides has been shown, as
 * boolean flags with one setter and one getter per flag.
 */
package com.android.lorlaren.commonlib.util;

import android.content.Context;
import android.content.SharedPreferences;

public class NewFeatureGuideSPUtil {

    /**
     * Name of the preferences file that holds all three flags.
     */
    private static String NEW_FEATURE_GUIDE_SPUtil = "NewFeatureGuideSPUtil";

    /**
     * Flag keys, one per guide; each getter reads its key with default false, so a guide counts as
     * not shown until its setter stores true.
     */
    private static String LONG_CLICK_SAVE = "longClickSave";
    private static String CLICK_OUT_FULL_SCREEN = "clickOutFullScreen";
    private static String CLICK_SUBJECT_CHANGE = "clickSubjectChange";

    /**
     * Stores the flag with a synchronous commit; passing false makes isLongClickSaveShowed report
     * false again.
     */
    public static void setLongClickSaveShowed(Context context, boolean isShowed) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(NEW_FEATURE_GUIDE_SPUtil, 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(LONG_CLICK_SAVE, isShowed);
        edit.commit();
    }

    public static boolean isLongClickSaveShowed(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(NEW_FEATURE_GUIDE_SPUtil, 0);
        return sharedPreferences.getBoolean(LONG_CLICK_SAVE, false);
    }

    /**
     * Same store-and-commit pattern, under the CLICK_OUT_FULL_SCREEN key.
     */
    public static void setClickOutFullScreenShowed(Context context, boolean isShowed) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(NEW_FEATURE_GUIDE_SPUtil, 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(CLICK_OUT_FULL_SCREEN, isShowed);
        edit.commit();
    }

    public static boolean isClickOutFullScreenShowed(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(NEW_FEATURE_GUIDE_SPUtil, 0);
        return sharedPreferences.getBoolean(CLICK_OUT_FULL_SCREEN, false);
    }

    /**
     * Same pattern under the CLICK_SUBJECT_CHANGE key; the setter and getter names drop the Click
     * prefix that the key carries.
     */
    public static void setSubjectChangeShowed(Context context, boolean isShowed) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(NEW_FEATURE_GUIDE_SPUtil, 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(CLICK_SUBJECT_CHANGE, isShowed);
        edit.commit();
    }

    public static boolean isSubjectChangeShowed(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(NEW_FEATURE_GUIDE_SPUtil, 0);
        return sharedPreferences.getBoolean(CLICK_SUBJECT_CHANGE, false);
    }
}
