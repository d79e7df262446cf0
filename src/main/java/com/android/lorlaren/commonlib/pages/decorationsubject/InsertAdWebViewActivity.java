/*
 * Opens an ad or page URL taken from the intent in a WebView, with an optional title, a progress
 * bar and a JavaScript bridge. Taps on links are routed by WebViewClientCustom. tel: links go to
 * the dialer, and links to a host other than the starting URL's go to an external ACTION_VIEW
 * intent. Same-host links load in place, with flash=yes added when the URL contains a given
 * substring. The current URL is kept in pageTurnData for analytics on resume, pause and each
 * navigation. The back arrow steps back through history before closing, while the close button
 * finishes at once.
 */
package com.android.lorlaren.commonlib.pages.decorationsubject;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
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

public class InsertAdWebViewActivity extends BaseActivity {


    private String url;
    private String title;
    private ProgressBar bar;
    private MyWebView webView;
    /**
     * Holds the URL currently shown; reported on page end and on each in-page navigation.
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
        // Requires extras on the intent: without any, getExtras returns null and the next line
        // throws.
        Bundle bundle = getIntent().getExtras();
        url = bundle.getString("url");
        title = bundle.getString("title");
    }


    private void initViews() {
        initHead();
        bar = (ProgressBar) findViewById(R.id.myProgressBar);

        webView = (MyWebView) findViewById(R.id.myWebView);
        // Settings and clients are set before loadUrl so that they already apply to the first
        // page.
        initWebSetting();

        webView.loadUrl(url);

        // Downloads are not done in the WebView; the download URL is handed to the system as a
        // browsable VIEW intent.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);

                intent.addCategory(Intent.CATEGORY_BROWSABLE);

                Uri content_url = Uri.parse(url);

                intent.setData(content_url);

                InsertAdWebViewActivity.this.startActivity(intent);
            }
        });

    }
    private void initHead() {
        JLog.v(TAG, "initHead");
        findViewById(R.id.head_view).setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        ImageView leftBtn = (ImageView) findViewById(R.id.head_left_img);
        leftBtn.setImageResource(R.drawable.back_gray);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow walks back through WebView history and closes only when there is
                // none left.
                InsertAdWebViewActivity.this.skipToMain();
            }
        });
        TextView rightBtn = (TextView) findViewById(R.id.head_right_text);
        rightBtn.setTextColor(this.getResources().getColor(RunTimeConstant.HEADTEXTCOLOR));
        rightBtn.setText(R.string.close);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               InsertAdWebViewActivity.this.finish();
            }
        });
        TextView headTitle = (TextView) findViewById(R.id.head_text_title);
        headTitle.setTextColor(this.getResources().getColor(RunTimeConstant.HEADTEXTCOLOR));
        if (!TextUtils.isEmpty(title)) {
            headTitle.setText(title);
        }
    }

    private void skipToMain() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // Loads a blank page before finishing so that the current page stops running.
            webView.loadUrl("about:blank");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.loadUrl("about:blank");

        }
    }
    private void initWebSetting() {
        WebSettings setting = webView.getSettings();
        // 启用javascript
        setting.setJavaScriptEnabled(true);
        setting.setAllowFileAccess(true);
        setting.setDefaultTextEncodingName("utf-8");
        setting.setAppCacheEnabled(false);
        // Every load goes to the network, with no app cache or HTTP cache.
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        setting.setTextSize(WebSettings.TextSize.NORMAL);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setSupportZoom(false);
        setting.setBuiltInZoomControls(true);

        // Exposes a JavascriptInterface1 bound to this activity to page scripts under the name
        // "wjkjNative".
        webView.addJavascriptInterface(new JavascriptInterface1(this), "wjkjNative");

        webView.setWebViewClient(new WebViewClientCustom());
        webView.setWebChromeClient(new MyWebChromeClient());

    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        AnalyzeAgent.getInstance().onPageStart();
        // Records the starting URL on each resume; navigations later replace it.
        pageTurnData.put("url", url);
    }

    @Override
    protected void onPause() {
        // The WebView is paused before the activity's own pause and the analytics page-end call.
        webView.onPause();
        super.onPause();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), pageTurnData);
    }

    private class WebViewClientCustom extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            // For example "tel:12345" dials "12345"; replace removes every "tel:" in the string.
            if (url.startsWith("tel:")) {
                AppUtil.dialPhoneNumber(getApplicationContext(), url.replace("tel:", ""));
                return true;
            } else {
                String urlMix = url;
                if (urlMix.contains("jm8") && !url.contains("flash=yes")) {
                    urlMix = url + (url.contains("?") ? "&flash=yes" : "?flash=yes");
                    view.loadUrl(urlMix);
                } else if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(InsertAdWebViewActivity.this.url).getHost())) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                // The previous page's data is reported before url is replaced with the new one.
                AnalyzeAgent.getInstance().onUpdataPageData(getPageId(), pageTurnData);
                pageTurnData.put("url", urlMix);
                // Returns true for a rewritten URL, since view.loadUrl already started it;
                // otherwise the default WebViewClient result (false) lets the WebView load the URL
                // itself.
                return !urlMix.equals(url) || super.shouldOverrideUrlLoading(view, urlMix);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the bar once the page has finished, regardless of the last progress value.
            bar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);

        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar becomes INVISIBLE; below that it is shown if hidden and set to the
            // current percentage.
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

    @Override
    protected String getPageId() {
        return "webview_detail";
    }

}
