/*
 * Shows a page in a WebView under an orange header. onCreate sets the layout and status bar color,
 * then initWebView sets up the header before loading an HTML file bundled in the app's assets.
 */
package android.decorate.jiajuol.com.pages.mine.settings;

import android.app.Activity;
import android.content.Intent;
import android.decorate.jiajuol.com.R;
import android.decorate.jiajuol.com.pages.BaseActivity;
import android.decorate.jiajuol.com.pages.views.HeadView;
import android.decorate.jiajuol.com.util.Logger;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {
    private WebView webView;
    private HeadView headView;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AboutUsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setStatusBarColor(R.color.color_ed5d36);
        initWebView();
    }

    /**
     * Sets up the shared header for this page: orange background, localized title, and a white
     * back icon whose click listener is built with this activity.
     */
    private void initHead() {
        Logger.debug(TAG, "initHead");
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_ed5d36);
        headView.setTitle(getString(R.string.about_us));

        headView.setLeftBtn(R.mipmap.back_white, new AboutUsBackListener(this));
        //隐藏右侧按钮
        headView.setRightOneBtnGone();
        headView.setRightTwoBtnGone();

    }

    private void initWebView() {
        initHead();
        webView = (WebView) findViewById(R.id.webview_about_us);
        webView.loadUrl("file:///android_asset/aboutus.html");
    }

}
