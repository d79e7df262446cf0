/*
 * Stand-in for the Weibo SDK (not served by any registry): only the members this app calls; the
 * callback through which a Weibo authorization reports its outcome.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {

    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
