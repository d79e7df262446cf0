/*
 * Guide page with no images and a null page id; leaving it opens MainActivity, records the
 * version, then closes the guide.
 */
package android.decorate.jiajuol.com.pages.service;

import android.content.Intent;
import android.decorate.jiajuol.com.pages.MainActivity;

import com.android.lorlaren.commonlib.pages.GuideBaseActivity;

public class GuideActivity extends GuideBaseActivity {

    @Override
    protected int[] initImgs() {
        return new int[0];
    }

    @Override
    protected String getPageId() {
        return null;
    }

    @Override
    protected void toMainPage() {
        startActivity(new Intent(this, MainActivity.class));
        setVersion();//设置版本号
        // Finishing removes the guide from the back stack, so Back from the main page does not
        // return here.
        finish();

    }

}
