/*
 * Empty class with no fields or methods; instances hold nothing.
 */
package com.android.lorlaren.commonlib.pages.appGuide;

public class PriceBean {
}
