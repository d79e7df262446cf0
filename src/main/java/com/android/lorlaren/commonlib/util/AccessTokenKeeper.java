package com.android.lorlaren.commonlib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token in "sina_access_token_sp" so a later share can reuse it.
 */
public class AccessTokenKeeper {

    private static final String KEYWORD_SP = "sina_access_token_sp";
    private static final String KEY_UID = "uid";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_EXPIRES_TIME = "expires_time";

    /**
     * A null context or token writes nothing, so the stored token stays.
     */
    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        if (context == null || token == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(KEYWORD_SP, 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(KEY_UID, token.getUid());
        edit.putString(KEY_ACCESS_TOKEN, token.getToken());
        edit.putString(KEY_REFRESH_TOKEN, token.getRefreshToken());
        edit.putLong(KEY_EXPIRES_TIME, token.getExpiresTime());
        edit.commit();
    }

    /**
     * Returns null for a null context. With nothing stored the token is empty: getToken() gives
     * "" and the session is not valid.
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        if (context == null) {
            return null;
        }
        Oauth2AccessToken token = new Oauth2AccessToken();
        SharedPreferences sharedPreferences = context.getSharedPreferences(KEYWORD_SP, 0);
        token.setUid(sharedPreferences.getString(KEY_UID, ""));
        token.setToken(sharedPreferences.getString(KEY_ACCESS_TOKEN, ""));
        token.setRefreshToken(sharedPreferences.getString(KEY_REFRESH_TOKEN, ""));
        token.setExpiresTime(sharedPreferences.getLong(KEY_EXPIRES_TIME, 0));
        return token;
    }
}
