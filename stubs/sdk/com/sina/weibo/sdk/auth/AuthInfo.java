/*
 * Stand-in for the Weibo SDK (not served by any registry): only the members this app calls; the
 * app key, redirect URL and scope of an authorization request. With no Weibo to send them to and
 * nothing that reads them back, none is kept.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
