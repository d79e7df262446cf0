/*
 * Web page whose exit opens MainActivity and finishes itself, so back from the main screen does
 * not return here.
 */
package android.decorate.jiajuol.com.pages;

import android.content.Intent;

import com.android.lorlaren.commonlib.pages.WebViewBaseActivity;

public class WebViewActivity extends WebViewBaseActivity {
    @Override
    public void goMain() {
        startActivity(new Intent(WebViewActivity.this, MainActivity.class));
        finish();
    }
}
