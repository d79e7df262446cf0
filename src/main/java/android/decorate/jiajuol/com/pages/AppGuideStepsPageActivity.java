/*
 * Ends the guide steps by opening MainActivity with the guide enter and exit animations, then
 * finishing itself. overridePendingTransition follows startActivity so that it applies to this
 * switch.
 */
package android.decorate.jiajuol.com.pages;

import android.content.Intent;
import android.decorate.jiajuol.com.R;

import com.android.lorlaren.commonlib.pages.appGuide.AppGuideStepsPageBaseActivity;

public class AppGuideStepsPageActivity extends AppGuideStepsPageBaseActivity {
    @Override
    protected void gotoMain() {
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.anim.guide_animin, R.anim.guide_animexit);
        finish();
    }

    @Override
    public String getPageId() {
        return null;
    }
}
