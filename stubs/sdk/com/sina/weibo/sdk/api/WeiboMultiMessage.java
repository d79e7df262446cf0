/*
 * Stand-in for the Weibo SDK (not served by any registry): only the members this app calls; a Weibo
 * share message made of an optional text and an optional image.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
}
