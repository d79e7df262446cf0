/*
 * Builds the "mine" tab. It binds the row views, shows the logged-in user's avatar and nickname or
 * a login prompt, and routes each row tap through one onClick to its screen or action. Login state
 * is read again on every onResume, so changes made on the login or profile screens appear on
 * return. Visibility changes open and close an analytics page session, and several taps also log a
 * page action. The red-packet row is shown only for some app identifiers.
 */
package com.android.lorlaren.commonlib.pages.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.android.lorlaren.commonlib.util.DataCleanUtil;
import com.android.lorlaren.commonlib.util.LoginUtil;
import com.android.lorlaren.commonlib.util.RunTimeConstant;
import com.android.lorlaren.commonlib.util.UmengEventUtil;
import com.android.lorlaren.commonlib.util.WxShareProgram;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;

/**
 * Description：我的Fragment
 */
public class GalleryMineFragment extends BaseFragment implements View.OnClickListener{

    private View rl_rate;
    private View rl_suggestion;
    private View rl_about_us;
    private View rl_clear_cache;
    private View rl_user_information;
    private View rl_get_price;
    private View rl_share_app;
    private View rl_mine_collect;
    private View rl_recommend;
    private View rl_red_packet;//分享红包
    private SimpleDraweeView mine_logo;
    private TextView mine_name;
    private TextView tv_share_app;
    private View ivEdit;//个人信息编辑图片

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        if (isVisibleToUser) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            //埋点
            AnalyEventMap eventData = new AnalyEventMap();
            if(LoginUtil.isUserLogin(mContext)){
                eventData.put("user_id", LoginUtil.getUserId(mContext));
            }else{
                eventData.put("user_id", null);
                eventData.put("page_index", null);
            }
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
        }
    }

    @Override
    public String getPageId() {
        return "main_tab_mine";
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; only the feedback, about, clear-cache and service rows log a page
        // action before acting.
        int id = view.getId();
        if (id == R.id.rl_suggestion) {
            AnalyzeAgent.getInstance().onCustomPageAction(getPageId(),"feedback");
            SuggestionActivity.startActivity(mContext);
        } else if (id == R.id.rl_about_us) {
            AnalyzeAgent.getInstance().onCustomPageAction(getPageId(),"aboutus");
            AboutUsActivity.startActivity(mContext);
        } else if (id == R.id.rl_clear_cache) {
            AnalyzeAgent.getInstance().onCustomPageAction(getPageId(),"clear_cache");
            doClearCache();
        } else if (id == R.id.rl_get_price) {
            AnalyzeAgent.getInstance().onCustomPageAction(getPageId(),"service");
            DecorationCalculatorActivity.startActivity(mContext);
        } else if (id == R.id.rl_user_information) {
            // The profile row goes to the profile screen when logged in and to the login screen
            // otherwise.
            if(LoginUtil.isUserLogin(mContext)){
                UserInfoActivity.startActivity(mContext);
            }else{
                LoginActivity.startActivity(mContext);
            }
        } else if (id == R.id.rl_share_app) {//分享查看app
            Intent intent = new Intent(mContext,ShareActivity.class);
            intent.putExtra("share_type","app");
            startActivity(intent);
        } else if (id == R.id.rl_mine_collect) {//我的收藏
            // Here login is judged by whether stored user info exists, rather than by isUserLogin.
            UserInfo info = LoginUtil.getUserInfo(mContext);
            if (info != null) {
                goToOtherCollectionPage(info);
            } else {
                LoginActivity.startActivity(mContext);
            }
        } else if (id == R.id.rl_recommend) {//精品推荐
            AdRecommendActivity.startActivity(mContext);
        } else if (id == R.id.rl_red_packet) {//分享红包
            // Passes the activity and fixed strings to WxShareProgram.doShareMiniProgram; the row
            // is visible only for identifiers containing "ftmd".
            WxShareProgram.doShareMiniProgram(getActivity(),"拆红包","拆红包","pages/index","gh_000000000000");
        }
    }

    /**
     * Passes the user's id, nickname and both image fields under these keys, plus a marker extra
     * naming this fragment.
     */
    public void goToOtherCollectionPage(UserInfo userInfo){
        Intent intent = new Intent(mContext, OtherCollectionActivity.class);
        intent.putExtra("useid", userInfo.getId());
        intent.putExtra("username", userInfo.getNickname());
        intent.putExtra("user_url", userInfo.getImgfile());
        intent.putExtra("user_url_L", userInfo.getImgfilefull());
        intent.putExtra("new_mine_fragment", "new_mine_fragment");
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_gallery_mine_new, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first, because initEvents attaches listeners to the views it looks
        // up.
        initViews(view);
        initEvents();
    }

    private void initViews(View container) {
        rl_user_information = container.findViewById(R.id.rl_user_information);
        rl_suggestion = container.findViewById(R.id.rl_suggestion);
        rl_about_us = container.findViewById(R.id.rl_about_us);
        rl_clear_cache = container.findViewById(R.id.rl_clear_cache);
        rl_get_price = container.findViewById(R.id.rl_get_price);
        rl_mine_collect=container.findViewById(R.id.rl_mine_collect);
        rl_recommend=container.findViewById(R.id.rl_recommend);
        rl_red_packet=container.findViewById(R.id.rl_red_packet);
        mine_logo = (SimpleDraweeView) container.findViewById(R.id.mine_logo);
        mine_name = (TextView) container.findViewById(R.id.user_name);
        tv_share_app= (TextView) container.findViewById(R.id.tv_share_app);
        rl_share_app= container.findViewById(R.id.rl_share_app);
        ivEdit = container.findViewById(R.id.iv_edit);
        // Called after all the lookups because it writes to the avatar, name and edit views.
        initLoginData();
        // The row label is "分享" followed by the app's display name from RunTimeConstant.
        tv_share_app.setText("分享"+RunTimeConstant.APP_SHOW_NAME);
        String APP_IDENTIFIER = RunTimeConstant.APP_IDENTIFIER;
        //只有标识含 ftmd 的应用显示小程序红包入口
        if(APP_IDENTIFIER.contains("ftmd")){
            rl_red_packet.setVisibility(View.VISIBLE);
        }else{
            rl_red_packet.setVisibility(View.GONE);
        }
    }

    /**
     * One shared listener serves all nine rows, and onClick tells them apart by id.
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
        super.onResume();
        // Refreshes the header each time the tab resumes, picking up a login or profile edit made
        // elsewhere.
        initLoginData();
    }

    /**
     * The toast is shown after the clean call returns.
     */
    private void doClearCache() {
        UmengEventUtil.onEvent(mContext.getApplicationContext(), "PERSONAL_SETTING_CLEARCACHE");
        DataCleanUtil.cleanApplicationCacheData(mContext.getApplicationContext());
        ToastView.showAutoDismiss(mContext.getApplicationContext(), getString(R.string.clear_cache_finished));
    }

    private void initLoginData() {
        // Null user info means logged out: the avatar is reset, the name shows the login_text
        // string and the edit icon is hidden.
        UserInfo userInfo = LoginUtil.getUserInfo(mContext);
        if (userInfo != null) {
            mine_logo.setDrawingCacheEnabled(true);
            // The avatar URI comes from getImgfile, not from the getImgfilefull value passed to
            // the collection screen.
            mine_logo.setImageURI(Uri.parse(userInfo.getImgfile()));
            mine_name.setText(userInfo.getNickname());
            ivEdit.setVisibility(View.VISIBLE);
        } else {
            mine_logo.setImageURI(Uri.parse(""));
            mine_name.setText(getString(R.string.login_text));
            ivEdit.setVisibility(View.GONE);
        }
    }
}
