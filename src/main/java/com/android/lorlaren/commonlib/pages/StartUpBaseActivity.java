/*
 * Runs the splash screen. A subclass supplies the layout and decorates its root, a two-second
 * fade-in plays, and goMain is called when the animation ends. While the fade runs, onCreate reads
 * the previously saved app version and decides whether a starting advert should be shown, fetching
 * one if none valid is cached. It also starts fetches for the window advert, app info and service
 * info. The advert decision is left in isToAdvert, dTime and url for the subclass to read.
 */
package com.android.lorlaren.commonlib.pages;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.android.lorlaren.commonlib.BaseActivity;
import com.android.lorlaren.commonlib.biz.dtos.AdvertData;
import com.android.lorlaren.commonlib.biz.newBiz.IntegratedServiceBiz;
import com.android.lorlaren.commonlib.util.AppInfoSPUtil;

public abstract class StartUpBaseActivity extends BaseActivity {
    protected Boolean isToAdvert = false;
    protected String dTime;
    protected String url;
    protected String appUrl;
    SharedPreferences mSharedPreferences; // 保存应用版本号
    protected String oldVersion; // 应用老版本

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getContentViewID());

        // 读取保存的版本号
        mSharedPreferences = getSharedPreferences("versioncode",
                MODE_PRIVATE);
        // Null when nothing has been saved yet, for example before GuideBaseActivity.setVersion
        // has ever run.
        oldVersion = mSharedPreferences.getString("versioncode", null);
        // 开始执行动画

        startAnim();
        fetchFirstHtml();
        fetchWindowAd();
        IntegratedServiceBiz biz = new IntegratedServiceBiz(getApplicationContext());
        // Null callbacks mean nothing here waits for these results.
        biz.fetchAppInfo(null);
        biz.fetchServiceInfo(null);
    }

    protected abstract int getStartUpWJKJLogoResourceID();

    protected abstract int getRelativeStartUp();

    protected abstract int getStartUpLogoImageViewID();

    protected abstract int getContentViewID();

    protected abstract void setStartUpView(RelativeLayout view);

    protected abstract void goMain();

    /**
     * 开始动画
     */
    private void startAnim() {
        // 添加动画
        RelativeLayout rl_main = (RelativeLayout) findViewById(getRelativeStartUp());
        setStartUpView(rl_main);
        // Fades from 10% to full opacity over 2000 ms, which is how long the splash stays before
        // goMain.
        AlphaAnimation anima = new AlphaAnimation(0.1f, 1.0f);
        anima.setDuration(2000);// 设置动画显示时间
        rl_main.startAnimation(anima);
        anima.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                goMain();
            }
        });

    }

    private void fetchFirstHtml() {
        AdvertData data = AppInfoSPUtil.getStartingAD(getApplicationContext());
        // A cached advert counts only with an H5 URL, a display time, and the current Unix time in
        // seconds strictly between begin and end. For example, begin 1000 and end 2000 give a
        // valid advert at 1500 but not at 2000. begin and end must parse as longs.
        if (data != null && data.getH5_url() != null && data.getTime_length() != null && Long.parseLong(data.getEnd()) > System.currentTimeMillis() / 1000 && Long.parseLong(data.getBegin()) < System.currentTimeMillis() / 1000) {
            isToAdvert = true;
            dTime = data.getTime_length();
            url = data.getH5_url();
        } else {
            IntegratedServiceBiz biz = new IntegratedServiceBiz(getApplicationContext());

            // A fetch is made only when the cache has no valid advert; the callback re-reads the
            // cache and applies the same test.
            biz.fetchStartingAD(new Runnable() {
                @Override
                public void run() {
                    AdvertData data = AppInfoSPUtil.getStartingAD(getApplicationContext());
                    if (data != null && data.getH5_url() != null && data.getTime_length() != null && Long.parseLong(data.getEnd()) > System.currentTimeMillis() / 1000 && Long.parseLong(data.getBegin()) < System.currentTimeMillis() / 1000) {
                        isToAdvert = true;
                        dTime = data.getTime_length();
                        url = data.getH5_url();
                    }
                }
            });
        }
    }

    private void fetchWindowAd() {
        IntegratedServiceBiz biz = new IntegratedServiceBiz(getApplicationContext());
        // The empty callback means only the fetch's own side effects matter here.
        biz.fetchWindowAD(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
