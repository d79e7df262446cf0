/*
 * Stand-in for the Weibo SDK (not served by any registry): only the members this app calls; the
 * text part of a Weibo share message.
 */
package com.sina.weibo.sdk.api;

public class TextObject {

    public String text;
}
