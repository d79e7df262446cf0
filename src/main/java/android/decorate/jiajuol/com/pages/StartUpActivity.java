/*
 * Splash screen on StartUpBaseActivity: it supplies the layout, the logo view and the alternate
 * logo ids, and chooses the next screen in goMain. A finished guide, or one whose getSkipTime
 * check fails, leads to jumpToNextPage. That opens AdvertWebView with the inherited url and dTime
 * when isToAdvert is set, and MainActivity otherwise. An unfinished guide that getSkipTime allows
 * opens AppGuideStepsPageActivity instead.
 */
package android.decorate.jiajuol.com.pages;

import android.content.Intent;
import android.decorate.jiajuol.com.R;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.lorlaren.commonlib.pages.StartUpBaseActivity;
import com.android.lorlaren.commonlib.util.AppGuiSPUtil;
import com.android.lorlaren.commonlib.util.RunTimeConstant;

public class StartUpActivity extends StartUpBaseActivity {
    @Override
    protected int getStartUpLogoImageViewID() {
        return R.id.startup_logo;
    }

    @Override
    protected int getContentViewID() {
        return R.layout.start_up;
    }

    @Override
    protected int getStartUpWJKJLogoResourceID() {
        return R.mipmap.start_icon_wjkj;
    }

    @Override
    protected int getRelativeStartUp() {
        return R.id.startLogo;
    }

    /**
     * When RunTimeConstant.isZyb is set, the logo view shows start_icon_wjkj. Otherwise the
     * layout's own image is kept.
     */
    @Override
    protected void setStartUpView(RelativeLayout relativeStartUp) {
        ImageView startupLogoView = findViewById(getStartUpLogoImageViewID());
        if(RunTimeConstant.isZyb){
            startupLogoView.setImageResource(getStartUpWJKJLogoResourceID());
        }
    }

    @Override
    protected void goMain() {
        Intent intentA = new Intent();
        if (AppGuiSPUtil.getFinishGuide(this)) {
            jumpToNextPage();
        }
        else if (AppGuiSPUtil.getSkipTime(this)) {
            intentA.setClass(this, AppGuideStepsPageActivity.class);
            startActivity(intentA);
            finish();
        } else jumpToNextPage();
    }
    /**
     * Finishes after starting the next screen, so back does not return to the splash.
     */
    public void jumpToNextPage(){
        Intent intentA = new Intent();
        if (isToAdvert) {
            intentA.putExtra("durationTime",dTime);

            intentA.putExtra("url",url);
            intentA.setClass(this, AdvertWebView.class);
        }
        else{
            intentA.setClass(this, MainActivity.class);
        }
        startActivity(intentA);
        finish();
    }

    @Override
    protected String getPageId() {
        return null;
    }
}
