/*
 * Stand-in for the Weibo SDK (not served by any registry): only the members this app calls; makes
 * the share API. With no Weibo to share through: registerApp registers nothing and answers false,
 * sendRequest sends nothing, answers false and reports onWeiboException (on the main looper)
 * through the given listener, and handleWeiboResponse finds no Weibo response in any intent, so it
 * answers false and calls nothing.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public final class WeiboShareSDK {

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new UnavailableShareAPI();
    }

    private static final class UnavailableShareAPI implements IWeiboShareAPI {

        @Override
        public boolean registerApp() {
            return false;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            return false;
        }

        @Override
        public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
                                   String token, final WeiboAuthListener listener) {
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onWeiboException(new WeiboException("Weibo unavailable: the share could not be sent"));
                    }
                });
            }
            return false;
        }
    }
}
