/*
 * Builds the "Mine" tab: a header, a profile row with avatar and name, and a set of menu rows.
 * initViews looks up the rows and fills the profile, and initEvents routes every row's click to
 * onClick. onClick dispatches by view id to the feedback, about, calculator, profile, login,
 * share, collection and recommendation screens, to cache clearing, or to the red-packet share.
 * Profile data is read from LoginUtil when the view is built and again on every onResume, so it
 * follows logins and profile edits made in other activities. Visibility changes are reported to
 * AnalyzeAgent as page start and end.
 */
package com.android.lorlaren.commonlib.pages.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.lorlaren.commonlib.BaseFragment;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.UserInfo;
import com.android.lorlaren.commonlib.pages.decorationsubject.OtherCollectionActivity;
import com.android.lorlaren.commonlib.pages.freeapply.DecorationCalculatorActivity;
import com.android.lorlaren.commonlib.pages.mine.login.LoginActivity;
import com.android.lorlaren.commonlib.pages.mine.login.UserInfoActivity;
import com.android.lorlaren.commonlib.pages.mine.settings.AboutUsActivity;
import com.android.lorlaren.commonlib.pages.mine.settings.SuggestionActivity;
import com.android.lorlaren.commonlib.pages.share.ShareActivity;
import com.android.lorlaren.commonlib.pages.views.HeadView;
import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.android.lorlaren.commonlib.util.DataCleanUtil;
import com.android.lorlaren.commonlib.util.LoginUtil;
import com.android.lorlaren.commonlib.util.RunTimeConstant;
import com.android.lorlaren.commonlib.util.UmengEventUtil;
import com.android.lorlaren.commonlib.util.WxShareProgram;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;

public class NewMineFragment extends BaseFragment implements View.OnClickListener {

    private View rl_suggestion;

    private View rl_get_price;

    private View rl_share_app;

    private View rl_about_us;

    private View rl_clear_cache;

    private View rl_user_information;

    private View rl_mine_collect, rl_recommend, rl_red_packet, rl_rate;

    private SimpleDraweeView mine_logo;

    private TextView mine_name;

    private TextView tv_share_app;

    private HeadView mHeadView;

