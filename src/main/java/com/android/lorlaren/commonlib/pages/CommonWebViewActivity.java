/*
 * Opens a url passed in intent extras in a general web view and tracks page visits with
 * AnalyzeAgent. startActivity puts url and title into the intent, initParams reads them back, and
 * initViews loads url once the settings, JavaScript bridge and clients are attached.
 * WebViewClientCustom decides for each link whether to dial, rewrite and reload, open outside the
 * app, or let the web view continue, and it keeps the current url in pageTurnData. onResume and
 * onPause bracket each visit with onPageStart and onPageEnd.
 */
package com.android.lorlaren.commonlib.pages;

import android.content.Context;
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

/**
 * 类名: CommonWebViewActivity <br/>
 * 功能说明: 通用web浏览器 -  <br/>
 */
public class CommonWebViewActivity extends BaseActivity {

    private MyWebView webView;
    private ProgressBar bar;
    private String url;
    private String title;
    private AnalyEventMap pageTurnData = new AnalyEventMap();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
//        切换皮膚
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        initParams();
        initViews();
    }

    private void initParams() {
        // The activity must be started with extras, as startActivity supplies, because both values
        // are read from the bundle.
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

        int leftBtnImg = R.drawable.back_white;
        // Two app variants use the gray back icon; every other variant uses the white one.
        if (RunTimeConstant.APP_NAME.equals("zxtk") || RunTimeConstant.APP_NAME.equals("zxsj")) {
            leftBtnImg = R.drawable.back_gray;
        }
        View head = findViewById(R.id.head_view);
        head.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        ImageView headLeftImg = (ImageView) findViewById(R.id.head_left_img);
        headLeftImg.setImageResource(leftBtnImg);
        headLeftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonWebViewActivity.this.finish();
            }
        });
        TextView mHeadRight = (TextView) findViewById(R.id.head_right_text);
        // The right-hand header text is hidden on this screen.
        mHeadRight.setVisibility(View.GONE);
    }

    private void initWebSetting() {
        WebSettings webSettings = webView.getSettings();
        //设置webview支持javascript脚本
        webSettings.setJavaScriptEnabled(true);
        //设置webview支持本地文件访问
        webSettings.setAllowFileAccess(true);
        //设置文本编码
        webSettings.setDefaultTextEncodingName("utf-8");
        //不使用缓存
        webSettings.setAppCacheEnabled(false);
        // JavaScript and file access are on, the default encoding is UTF-8, and caching is off so
        // each load goes to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setSupportZoom(true);  //支持缩放
        webSettings.setBuiltInZoomControls(true); //显示放大缩小 controler
        //设置js调用本地方法
        webView.addJavascriptInterface(new JavascriptInterface1(this), "wjkjNative");
        webView.setWebViewClient(new WebViewClientCustom());
        webView.setWebChromeClient(new MyWebChromeClient());
    }

    public static void startActivity(Context context, String url, String title) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the web view's own processing and starts a new analytics span; each resume
        // resets pageTurnData to the starting url.
        webView.onResume();
        AnalyzeAgent.getInstance().onPageStart();
        pageTurnData.put("url", url);
    }

    @Override
    protected void onPause() {
        // Pauses the web view, then ends the span with whatever url pageTurnData last recorded.
        webView.onPause();
        super.onPause();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), pageTurnData);
    }

    @Override
    protected String getPageId() {
        return "webview_detail";
    }

    private class WebViewClientCustom extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A tel link dials the number after the prefix and consumes the event.
            if (url.startsWith("tel:")) {//确认电话拨打完整性
                AppUtil.dialPhoneNumber(getApplicationContext(), url.replace("tel:", ""));
            } else {
                // A jm8 link without flash=yes is rewritten, reported and reloaded here; one that
                // already has it falls through to the normal path below.
                if (url.contains("jm8")) {
                    if (!url.contains("flash=yes")) {
                        url = url + (url.contains("?") ? "&flash=yes" : "?flash=yes");
                        AnalyzeAgent.getInstance().onUpdataPageData(getPageId(), pageTurnData);
                        pageTurnData.put("url", url);
                        view.loadUrl(url);
                        return true;
                    }
                } else if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(CommonWebViewActivity.this.url).getHost())) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                // For a same-host link or an already flagged jm8 link, the previous url is
                // reported, the new one recorded, and the default result returned so the web view
                // loads it.
                AnalyzeAgent.getInstance().onUpdataPageData(getPageId(), pageTurnData);
                pageTurnData.put("url", url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            // Reached only after dialing, so the web view does not try to load the tel url.
            return true;
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Removes the bar from the layout once the page has finished.
            bar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {

            // Default handling cancels the load on a certificate error.
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }


    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Below 100 the bar is shown and its progress updated; at 100 it is hidden.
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
}
