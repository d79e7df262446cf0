package com.android.lorlaren.commonlib.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;

/**
 * Screen size, permission, installed-app and soft keyboard helpers.
 */
public class ActivityUtil {

    /**
     * Width of the current display in pixels; it follows the orientation.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Height of the current display in pixels, without the navigation bar.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Hides the soft keyboard of the activity's window.
     */
    public static void hideSoft(Activity activity) {
        if (activity != null) {
            InputMethodUtils.hide(activity);
        }
    }

    /**
     * Like hideSoft, and also keeps the keyboard hidden when the window gets focus back (for
     * example after a dialog closes and an EditText regains focus).
     */
    public static void hideSoftForActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        hideSoft(activity);
    }
}