    /**
     * Becoming visible only starts the analytics page. Becoming hidden ends it with the user id,
     * or with null user_id and page_index when logged out.
     */
    @Override
    public void onVisibleToUserChanged(boolean visible, boolean invokeByVisibleToUser) {
        super.onVisibleToUserChanged(visible, invokeByVisibleToUser);
        if (visible) {
            AnalyzeAgent.getInstance().onPageStart();
            return;
        }

        AnalyEventMap eventMap = new AnalyEventMap();
        if (LoginUtil.isUserLogin(mContext)) {
            eventMap.put("user_id", LoginUtil.getUserId(mContext));
        } else {
            eventMap.put("user_id", null);
            eventMap.put("page_index", null);
        }
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventMap);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.fragment_mine_new, container, false);
        return ret;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first, because initEvents sets listeners on the fields it assigns and
        // a null row would throw.
        initViews(view);
        initEvents();
    }

    /**
     * 初始化页面元素
     */
    private void initViews(View view) {
        initHead(view);
        rl_user_information = view.findViewById(R.id.rl_user_information);
        rl_suggestion = view.findViewById(R.id.rl_suggestion);
        rl_about_us = view.findViewById(R.id.rl_about_us);
        rl_clear_cache = view.findViewById(R.id.rl_clear_cache);
        rl_get_price = view.findViewById(R.id.rl_get_price);
        rl_mine_collect = view.findViewById(R.id.rl_mine_collect);
        rl_recommend = view.findViewById(R.id.rl_recommend);
        rl_red_packet = view.findViewById(R.id.rl_red_packet);
        mine_logo = (SimpleDraweeView) view.findViewById(R.id.mine_logo);
        mine_name = (TextView) view.findViewById(R.id.user_name);
        tv_share_app = (TextView) view.findViewById(R.id.tv_share_app);
        rl_share_app = view.findViewById(R.id.rl_share_app);

        // Needs mine_logo and mine_name, so it comes after their lookups.
        initLoginData();

        tv_share_app.setText("分享" + RunTimeConstant.APP_SHOW_NAME);

        // The red-packet row is shown only for builds whose APP_IDENTIFIER contains "ftmd". Its
        // listener is still set in initEvents, but a GONE view receives no taps.
        if (RunTimeConstant.APP_IDENTIFIER.contains("ftmd")) {
            rl_red_packet.setVisibility(View.VISIBLE);
        } else {
            rl_red_packet.setVisibility(View.GONE);
        }
    }

    /**
     * Every row shares this fragment as its listener, so a new row also needs a matching id branch
     * in onClick.
     */
    private void initEvents() {
        rl_user_information.setOnClickListener(this);
        rl_suggestion.setOnClickListener(this);
        rl_about_us.setOnClickListener(this);
        rl_get_price.setOnClickListener(this);
        rl_clear_cache.setOnClickListener(this);
        rl_share_app.setOnClickListener(this);
        rl_mine_collect.setOnClickListener(this);
        rl_recommend.setOnClickListener(this);
        rl_red_packet.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        // On first display onResume follows onViewCreated, so initLoginData runs a second time
        // then; it only rewrites the same avatar and name.
        super.onResume();

        initLoginData();
    }

    /**
     * Header background and title colours come from RunTimeConstant, and the left button and both
     * right buttons are hidden.
     */
    private void initHead(View ret) {
        mHeadView = (HeadView) ret.findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        mHeadView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);
        mHeadView.setTitle("我的");
        mHeadView.setLeftBtnGone();
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
    }

    /**
     * 清除缓存
     */
    private void doClearCache() {
        // Logs the analytics event, clears the application cache through DataCleanUtil, then
        // confirms with a toast; all three calls use the application context.
        UmengEventUtil.onEvent(mContext.getApplicationContext(), "PERSONAL_SETTING_CLEARCACHE");
        DataCleanUtil.cleanApplicationCacheData(mContext.getApplicationContext());
        ToastView.showAutoDismiss(mContext.getApplicationContext(), getString(R.string.clear_cache_finished));
    }

    /**
     * 初始化用户登陆数据，或者用户登陆后从编辑用户信息返回应该更新登陆的用户信息
     */
    private void initLoginData() {
        // A null UserInfo is treated as logged out. The avatar gets an empty Uri and the name
        // shows the login text.
        UserInfo userInfo = LoginUtil.getUserInfo(mContext);
        if (userInfo != null) {
            mine_logo.setDrawingCacheEnabled(true);
            mine_logo.setImageURI(Uri.parse(userInfo.getImgfile()));
            mine_name.setText(userInfo.getNickname());
        } else {
            mine_logo.setImageURI(Uri.parse(""));
            mine_name.setText(getString(R.string.login_text));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_suggestion) {//意见反馈
            AnalyzeAgent.getInstance().onCustomPageAction(getPageId(), "feedback");
            SuggestionActivity.startActivity(mContext);
        } else if (v.getId() == R.id.rl_about_us) {//关于我们

            AnalyzeAgent.getInstance().onCustomPageAction(getPageId(), "aboutus");
            AboutUsActivity.startActivity(mContext);


        } else if (v.getId() == R.id.rl_clear_cache) {//清除缓存
            AnalyzeAgent.getInstance().onCustomPageAction(getPageId(), "clear_cache");
            doClearCache();
        } else if (v.getId() == R.id.rl_get_price) {

            AnalyzeAgent.getInstance().onCustomPageAction(getPageId(), "service");
            //好家装计算器
            DecorationCalculatorActivity.startActivity(mContext);
        } else if (v.getId() == R.id.rl_user_information) {
            // For the profile row, logged-in users go to the profile editor and others go to
            // login.
            if (LoginUtil.isUserLogin(mContext)) {
                UserInfoActivity.startActivity(mContext);
            } else {
                LoginActivity.startActivity(mContext);
            }
        } else if (v.getId() == R.id.rl_share_app) {
            //点击分享按钮
            Intent intent = new Intent(mContext, ShareActivity.class);
            intent.putExtra("share_type", "app");
            startActivity(intent);
        } else if (v.getId() == R.id.rl_mine_collect) {
            //点击收藏
            UserInfo userInfo = LoginUtil.getUserInfo(mContext);
            // The collection page needs the stored UserInfo, not just the login flag, because its
            // id, name and image URLs are passed on. Without it the user is sent to login.
            if (userInfo != null) {
                goToOtherCollectionPage(userInfo);
            } else {
                LoginActivity.startActivity(mContext);
            }
        } else if (v.getId() == R.id.rl_recommend) {
            AdRecommendActivity.startActivity(mContext);
        } else if (v.getId() == R.id.rl_red_packet) {
            // Only reachable in builds where initViews made the red-packet row visible.
            WxShareProgram.doShareMiniProgram(getActivity(), "拆红包", "拆红包", "pages/index", "YOUR_MINI_PROGRAM_ID");
        }

    }

    /**
     * Packs the user's id, nickname and both image URLs into the intent, plus a new_mine_fragment
     * extra whose value equals its key.
     */
    public void goToOtherCollectionPage(UserInfo userInfo) {
        Intent intent = new Intent(mContext, OtherCollectionActivity.class);
        intent.putExtra("useid", userInfo.getId());
        intent.putExtra("username", userInfo.getNickname());
        intent.putExtra("user_url", userInfo.getImgfile());
        intent.putExtra("user_url_L", userInfo.getImgfilefull());
        intent.putExtra("new_mine_fragment", "new_mine_fragment");
        startActivity(intent);
    }

    /**
     * Key for this page in the AnalyzeAgent page-end and custom-action calls.
     */
    @Override
    public String getPageId() {
        return "main_tab_mine";
    }
}
