package com.android.lorlaren.commonlib.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Clears the app's cache directories. Preferences, databases and files are kept, so the user
 * stays logged in.
 */
public class DataCleanUtil {

    private static final String TAG = "DataCleanUtil";

    /**
     * Deletes everything under the internal cache dir and, when external storage is mounted,
     * under the external cache dir. The directories themselves stay.
     */
    public static void cleanApplicationCacheData(Context context) {
        if (context == null) {
            return;
        }
        deleteDirContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDirContents(context.getExternalCacheDir());
        }
    }

    private static void deleteDirContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteDirContents(file);
            }
            if (!file.delete()) {
                JLog.w(TAG, "could not delete " + file.getAbsolutePath());
            }
        }
    }
}
