/*
 * Tracks loved photos as a set of photo ids in a private preferences file. Each id is a key whose
 * value is the time it was added, and the presence of the key alone means loved. putOnePhoto and
 * removeOnePhoto change single entries, saveAllLovePhotos replaces the whole set, and
 * getAllLovePhotos and isPhotoLoved read it.
 */
package com.android.lorlaren.commonlib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.lorlaren.commonlib.biz.dtos.Photo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PhotoLoveSPUtil {

    private static String KEYWORD_SP = "photo_love_sp";

    public static void deleteAll(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(KEYWORD_SP, 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.clear();
        edit.commit();
    }

    public static void putOnePhoto(Context context, String photoId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(KEYWORD_SP, 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(photoId, String.valueOf(System.currentTimeMillis()));
        edit.commit();
    }

    public static void removeOnePhoto(Context context, String photoId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(KEYWORD_SP, 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.remove(photoId);
        edit.commit();

    }

    /**
     * Clears the file and then adds each photo with its own commit, so N photos take N+1 writes
     * and duplicate ids collapse to one key; a null list or context leaves the store untouched.
     */
    public static void saveAllLovePhotos(Context context, List<Photo> photos) {
        if (photos == null || context == null) {
            return;
        }
        deleteAll(context);
        for (Photo photo : photos) {
            putOnePhoto(context, photo.getPhoto_id());
        }
    }

    public static List<String> getAllLovePhotos(Context context) {
        List<String> photos = new ArrayList<>();
        SharedPreferences sharedPreferences = context.getSharedPreferences(KEYWORD_SP, 0);
        Map<String, ?> allData = sharedPreferences.getAll();
        if (allData != null && !allData.isEmpty()) {
            // Ids come out in map iteration order; an empty store gives an empty list.
            Set<? extends Map.Entry<String, ?>> dataSet = allData.entrySet();

            for (Map.Entry<String, ?> entry : dataSet) {
                String photoId = entry.getKey();
                photos.add(photoId);
            }
        }
        return photos;
    }


    public static boolean isPhotoLoved(Context context, String photoId) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(KEYWORD_SP, 0);
        // The null default tells an absent id apart from a stored one, since putOnePhoto stores
        // only non-null timestamp strings.
        String string = sharedPreferences.getString(photoId, null);

        if (string == null) {
            return false;
        } else {
            return true;
        }
    }

}
