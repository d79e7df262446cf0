/*
 * Keeps one token string in the private preferences file token_sp under a single key, and every
 * write goes through commit, which blocks until the change is stored.
 */
package com.android.lorlaren.commonlib.util;

import android.content.Context;
import android.content.SharedPreferences;

public class TokenSPUtil {

    private static final String TAG = "TokenSPUtil";
    private static String TOKEN_SP = "token_sp";
    private static String TOKEN_KEY = "token_key";

    public static void deleteAll(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(TOKEN_SP,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Clears every key in token_sp, not just the token.
        editor.clear();
        editor.commit();
    }

    public static void putData(Context context, String token) {
        SharedPreferences preferences = context.getSharedPreferences(TOKEN_SP,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Storing null here removes the key, after which getToken returns its empty default.
        editor.putString(TOKEN_KEY, token);
        editor.commit();
    }

    public static String getToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(TOKEN_SP,
                Context.MODE_PRIVATE);
        return sp.getString(TOKEN_KEY, "");
    }
}
