/*
 * Lists four settings rows and routes taps on them. onCreate sets the layout, initViews finds the
 * header and the rows, and bindListeners registers the activity itself as the click listener of
 * each row. onClick switches on the view id to open the feedback screen or the about screen, open
 * this app's store listing, or wipe cached data. initViews must run before bindListeners, because
 * the row fields stay null until they are found.
 */
package android.decorate.jiajuol.com.pages.mine.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.decorate.jiajuol.com.R;
import android.decorate.jiajuol.com.pages.BaseActivity;
import android.decorate.jiajuol.com.pages.views.HeadView;
import android.decorate.jiajuol.com.pages.views.ToastUtil;
import android.decorate.jiajuol.com.util.CacheUtil;
import android.decorate.jiajuol.com.util.Logger;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

/**
 * 设置
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    private View suggestionView;
    private View aboutUsView;
    private View rateView;
    private View clearCacheView;
    private HeadView headView;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SettingsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setStatusBarColor(R.color.color_ed5d36);
        initData();
        initViews();
        bindListeners();
    }

    private void initData() {

    }

    private void initHead(){
        Logger.debug(TAG, "initHead");
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_ed5d36);
        headView.setTitle(getString(R.string.private_setting));

        headView.setLeftBtn(R.mipmap.back_white, new SettingsBackListener(this));
        //隐藏右侧按钮
        headView.setRightOneBtnGone();
        headView.setRightTwoBtnGone();

    }

    private void initViews() {
        initHead();
        suggestionView = findViewById(R.id.rl_suggestion);
        aboutUsView = findViewById(R.id.rl_about_us);
        rateView = findViewById(R.id.rl_rate);
        clearCacheView = findViewById(R.id.rl_clear_cache);
    }

    private void bindListeners() {
        suggestionView.setOnClickListener(this);
        aboutUsView.setOnClickListener(this);
        rateView.setOnClickListener(this);
        clearCacheView.setOnClickListener(this);
    }

    private void openMarket() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.debug(TAG, "no market app found");
        }
    }

    /**
     * Clears through CacheUtil with the application context, then confirms with a toast; the toast
     * follows clearAll directly, so it appears only after clearAll returns without throwing.
     */
    private void clearCache() {
        // 清除所有的缓存
        CacheUtil.clearAll(getApplicationContext());
        ToastUtil.show(getApplicationContext(), getString(R.string.clear_cache_finished));
    }

    /**
     * All four rows share this listener, so the view id picks the action; any id not listed falls
     * to default and is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_suggestion:
                SuggestionActivity.start(this);
                break;

            case R.id.rl_about_us:
                AboutUsActivity.start(this);
                break;

            case R.id.rl_rate:
                openMarket();
                break;

            case R.id.rl_clear_cache:
                clearCache();
                break;

            default:
                break;
        }
    }
}
