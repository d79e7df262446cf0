/*
 * Ad web page that leaves either for the main screen or, after logging the ad_detail analytics
 * action, for WebViewActivity with the given URL; each exit finishes this page, so back does not
 * return to it.
 */
package android.decorate.jiajuol.com.pages;

import android.content.Intent;

import com.android.lorlaren.commonlib.pages.AdvertBaseWebView;
import com.lorlaren.analyticslib.AnalyzeAgent;

public class AdvertWebView extends AdvertBaseWebView {
    @Override
    public void goMian() {
        startActivity(new Intent(AdvertWebView.this, MainActivity.class));
        finish();
    }

    @Override
    public void goDetailWebView(String url) {
        AnalyzeAgent.getInstance().onCustomPageAction(this.getPageId(), "ad_detail");
        Intent intent = new Intent();
        intent.setClass(AdvertWebView.this, WebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
        finish();
    }
}
