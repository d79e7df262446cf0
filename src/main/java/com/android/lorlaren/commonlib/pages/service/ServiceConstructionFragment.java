/*
 * Service tab page that shows one entry's H5 page in a WebView and routes the page's links and
 * script calls. It reads the ServiceInfo from its arguments, configures the WebView and loads
 * getH5url. Link taps never navigate inside this WebView: phone links dial, links to another host
 * open an external viewer, and same-host links open ServiceWebViewActivity. The page-load
 * callbacks share the isLoadError flag to choose between showing the page and a refresh text that
 * reloads the URL, and visibility changes report page start and end to analytics.
 */
package com.android.lorlaren.commonlib.pages.service;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.lorlaren.commonlib.BaseFragment;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.ServiceInfo;
import com.android.lorlaren.commonlib.pages.views.MyWebView;
import com.android.lorlaren.commonlib.util.AppUtil;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;

public class ServiceConstructionFragment extends BaseFragment {

    private static final String TAG = "ServiceConstructionFragment";

    private View rootView;
    /**
     * 加载反馈的view
     */
    private ProgressBar progressBar;
    private MyWebView webView;
    private ServiceInfo serviceInfo;
    /**
     * Set by onReceivedError and cleared by onPageStarted; onPageFinished reads it to decide
     * whether the page or the refresh text is shown.
     */
    private boolean isLoadError;
    private TextView tv_rerfesh;

    public ServiceConstructionFragment() {
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        if (isVisibleToUser) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            // Page end is reported under the service tab id, tagged with this entry's URL once the
            // entry has been read.
            AnalyEventMap analyEventMap = new AnalyEventMap();
            if (serviceInfo != null) {
                analyEventMap.put("url", serviceInfo.getH5url());
            }
            AnalyzeAgent.getInstance().onPageEnd("main_tab_service", analyEventMap);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_service_construction, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initParams();
        initViews(view);
    }

    private void initParams() {
        Bundle args = getArguments();
        // NewServiceFragment writes this same key when it builds this page.
        serviceInfo =  (ServiceInfo) args.getSerializable("serviceInfoBean");

    }

    private void initViews(View view) {
        // Without a ServiceInfo the WebView is left unconfigured and nothing is loaded.
        if (view == null || serviceInfo == null) {
            return;
        }
        progressBar = (ProgressBar) view.findViewById(R.id.myProgressBar);
        webView = (MyWebView) view.findViewById(R.id.myWebView);
        webView.setHorizontalScroll(true);
        WebSettings webSettings = webView.getSettings();

        // 启用Javascript功能；WebView默认是false
        webSettings.setJavaScriptEnabled(true);

        // 设置"允许访问文件数据"；WebView默认是true
        webSettings.setAllowFileAccess(true);

        // 设置编码格式，防止中文乱码
        webSettings.setDefaultTextEncodingName("utf-8");

        // 设置缓存模式
        webSettings.setAppCacheEnabled(false);

        // LOAD_NO_CACHE sends every load to the network, so the refresh text always fetches the
        // page again.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        /* 设置适应Html中的content格式 */
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        // 设置此属性，可任意比例缩放。大视图模式
        webSettings.setUseWideViewPort(true);
        // 和setUseWideViewPort(true)配合使用，scalePage to fit 缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        // 这里是关键，实现了h5和android交互，wjkjNative这个方法名是自定义,在html文件中使用，
        webView.addJavascriptInterface(new JavascriptInterface1(getActivity()), "wjkjNative");

        webView.setWebViewClient(new WebViewClientCustom());
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.loadUrl(serviceInfo.getH5url());
        tv_rerfesh = (TextView)view.findViewById(R.id.tv_rerfesh) ;
        tv_rerfesh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.loadUrl(serviceInfo.getH5url());
            }
        });
    }

    /**
     * 跳转到其他 WebView 模式
     */
    private void goDetailWebView(String url) {
        // Uses the same extras as JavascriptInterface1.jumpTo, so the detail activity starts the
        // same way from a link or from script.
        Intent contentIntent = new Intent();
        contentIntent.setClass(getActivity(), ServiceWebViewActivity.class);
        contentIntent.putExtra("url", url);
        contentIntent.putExtra("isFirstWebView", true);
        startActivity(contentIntent);
    }

    private class WebViewClientCustom extends WebViewClient {

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every branch returns true, so the WebView itself never follows a link; for tel:123
            // the prefix is stripped and 123 is dialled.
            if (url.startsWith("tel:")) {
                String webphone = url.replace("tel:", "");
                AppUtil.dialPhoneNumber(getContext(),webphone);
                return true;
            } else if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(serviceInfo.getH5url()).getHost())) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            } else {
                goDetailWebView(url);
                return true;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Sets a global isapp variable to 1 in the page; isLoadError is reset here so an
            // earlier failure does not hide this load.
            webView.loadUrl("javascript:isapp=1");
            isLoadError = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The page is only shown when no error was flagged since onPageStarted, while the
            // progress bar is hidden either way.
            if (!isLoadError) {
                webView.setVisibility(View.VISIBLE);
                tv_rerfesh.setVisibility(View.GONE);
            }
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            isLoadError = true;
            webView.setVisibility(View.INVISIBLE);
            tv_rerfesh.setVisibility(View.VISIBLE);
        }
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; any lower value shows it again and moves it to the new
            // position, so a reload shows progress anew.
            if (newProgress == 100) {
                progressBar.setVisibility(View.INVISIBLE);
            } else {
                if (View.VISIBLE != progressBar.getVisibility()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

}
