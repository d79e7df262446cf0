package com.android.lorlaren.commonlib.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class AppUtil {

    private static final String TAG = "AppUtil";

    /**
     * Opens the dialer with the number filled in; the user still has to press call. Callers pass
     * the application context, so the activity starts in a new task. An empty number, or a device
     * without a dialer, does nothing.
     */
    public static void dialPhoneNumber(Context context, String phoneNumber) {
        if (context == null || TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber.trim()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            JLog.e(TAG, "no dialer for " + phoneNumber);
        }
    }
}
