/*
 * Lets a caller check whether any installed receiver matches an intent before broadcasting it.
 */
package com.android.lorlaren.commonlib.badger.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class BroadcastHelper {
    public static boolean canResolveBroadcast(final Context context, final Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // Flag 0 asks for no extra match options.
        List<ResolveInfo> receivers = packageManager.queryBroadcastReceivers(intent, 0);
        // A null or empty receiver list gives false.
        return receivers != null && receivers.size() > 0;
    }
}
