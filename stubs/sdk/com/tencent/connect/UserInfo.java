/*
 * Stand-in for the QQ open SDK (not served by any registry): only the members this app calls; the
 * profile request. With no QQ service to ask, getUserInfo reports onError (on the main looper)
 * through the given listener and never hands back a profile.
 */
package com.tencent.connect;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

    private static final int ERROR_NOT_LOGGED_IN = -1;
    private static final int ERROR_SERVICE_UNAVAILABLE = -2;

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        final UiError error;
        if (token == null || TextUtils.isEmpty(token.getAccessToken()) || TextUtils.isEmpty(token.getOpenId())) {
            error = new UiError(ERROR_NOT_LOGGED_IN, "not logged in", "no openid or access token");
        } else {
            error = new UiError(ERROR_SERVICE_UNAVAILABLE, "QQ service unavailable", "the profile could not be fetched");
        }
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }
}
