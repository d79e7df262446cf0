/*
 * Stand-in for the Umeng analytics SDK (not served by any registry): only the members this app
 * calls; every call is accepted and dropped, as when the analytics service cannot be reached. The
 * app never reads anything back from it, so nothing is kept.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onEvent(Context context, String eventId) {
    }
}
