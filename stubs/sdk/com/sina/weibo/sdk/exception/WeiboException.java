/*
 * Stand-in for the Weibo SDK (not served by any registry): only the members this app calls; the
 * failure a Weibo authorization or share hands to WeiboAuthListener.onWeiboException.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
