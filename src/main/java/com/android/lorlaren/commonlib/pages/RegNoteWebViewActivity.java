/*
 * Shows a registration-notice page in a WebView, taking its URL and title from a RegInfo stored
 * through AppInfoSPUtil. onCreate builds the header and the web settings before any load. It then
 * loads the stored URL at once, or, when none is stored, asks IntegratedServiceBiz to fetch it and
 * reads the store again in the callback. A page client and a chrome client share the progress bar:
 * the chrome client shows it and sets progress below 100, and the page client hides it when a page
 * finishes.
 */
package com.android.lorlaren.commonlib.pages;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.android.lorlaren.commonlib.BaseActivity;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.RegInfo;
import com.android.lorlaren.commonlib.biz.newBiz.IntegratedServiceBiz;
import com.android.lorlaren.commonlib.pages.views.HeadView;
import com.android.lorlaren.commonlib.pages.views.MyWebView;
import com.android.lorlaren.commonlib.util.AppInfoSPUtil;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.RunTimeConstant;

/**
 * 报名须知 url
 */

public class RegNoteWebViewActivity extends BaseActivity{
    /**
     * Set from RegInfo, either at once or in the fetch callback; stays null if no info is ever
     * found.
     */
    private String url;
    private String title;
    private HeadView headView;
    private ProgressBar bar;
    private MyWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_note_web_view);
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        // initViews must run after setContentView, since it looks up views in that layout.
        initViews();
    }

    @Override
    protected String getPageId() {
        return null;
    }


    private void initViews() {
        initHead();
        bar = (ProgressBar) findViewById(R.id.myProgressBar);
        webView = (MyWebView) findViewById(R.id.myWebView);
        // Settings and clients are applied before any loadUrl below, so the first page already
        // uses them.
        initWebSetting();
        RegInfo regInfo = AppInfoSPUtil.getRegInfo(getApplicationContext());
        if (regInfo != null) {
            url = regInfo.getUrl();
            title = regInfo.getTitle();
            headView.setTitle(title);
            webView.loadUrl(url);
        } else {
            // No stored notice yet: fetch it, then the callback reads the store again; if it is
            // still empty nothing loads and the page stays blank.
            IntegratedServiceBiz biz = new IntegratedServiceBiz(getApplicationContext());
            biz.fetchRegNote(new Runnable() {
                @Override
                public void run() {
                    RegInfo regInfo = AppInfoSPUtil.getRegInfo(getApplicationContext());
                    if (regInfo != null) {
                        url = regInfo.getUrl();
                        title = regInfo.getTitle();
                        headView.setTitle(title);
                        webView.loadUrl(url);
                    }
                }
            });
        }
    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setRightOneBtnGone();
        headView.setRightTwoBtnGone();
        headView.setRightTextGone();

        headView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        headView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);
        int backIcon = R.drawable.back_white;
        // The back icon is gray only when the app name is exactly "zxtk", and white otherwise.
        if (RunTimeConstant.APP_NAME.equals("zxtk")) {
            backIcon = R.drawable.back_gray;
        }
        headView.setLeftBtn(backIcon, new HeadView.OnButtonClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initWebSetting() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setAppCacheEnabled(false);
        // With the app cache off and LOAD_NO_CACHE, each load goes to the network rather than to a
        // cached copy.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        // Wide viewport together with overview mode fits wide pages to the screen width when they
        // first show.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        webView.setWebViewClient(new WebViewClientCustom());
        webView.setWebChromeClient(new MyWebChromeClient());
    }


    private class WebViewClientCustom extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Removes the bar fully (GONE) when the page ends, even if the chrome client only made
            // it INVISIBLE at 100.
            bar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Keeps the default WebViewClient behaviour, which cancels the load on an SSL error.
            super.onReceivedSslError(view, handler, error);
        }
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden but keeps its space; any lower value shows it again and
            // sets progress, e.g. a report of 40 after a hidden bar makes it visible at 40.
            if (newProgress == 100) {
                bar.setVisibility(View.INVISIBLE);
            } else {
                if (View.VISIBLE != bar.getVisibility()) {
                    bar.setVisibility(View.VISIBLE);
                }
                bar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
    /**
     * Starts the page with no extras; the URL comes from stored data, not from the intent.
     */
    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity,RegNoteWebViewActivity.class));
    }

    @Override
    protected void onPause() {
        // Reloads the current page each time the activity pauses, before the base onPause runs.
        webView.reload();
        super.onPause();
    }
}
