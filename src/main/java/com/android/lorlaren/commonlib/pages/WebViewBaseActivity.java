/*
 * Hosts the page given by the url extra in a WebView under a header, and leaves it to subclasses
 * to decide what goMain does when the user leaves. The back arrow walks back through WebView
 * history and calls goMain only when there is none; the right header text leaves at once.
 * WebViewClientCustom filters navigation: tel links dial, links containing jm8 get a flash=yes
 * parameter, and links to another host open outside the app. Page analytics are bracketed by
 * onResume/onPause and by each in-view navigation, with pageTurnData carrying the current URL.
 */
package com.android.lorlaren.commonlib.pages;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.lorlaren.commonlib.BaseActivity;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.pages.freeapply.JavascriptInterface1;
import com.android.lorlaren.commonlib.pages.views.MyWebView;
import com.android.lorlaren.commonlib.util.AppUtil;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.RunTimeConstant;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;

@SuppressLint("SetJavaScriptEnabled")
public abstract class WebViewBaseActivity extends BaseActivity {

    private String url;
    private String title;
    private MyWebView webView;
    private ProgressBar bar;
    /**
     * Shared by onResume, onPause and the URL handler. Its url entry is overwritten on each page
     * turn, so onPageEnd reports the page being left.
     */
    private AnalyEventMap pageTurnData = new AnalyEventMap();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        initParams();
        initViews();
    }

    private void initParams() {
        // Requires the launching intent to carry extras with a url string to load.
        Bundle bundle = getIntent().getExtras();
        url = bundle.getString("url");
        title = bundle.getString("title");
    }

    private void initViews() {
        initHead();
        bar = (ProgressBar) findViewById(R.id.myProgressBar);
        webView = (MyWebView) findViewById(R.id.myWebView);
        initWebSetting();
        webView.loadUrl(url);
    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        findViewById(R.id.head_view).setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        ImageView leftImg = (ImageView) findViewById(R.id.head_left_img);
        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipToMain();
            }
        });

        TextView rightText = (TextView) findViewById(R.id.head_right_text);
        rightText.setTextColor(getResources().getColor(RunTimeConstant.HEADTEXTCOLOR));

        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading about:blank first clears the current page before goMain runs.
                webView.loadUrl("about:blank");
                goMain();
            }
        });

    }

    //返回按钮回到主页
    private void skipToMain() {
        // Back moves through the WebView history while any exists; only on the first page does it
        // leave.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            webView.loadUrl("about:blank");
            goMain();
        }
    }

    private void initWebSetting() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setAppCacheEnabled(false);
        // Pages are always fetched from the network, not from the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Exposes a JavascriptInterface1 to page scripts under the name wjkjNative.
        webView.addJavascriptInterface(new JavascriptInterface1(this), "wjkjNative");
        webView.setWebViewClient(new WebViewClientCustom());
        webView.setWebChromeClient(new MyWebChromeClient());
    }

    public abstract void goMain();

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view,
                                      int newProgress) {
            // At 100 the bar is hidden. Below 100 it is shown if needed and set to the progress
            // value, which runs from 0 to 100.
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

    private class WebViewClientCustom extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String dialUrl = "tel:";
            // tel: links go to the dialer; tel:123 dials 123, and returning true keeps the WebView
            // from loading the link.
            if (url.startsWith(dialUrl)) {
                String phoneNum = url.replace(dialUrl, "");
                AppUtil.dialPhoneNumber(getApplicationContext(), phoneNum);
                return true;
            } else {
                boolean override = false;
                // Adds flash=yes with the right separator: .../jm8/a becomes .../jm8/a?flash=yes
                // and .../jm8?x=1 becomes .../jm8?x=1&flash=yes. The flash=yes check stops it
                // being added twice.
                if (url.contains("jm8") && !url.contains("flash=yes")) {
                    url += url.contains("?") ? "&flash=yes" : "?flash=yes";
                    view.loadUrl(url);
                    override = true;
                } else if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(WebViewBaseActivity.this.url).getHost())) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                //结束上一个Url的统计
                AnalyzeAgent.getInstance().onPageEnd(getPageId(),pageTurnData);
                //开始新的Url的统计
                AnalyzeAgent.getInstance().onPageStart();
                // Recorded after onPageEnd, so the ended event still carries the previous URL.
                pageTurnData.put("url",url);
                // True when the page was reloaded with flash=yes; otherwise the default handling
                // decides.
                return override || super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url,
                                  Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Also hides the bar in case progress never reported 100.
            bar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler, SslError error) {
            // The superclass default cancels the load on an SSL error.
            super.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        AnalyzeAgent.getInstance().onPageStart();
        // Resets the url entry to the initial URL, even if the user had navigated further before
        // pausing.
        pageTurnData.put("url",url);
    }

    @Override
    protected void onPause() {
        webView.onPause();
        super.onPause();
        // Ends the page stat opened in onResume or by the last page turn.
        AnalyzeAgent.getInstance().onPageEnd(getPageId(),pageTurnData);
    }

    @Override
    protected String getPageId() {
        return "webview_detail";
    }
}
