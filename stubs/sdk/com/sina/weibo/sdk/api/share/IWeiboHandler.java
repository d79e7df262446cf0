/*
 * Stand-in for the Weibo SDK (not served by any registry): only the members this app calls; holds
 * the callback through which a share result reaches the app.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse response);
    }
}
