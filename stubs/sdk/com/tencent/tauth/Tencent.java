/*
 * Stand-in for the QQ open SDK (not served by any registry): only the members this app calls; one
 * API object per app id that keeps the openid and token the app sets on it. With no QQ to talk to,
 * login and shareToQQ report onError (on the main looper) through the given listener, and an
 * activity result for a QQ request code reports onCancel when cancelled and onError otherwise; no
 * call ever completes with a token or a share it did not get.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.open.utils.ThreadManager;

public class Tencent {

    /** Request codes of QQ's login and API screens, as the app's onActivityResult checks them. */
    private static final int REQUEST_LOGIN = 11101;
    private static final int REQUEST_API = 10102;

    private static final int ERROR_QQ_UNAVAILABLE = -1;
    private static final int ERROR_NO_RESULT = -2;

    private static Tencent instance;

    private final QQToken qqToken;

    private Tencent(String appId) {
        qqToken = new QQToken(appId);
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        if (instance == null || !equal(instance.qqToken.getAppId(), appId)) {
            instance = new Tencent(appId);
        }
        return instance;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        postError(listener, new UiError(ERROR_QQ_UNAVAILABLE, "QQ unavailable", "login could not be started"));
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        postError(listener, new UiError(ERROR_QQ_UNAVAILABLE, "QQ unavailable", "share could not be started"));
    }

    /**
     * Returns false for request codes that are not QQ's. A QQ result never carries anything this
     * stand-in can read, so it ends as a cancel or an error.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_API) {
            return false;
        }
        if (listener != null) {
            if (resultCode == Activity.RESULT_CANCELED) {
                listener.onCancel();
            } else {
                listener.onError(new UiError(ERROR_NO_RESULT, "no QQ result", "the result holds no response"));
            }
        }
        return true;
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    public String getOpenId() {
        return qqToken.getOpenId();
    }

    public void setOpenId(String openId) {
        qqToken.setOpenId(openId);
    }

    public String getAccessToken() {
        return qqToken.getAccessToken();
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        qqToken.setAccessToken(accessToken, expiresIn);
    }

    private static void postError(final IUiListener listener, final UiError error) {
        if (listener == null) {
            return;
        }
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
