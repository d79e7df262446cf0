/*
 * Displays either the registration note or the user policy page in a web view, chosen by the
 * isRegNote extra that startActivity sets. initViews first asks AppInfoSPUtil for the stored
 * AppUrlInfo, and when it is present its title and url are applied at once. When it is absent,
 * IntegratedServiceBiz fetches it, and the passed Runnable reads the stored info again before
 * loading. initHead and initWebSetting run before either path because both paths write to headView
 * and webView.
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
import com.android.lorlaren.commonlib.biz.dtos.AppUrlInfo;
import com.android.lorlaren.commonlib.biz.newBiz.IntegratedServiceBiz;
import com.android.lorlaren.commonlib.pages.views.HeadView;
import com.android.lorlaren.commonlib.pages.views.MyWebView;
import com.android.lorlaren.commonlib.util.AppInfoSPUtil;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.RunTimeConstant;

/**
 * 类名: AppInfoWebViewActivity <br/>
 * 功能说明: APP服务协议 -  <br/>
 */
public class AppInfoWebViewActivity extends BaseActivity {

    private HeadView headView;
    private MyWebView webView;
    private ProgressBar bar;
    private String title;
    private String url;
    private boolean isRegNote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_note_web_view);
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        initParams();
        initViews();
    }

    private void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to true when the extra is missing, so the registration note is shown unless
            // false is passed.
            isRegNote = intent.getBooleanExtra("isRegNote", true);
        }
    }

    private void initViews() {
        initHead();
        bar = (ProgressBar) findViewById(R.id.myProgressBar);
        webView = (MyWebView) findViewById(R.id.myWebView);
        initWebSetting();
        // Registration note path; the else branch follows the same flow for the policy page.
        if (isRegNote) {
            AppUrlInfo info = AppInfoSPUtil.getRegInfo(getApplicationContext());
            if (info != null) {
                url = info.getUrl();
                title = info.getTitle();
                headView.setTitle(title);
                webView.loadUrl(url);
            } else {
                // The callback reads the stored info again after the fetch; if it is still null,
                // nothing loads and the title stays unset.
                new IntegratedServiceBiz(getApplicationContext()).fetchRegNote(new Runnable() {
                    @Override
                    public void run() {
                        AppUrlInfo info = AppInfoSPUtil.getRegInfo(getApplicationContext());
                        if (info != null) {
                            url = info.getUrl();
                            title = info.getTitle();
                            headView.setTitle(title);
                            webView.loadUrl(url);
                        }
                    }
                });
            }
        } else {
            // Policy path: cached info is used directly, otherwise fetchUserPolicy runs and the
            // same re-read follows.
            AppUrlInfo info = AppInfoSPUtil.getPolicyInfo(getApplicationContext());
            if (info != null) {
                url = info.getUrl();
                title = info.getTitle();
                headView.setTitle(title);
                webView.loadUrl(url);
            } else {
                new IntegratedServiceBiz(getApplicationContext()).fetchUserPolicy(new Runnable() {
                    @Override
                    public void run() {
                        AppUrlInfo info = AppInfoSPUtil.getPolicyInfo(getApplicationContext());
                        if (info != null) {
                            url = info.getUrl();
                            title = info.getTitle();
                            headView.setTitle(title);
                            webView.loadUrl(url);
                        }
                    }
                });
            }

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
        int leftBtnImg = R.drawable.back_white;
        // Here only the zxtk variant gets the gray back icon.
        if (RunTimeConstant.APP_NAME.equals("zxtk")) {
            leftBtnImg = R.drawable.back_gray;
        }
        headView.setLeftBtn(leftBtnImg, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                AppInfoWebViewActivity.this.finish();
            }
        });
    }

    /**
     * Applies JavaScript and file access, UTF-8 default encoding, no caching, and scaling to the
     * view width with zoom controls.
     */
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
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setSupportZoom(true);  //支持缩放
        webSettings.setBuiltInZoomControls(true); //显示放大缩小 controler
        // The clients are attached here, and this method runs before either load path in
        // initViews.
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
            // Removes the bar from the layout once the page has finished.
            bar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {

            // Default handling cancels the load on a certificate error.
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }
    }

    @Override
    protected void onPause() {
        // Reloads the page each time the screen is paused.
        webView.reload();
        super.onPause();
    }

    @Override
    protected String getPageId() {
        // No page id is given for this screen.
        return null;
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

    /**
     * Entry point that sets the isRegNote extra read by initParams; pass false to show the user
     * policy.
     */
    public static void startActivity(Activity activity, boolean isRegNote) {
        Intent intent = new Intent(activity, AppInfoWebViewActivity.class);
        intent.putExtra("isRegNote", isRegNote);
        activity.startActivity(intent);
    }
}
