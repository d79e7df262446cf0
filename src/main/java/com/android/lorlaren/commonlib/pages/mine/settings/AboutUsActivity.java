/*
 * Shows an about page from a bundled HTML asset in a WebView, under a header bar whose right-hand
 * text opens a privacy page in CommonWebViewActivity. onCreate sets the layout and status bar,
 * then initViews builds the header, applies the WebView settings and client, and loads the asset
 * chosen by RunTimeConstant.isZyb. When a page finishes loading, the client calls that page's
 * writeAppVersion JavaScript function with the app's display name and version. onResume and
 * onPause bracket each visit with analytics calls tagged by getPageId.
 */
package com.android.lorlaren.commonlib.pages.mine.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.lorlaren.commonlib.BaseActivity;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.pages.CommonWebViewActivity;
import com.android.lorlaren.commonlib.pages.views.HeadView;
import com.android.lorlaren.commonlib.util.AlertDialogUtil;
import com.android.lorlaren.commonlib.util.ChannelUtil;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.RunTimeConstant;
import com.android.lorlaren.commonlib.util.UmengEventUtil;
import com.lorlaren.analyticslib.AnalyzeAgent;

/**
 * Class name: AboutUsActivity
 * Description: This activity display about us iformantion,when click button named aboutus,it will open this page
 */
public class AboutUsActivity extends BaseActivity {
    /**
     * Assigned in initViews before initWebviewSettings reads it, so that order must be kept.
     */
    private WebView webview_about_us;
    private HeadView mHeadView;

    /**
     * Records the PERSONAL_SETTING_ABOUTUS event before launching, so every entry through this
     * helper is counted; the Intent carries no extras.
     */
    public static void startActivity(Context context) {
        UmengEventUtil.onEvent(context, "PERSONAL_SETTING_ABOUTUS");
        context.startActivity(new Intent(context, AboutUsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        // Runs after setContentView because initViews looks up views in the inflated layout.
        initViews();
    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        mHeadView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);
        mHeadView.setTitle(getString(R.string.about_us));
        // White back icon by default; gray only when APP_NAME is exactly "zxtk" or "zxsj", since
        // equals is case-sensitive.
        int iconId = R.drawable.back_white;
        if (RunTimeConstant.APP_NAME.equals("zxtk") || RunTimeConstant.APP_NAME.equals("zxsj")) {
            iconId = R.drawable.back_gray;
        }
        // The back button just finishes this activity, returning to the screen that started it.
        mHeadView.setLeftBtn(iconId, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mHeadView.setRightText("隐私政策", new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                String htmlpath = null;
                // Identifiers containing "wjkj" open the privacy_agreement_wjkj string, and all
                // others open privacy_agreement_ftmd. The string is passed to
                // CommonWebViewActivity as the page path.
                if (RunTimeConstant.APP_IDENTIFIER.contains("wjkj")) {
                    htmlpath = getResources().getString(R.string.privacy_agreement_wjkj);
                } else {
                    htmlpath = getResources().getString(R.string.privacy_agreement_ftmd);
                }
                CommonWebViewActivity.startActivity(AboutUsActivity.this, htmlpath,
                        "隐私政策");
            }
        });
    }

    /**
     * Builds a dialog listing channel, version, app ids and the API base URL, which is HOST
     * followed by "app/index.php"; both button callbacks are empty.
     */
    private void showAppInfo() {
        AlertDialogUtil.showLoadingDialog(AboutUsActivity.this,
                "App Info",
                "[是否DEBUG包？: false]\n"
                        + "[Channel: " + ChannelUtil.getChannel(AboutUsActivity.this) + "]\n"
                        + "[Version: " + RunTimeConstant.V + "]\n"
                        + "[WECHAT_APP_ID: " + RunTimeConstant.WECHAT_APP_ID + "]\n"
                        + "[QQ_APP_ID : " + RunTimeConstant.QQ_APP_ID + "]\n"
                        + "[SINA_APP_KEY : " + RunTimeConstant.SINA_APP_KEY + "]\n"
                        + "[UMENG_APPID : " + RunTimeConstant.UMENG_APPID + "]\n"
                        + "[BaseURL : " + RunTimeConstant.HOST + "app/index.php]",
                new AlertDialogUtil.OnClickListener() {
                    @Override
                    public void onLeftButtonClickListener() {

                    }

                    @Override
                    public void onRightButtonClickListener() {
                    }
                });
    }

    private void initViews() {
        initHead();
        // Init webview about us
        webview_about_us = (WebView) findViewById(R.id.webview_about_us);
        // Settings and client are applied before loadUrl, so JavaScript is already on and the
        // custom client's onPageFinished runs for the asset page.
        initWebviewSettings();
        // isZyb false loads aboutus.html and true loads aboutus_zyb.html, both from the app's
        // assets.
        if (!RunTimeConstant.isZyb) {
            webview_about_us.loadUrl("file:///android_asset/aboutus.html");
        } else {
            webview_about_us.loadUrl("file:///android_asset/aboutus_zyb.html");
        }
    }

    private void initWebviewSettings() {
        // JavaScript must be enabled or the javascript: URL issued in onPageFinished would not run
        // writeAppVersion.
        webview_about_us.getSettings().setJavaScriptEnabled(true);
        webview_about_us.setWebViewClient(new WebViewClientCustom());
    }

    private class WebViewClientCustom extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Init the application version
            String showApp = RunTimeConstant.APP_SHOW_NAME + " " + RunTimeConstant.V;
            // With APP_SHOW_NAME "Foo" and V "2.1", this loads javascript:writeAppVersion('Foo
            // 2.1'). It runs after every finished page, including pages reached through links.
            view.loadUrl("javascript:writeAppVersion('" + showApp + "')");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in this same view and returning true keeps link navigation inside
            // this WebView rather than handing it to another app.
            view.loadUrl(url);
            return true;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so each visible period is reported as one page visit.
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
    }

    @Override
    protected String getPageId() {
        // Page id used by both analytics calls in this activity.
        return "setting_about";
    }
}
