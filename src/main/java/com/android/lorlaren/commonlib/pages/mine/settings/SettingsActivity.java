/*
 * Settings screen that shows the signed-in user's avatar and nickname and routes taps on its rows
 * to feedback, about, cache clearing, a price calculator, login or user info, and app sharing.
 * onCreate inflates the layout, then initViews looks up the rows and fills the user area, and
 * initEvents registers this activity as click listener on six rows, so onClick dispatches on the
 * tapped view's id. onResume fills the user area again, so changes made in the login or user-info
 * screens show on return, and pairs with onPause for analytics.
 */
package com.android.lorlaren.commonlib.pages.mine.settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.lorlaren.commonlib.BaseActivity;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.UserInfo;
import com.android.lorlaren.commonlib.pages.freeapply.DecorationCalculatorActivity;
import com.android.lorlaren.commonlib.pages.mine.login.LoginActivity;
import com.android.lorlaren.commonlib.pages.mine.login.UserInfoActivity;
import com.android.lorlaren.commonlib.pages.share.ShareActivity;
import com.android.lorlaren.commonlib.pages.views.HeadView;
import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.android.lorlaren.commonlib.util.DataCleanUtil;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.LoginUtil;
import com.android.lorlaren.commonlib.util.RunTimeConstant;
import com.android.lorlaren.commonlib.util.UmengEventUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lorlaren.analyticslib.AnalyzeAgent;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Clickable rows looked up in initViews; initEvents attaches this activity to each as its
     * click listener.
     */
    private View rl_user_information;
    private View rl_suggestion;
    private View rl_about_us;
    private View rl_rate;
    private View rl_clear_cache;
    private View rl_get_price;
    private View rl_share_app;
    private HeadView mHeadView;
    private TextView tv_share_app;
    private SimpleDraweeView mine_logo;
    private TextView mine_name;

    /**
     * Records the PERSONAL_SETTING event before starting the screen, so each launch through this
     * helper is counted.
     */
    public static void startActivity(Activity activity) {
        UmengEventUtil.onEvent(activity, "PERSONAL_SETTING");
        activity.startActivity(new Intent(activity, SettingsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        initParams();
        // initViews must run before initEvents, which calls setOnClickListener on the fields
        // initViews assigns; swapped, those fields would still be null.
        initViews();
        initEvents();
    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        mHeadView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);
        mHeadView.setTitle(getString(R.string.private_setting));
        int iconId = R.drawable.back_white;
        // White back icon unless APP_NAME is exactly "zxtk" or "zxsj", which get the gray one.
        if (RunTimeConstant.APP_NAME.equals("zxtk") || RunTimeConstant.APP_NAME.equals("zxsj")) {
            iconId = R.drawable.back_gray;
        }
        mHeadView.setLeftBtn(iconId, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Hides both right-side header buttons, leaving the title and the back button.
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
    }

    private void initViews() {
        initHead();
        rl_user_information = findViewById(R.id.rl_user_information);
        rl_suggestion = findViewById(R.id.rl_suggestion);
        rl_about_us = findViewById(R.id.rl_about_us);
        rl_clear_cache = findViewById(R.id.rl_clear_cache);
        rl_get_price = findViewById(R.id.rl_get_price);
        mine_logo = (SimpleDraweeView) findViewById(R.id.mine_logo);
        mine_name = (TextView) findViewById(R.id.user_name);
        tv_share_app = (TextView) findViewById(R.id.tv_share_app);
        rl_share_app = findViewById(R.id.rl_share_app);

        // Fills the user area once at creation; onResume repeats this on every return to the
        // screen.
        initLoginData();

        // The share row label is the fixed prefix followed by APP_SHOW_NAME.
        this.tv_share_app.setText("分享" + RunTimeConstant.APP_SHOW_NAME);
    }

    private void initEvents() {
        rl_user_information.setOnClickListener(this);
        rl_suggestion.setOnClickListener(this);
        rl_about_us.setOnClickListener(this);
        rl_get_price.setOnClickListener(this);
        rl_clear_cache.setOnClickListener(this);
        rl_share_app.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatch by view id; an id matching no branch does nothing. The feedback, about, cache
        // and price branches first log a custom action tagged with this page's id.
        int id = v.getId();
        if (id == R.id.rl_suggestion) { // 意见反馈
            AnalyzeAgent.getInstance().onCustomPageAction(getPageId(), "feedback");
            SuggestionActivity.startActivity(SettingsActivity.this);
        } else if (id == R.id.rl_about_us) { // 关于我们
            AnalyzeAgent.getInstance().onCustomPageAction(getPageId(), "aboutus");
            AboutUsActivity.startActivity(SettingsActivity.this);
        } else if (id == R.id.rl_clear_cache) { // 清除缓存
            AnalyzeAgent.getInstance().onCustomPageAction(getPageId(), "clear_cache");
            doClearCache();
        } else if (id == R.id.rl_get_price) { // 免费报价
            AnalyzeAgent.getInstance().onCustomPageAction(getPageId(), "service");
            DecorationCalculatorActivity.startActivity(this);
        } else if (id == R.id.rl_user_information) { // 用户登录
            // Login state is checked at tap time, so the row leads to user info after a login and
            // back to login after a logout.
            if (LoginUtil.isUserLogin(SettingsActivity.this)) {
                UserInfoActivity.startActivity(this);
            } else {
                LoginActivity.startActivity(this);
            }
        } else if (id == R.id.rl_share_app) { // 分享给好友
            Intent intent = new Intent(SettingsActivity.this, ShareActivity.class);
            // Sends "app" as the share_type extra so ShareActivity receives the kind of share.
            intent.putExtra("share_type", "app");
            this.startActivity(intent);
        }
    }

    /**
     * Empty, yet still called first in onCreate.
     */
    private void initParams() {

    }

    /**
     * Logs the event, clears cached data through DataCleanUtil with the application context, then
     * shows the finished toast as soon as that call returns, without checking any result.
     */
    private void doClearCache() {
        UmengEventUtil.onEvent(getApplicationContext(), "PERSONAL_SETTING_CLEARCACHE");
        DataCleanUtil.cleanApplicationCacheData(getApplicationContext());
        ToastView.showAutoDismiss(getApplicationContext(),
                getString(R.string.clear_cache_finished));
    }

    /**
     * Shows the stored user's avatar URI and nickname when LoginUtil returns a user; with no user,
     * an empty Uri and the login prompt text are set instead.
     */
    private void initLoginData() {
        UserInfo mUserInfo = LoginUtil.getUserInfo(SettingsActivity.this);
        if (mUserInfo != null) {
            mine_logo.setDrawingCacheEnabled(true);
            mine_logo.setImageURI(Uri.parse(mUserInfo.getImgfile()));
            mine_name.setText(mUserInfo.getNickname());
        } else {
            mine_logo.setImageURI(Uri.parse(""));
            mine_name.setText(getString(R.string.login_text));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the user area before analytics so edits made in screens opened from here
        // appear on return.
        initLoginData();
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
    }

    @Override
    protected String getPageId() {
        // Page id sent with the custom actions in onClick and with the page-end analytics call.
        return "setting";
    }
}
