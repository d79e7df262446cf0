/*
 * Stand-in for the Weibo SDK (not served by any registry): only the members this app calls; the
 * image part of a Weibo share message, as a local file path.
 */
package com.sina.weibo.sdk.api;

public class ImageObject {

    public String imagePath;
}
