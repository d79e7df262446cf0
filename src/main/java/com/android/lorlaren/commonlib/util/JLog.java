/*
 * Logging facade over android.util.Log. Every call is written under one fixed tag, with the thread
 * id, thread name and caller's tag prefixed, and nothing is written while the static debug flag is
 * false. The flag starts true, and init replaces it with the DEBUG meta-data value from the
 * application manifest, defaulting to false.
 */
package com.android.lorlaren.commonlib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Android 统一日志输出工具.<br/>
 */
public class JLog {

    /**
     * True until init runs, so messages sent before init are printed.
     */
    private static boolean debug = true;
    private static final String logTag = "wjkj";

    private JLog() {
    }

    public static void init(Context context) {
        // A null context leaves the flag unchanged.
        if (context == null) {
            return;
        }

        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai = null;
        try {
            ai = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // A failed lookup or missing meta-data turns logging off; otherwise the DEBUG entry
        // decides, and it is false when absent.
        if (ai != null && ai.metaData != null) {
            debug = ai.metaData.getBoolean("DEBUG", false);
        } else {
            debug = false;
        }
    }

    /**
     * Example: tag Net and message done on thread 12 named main gives 12-main##Net:done.
     */
    private static String rebuildMessage(String tag, String msg) {
        Thread t = Thread.currentThread();
        return t.getId() + "-" + t.getName() + "##" + tag + ":" + msg;
    }

    /**
     * Every level below follows this pattern: return at once when debug is off, otherwise log
     * under the fixed tag with the rebuilt message.
     */
    public static void d(String tag, String msg) {
        if (!debug) return;
        Log.d(logTag, rebuildMessage(tag, msg));
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (!debug) return;
        Log.d(logTag, rebuildMessage(tag, msg), tr);
    }

    public static void e(String tag, String msg) {
        if (!debug) return;
        Log.e(logTag, rebuildMessage(tag, msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (!debug) return;
        Log.e(logTag, rebuildMessage(tag, msg), tr);
    }

    public static void w(String tag, String msg) {
        if (!debug) return;
        Log.w(logTag, rebuildMessage(tag, msg));
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (!debug) return;
        Log.w(logTag, rebuildMessage(tag, msg), tr);
    }

    public static void i(String tag, String msg) {
        if (!debug) return;
        Log.i(logTag, rebuildMessage(tag, msg));
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (!debug) return;
        Log.i(logTag, rebuildMessage(tag, msg), tr);
    }

    public static void v(String tag, String msg) {
        if (!debug) return;
        Log.v(logTag, rebuildMessage(tag, msg));
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (!debug) return;
        Log.v(logTag, rebuildMessage(tag, msg), tr);
    }

    /**
     * @return true or false
     */
    public static boolean getDebug(){
        return debug;
    }
}
