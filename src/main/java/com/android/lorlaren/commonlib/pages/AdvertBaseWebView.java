/*
 * Shows a full-screen launch advert in a web view while a per-second countdown runs, then hands
 * control to the subclass through goMian. initParams reads the url and durationTime extras, and
 * initViews loads the page and starts the countdown, whose runnable decrements recLen until it
 * reaches zero. The skip button and links handed to goDetailWebView both call stopCountDown, which
 * sets isShutTime so the runnable stops without calling goMian. WebViewClientCustom routes each
 * clicked link: jm8 links reload in place, tel: links dial, and all others go to goDetailWebView.
 * pageTurnData holds the current url, which is reported to AnalyzeAgent on navigation and on
 * pause.
 */
package com.android.lorlaren.commonlib.pages;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.lorlaren.commonlib.BaseActivity;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.pages.views.HeadView;
import com.android.lorlaren.commonlib.pages.views.MyWebView;
import com.android.lorlaren.commonlib.util.AppUtil;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.RunTimeConstant;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;

import org.apache.commons.lang3.StringUtils;

/**
 * 类名: AdvertBaseWebView <br/>
 * 功能说明: -，Android 应用内轻量级网页容器 <br/>
 */
public abstract class AdvertBaseWebView extends BaseActivity {

    //广告链接
    private String url;
    //广告标题
    private String title;
    //时间
    private int recLen = 5;
    /**
     * Skip button; tapping it ends the countdown and calls goMian at once.
     */
    private TextView skip;
    private HeadView mHeadView;
    /**
     * Set by stopCountDown; once true, the runnable's last tick no longer calls goMian or finish.
     */
    private boolean isShutTime = false;
    private MyWebView webView;
    private ProgressBar bar;
    //页面关闭事件定义
    private AnalyEventMap pageTurnData = new AnalyEventMap();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so the no-title and fullscreen
        // setup comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ad_web_view);
        initParams();
        // initParams must run first so that analytics records the url actually loaded, including
        // the fallback.
        pageTurnData.put("url", url);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onPageStart();
    }

    /**
     * 关闭掉倒计时
     */
    public void stopCountDown() {
        isShutTime = true;
        recLen = 0;
    }

    /**
     * 获取页面URL
     */
    private void initParams() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString("url");
            // Whenever extras exist, durationTime must be present and parse as an integer, or
            // parseInt throws; for example "5" gives about five seconds of countdown.
            recLen = Integer.parseInt(bundle.getString("durationTime"));

        }
        // An empty or missing url falls back to a fixed landing page, so the web view always has
        // something to load.
        if (StringUtils.isEmpty(url)) {
            url = "http://promo.example/landing/";
        }
    }

    private void initViews() {
        initHead();
        bar = (ProgressBar) findViewById(R.id.myProgressBar);
        webView = (MyWebView) findViewById(R.id.myWebView);
        skip = (TextView) findViewById(R.id.skip);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyzeAgent.getInstance().onCustomPageAction(getPageId(), "skip");
                stopCountDown();
                goMian();
            }
        });
        initWebSetting();
        webView.loadUrl(url);
        // The first tick comes one second after loading starts; from then on the runnable
        // reschedules itself.
        handler.postDelayed(runnable, 1000);
        // Fades the web view in from 10% to full opacity over three seconds.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1f);
        alphaAnimation.setDuration(3000);
        webView.startAnimation(alphaAnimation);
    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        mHeadView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);
        mHeadView.setTitle(title);
        int leftBtnImg = R.drawable.back_white;
        // Two app variants use the gray back icon; every other variant uses the white one.
        if (RunTimeConstant.APP_NAME.equals("zxtk") || RunTimeConstant.APP_NAME.equals("zxsj")) {
            leftBtnImg = R.drawable.back_gray;
        }
        mHeadView.setLeftBtn(leftBtnImg, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                AdvertBaseWebView.this.finish();
            }
        });
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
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
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setSupportZoom(true);  //支持缩放
        webSettings.setBuiltInZoomControls(true); //显示放大缩小 controler
        webView.setWebViewClient(new WebViewClientCustom());
        webView.setWebChromeClient(new MyWebChromeClient());
    }

    Handler handler = new Handler();
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            //handler自带方法实现定时器
            //每隔1000ms执行此方法
            recLen--;
            // With recLen 5, the ticks leave 4, 3, 2 and 1, then reach 0 at about five seconds,
            // when goMian and finish run. After stopCountDown, the next tick leaves -1 with
            // isShutTime true, so the loop simply stops.
            if (recLen > 0) {
                handler.postDelayed(this, 1000);
            } else if (!isShutTime) {
                goMian();
                finish();
            }
        }
    };
    //进入到详情页面
    public abstract void goDetailWebView(String url);

    /**
     * Called when the countdown ends or skip is pressed; the implementation decides where to go
     * next.
     */
    public abstract void goMian();

    private class WebViewClientCustom extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links containing jm8 stay in this web view, with flash=yes added once: a/jm8 becomes
            // a/jm8?flash=yes, and a/jm8?b=1 becomes a/jm8?b=1&flash=yes.
            if (url.contains("jm8")) {
                if (!url.contains("flash=yes")) {
                    url = url + (url.contains("?") ? "&flash=yes" : "?flash=yes");
                }
                view.loadUrl(url);
                // The previous url is reported before pageTurnData takes the new one.
                AnalyzeAgent.getInstance().onUpdataPageData(getPageId(), pageTurnData);
                pageTurnData.put("url", url);
            } else if (url.startsWith("tel:")) {
                // Dials the number left after removing the tel: prefix.
                AppUtil.dialPhoneNumber(getApplicationContext(), url.replace("tel:", ""));
            } else {
                // Any other link ends the countdown first, so the timer cannot also call goMian
                // after the url goes to goDetailWebView.
                stopCountDown();
                goDetailWebView(url);
                AnalyzeAgent.getInstance().onUpdataPageData(getPageId(), pageTurnData);
            }
            // Always true, so the web view never navigates on its own; every load above is
            // explicit.
            return true;
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Removes the bar from the layout once loading ends, beyond the INVISIBLE state set at
            // 100% progress.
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
        // Reloads the page before pausing, then closes the analytics page span with the current
        // url.
        webView.reload();
        super.onPause();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), pageTurnData);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending tick keeps goMian and finish from firing after the activity is
        // destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    protected String getPageId() {
        // Page id attached to every AnalyzeAgent event from this screen.
        return "launch_ad";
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
