/*
 * Stand-in for the Weibo SDK (not served by any registry): only the members this app calls; the
 * outcome of a share as handed to IWeiboHandler.Response: an error code (the app reads 0 as
 * success, 1 as cancel, 2 as failure) and a message.
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

    public int errCode;
    public String errMsg;
}
