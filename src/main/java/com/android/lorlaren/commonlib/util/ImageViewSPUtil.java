/*
 * Stores a list of Photo objects as one JSON string in a private preferences file, and reads or
 * clears it again.
 */
package com.android.lorlaren.commonlib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.lorlaren.commonlib.biz.dtos.Photo;

import java.util.List;

public class ImageViewSPUtil {

    private static String IMAGEVIEW_SP = "imageview_sp";
    private final static String KEY = "imageview_sp";


    public static void deleteAll(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(IMAGEVIEW_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        // clear empties the whole file, not only the photo list; commit writes synchronously on
        // the calling thread.
        edit.clear();
        edit.commit();
    }


    public static void saveImageData(Context context, List<Photo> list) {
        SharedPreferences prefs = context.getSharedPreferences(IMAGEVIEW_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        String jsonStr = JsonConverter.toJsonString(list);
        edit.putString(KEY, jsonStr);
        edit.commit();
    }


    public static List<Photo> getImageData(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(IMAGEVIEW_SP, Context.MODE_PRIVATE);
        // The empty string is the fallback when nothing was saved, and it goes to JsonConverter as
        // is.
        String jsonStr = prefs.getString(KEY, "");
        List<Photo> list = JsonConverter.parseListFromJsonString(jsonStr, Photo.class);
        return list;
    }

}
