/*
 * Closes the web page and returns to the calling screen whenever the base class asks to leave.
 */
package com.android.lorlaren.commonlib.pages;

/**
 * 公用的WebView页面
 */
public class WebViewCommonPageActivity extends WebViewBaseActivity {
    @Override
    public void goMain() {
        finish();
    }
}
