/*
 * Stand-in for the QQ open SDK (not served by any registry): only the members this app calls; hands
 * out one Handler on the main looper, on which the QQ stand-ins also deliver their callbacks.
 */
package com.tencent.open.utils;

import android.os.Handler;
import android.os.Looper;

public final class ThreadManager {

    private static Handler mainHandler;

    private ThreadManager() {
    }

    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
