/*
 * Base fragment that offers an optional error or empty-state overlay and turns visibility changes
 * into analytics page events. The constructor creates a FragmentUserVisibleController bound to
 * this fragment. onActivityCreated, onResume, onPause and setUserVisibleHint forward to that
 * controller. onVisibleToUserChanged emits MobclickAgent page start or end for a non-empty
 * getPageId(). Subclasses must call initErrorPage with their inflated view before showErrorPage,
 * setErrorText or reloadErrorPage, because those use the views it looks up.
 */
package com.android.lorlaren.commonlib;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.lorlaren.commonlib.pages.views.swipe.OnRefreshListener;
import com.android.lorlaren.commonlib.pages.views.swipe.SwipeToLoadLayout;
import com.umeng.analytics.MobclickAgent;

public class BaseFragment extends Fragment implements FragmentUserVisibleController.UserVisibleCallback {

    /**
     * Null until an onAttach variant passes the host through onAttachToContext.
     */
    protected Context mContext;
    /**
     * Null until initErrorPage runs; visibility changes check it for null, but the text views are
     * used without a check.
     */
    protected SwipeToLoadLayout errorPage;
    protected TextView tv_network_connect_failed;
    protected TextView tv_net_failed_tips;
    private ImageView iv_error_pic;

    private FragmentUserVisibleController userVisibleController;

    public BaseFragment() {
        // Built in the constructor so it exists before any lifecycle callback forwards to it; this
        // fragment is passed both as the fragment and as the callback.
        userVisibleController = new FragmentUserVisibleController(this, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * error_page must be a SwipeToLoadLayout or the cast throws ClassCastException, and a missing
     * error_page fails at setOnRefreshListener with NullPointerException.
     */
    protected void initErrorPage(View contentView) {
        errorPage = (SwipeToLoadLayout) contentView.findViewById(R.id.error_page);
        tv_network_connect_failed = (TextView) contentView.findViewById(R.id.tv_network_connect_failed);
        tv_net_failed_tips = (TextView) contentView.findViewById(R.id.tv_net_failed_tips);
        iv_error_pic = (ImageView) contentView.findViewById(R.id.iv_error_pic);
        errorPage.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh on the overlay lands here, so an override of reloadErrorPage
                // controls what a retry does.
                reloadErrorPage();

            }
        });
    }

    /**
     * Ends the refresh spinner and hides the overlay; a subclass override that reloads content can
     * call super to clear this state.
     */
    protected void reloadErrorPage() {
        errorPage.setRefreshing(false);
        errorPage.setVisibility(View.GONE);
    }

    protected void showErrorPage(int errorType) {
        // getString needs an attached fragment and throws IllegalStateException otherwise, so a
        // detached fragment does nothing here.
        if (isAdded()) {
            // 0 is network failure using string resources, 1 is no results, 2 is a login prompt
            // with the picture shown; any other value keeps the current texts and picture but
            // still shows the overlay.
            if (errorType == 0) {
                iv_error_pic.setVisibility(View.GONE);
                tv_network_connect_failed.setText(getString(R.string.network_connect_failed));
                tv_net_failed_tips.setText(getString(R.string.network_connect_failed_tip));
            } else if (errorType == 1) {
                iv_error_pic.setVisibility(View.GONE);
                tv_network_connect_failed.setText("抱歉，未找到相应结果");
                tv_net_failed_tips.setText("请更改筛选条件");
            } else if (errorType == 2) {
                iv_error_pic.setVisibility(View.VISIBLE);
                tv_network_connect_failed.setText("登录之后享有更多功能");
                tv_net_failed_tips.setText("");
            }

            if (errorPage != null) {
                errorPage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Unlike showErrorPage, this has no isAdded check and leaves the picture's visibility
     * unchanged.
     */
    public void setErrorText(String failedText, String failedTips) {
        tv_network_connect_failed.setText(failedText);
        tv_net_failed_tips.setText(failedTips);
        if (errorPage != null) {
            errorPage.setVisibility(View.VISIBLE);
        }
    }

    protected void hideErrorPage() {
        if (errorPage != null) {
            errorPage.setVisibility(View.GONE);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        userVisibleController.activityCreated();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * onAttach(Context) exists from API 23; the Activity variant below forwards only on older
     * platforms, so the context is kept once on either path.
     */
    @TargetApi(23)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachToContext(context);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < 23) {
            onAttachToContext(activity);
        }
    }

    /**
     * Shared by both onAttach variants to keep the host context.
     */
    protected void onAttachToContext(Context context) {
        this.mContext = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        userVisibleController.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        userVisibleController.pause();
    }


    /**
     * Calls Fragment's own handling first, then lets the controller track the new hint.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisibleController.setUserVisibleHint(isVisibleToUser);
    }

    // --------------------------------------------------------------------------------
    // public methods for child class
    // --------------------------------------------------------------------------------

    public void setWaitingShowToUser(boolean waitingShowToUser) {
        // The waiting flag lives in the controller; this class holds no copy of it.
        userVisibleController.setWaitingShowToUser(waitingShowToUser);
    }

    public boolean isWaitingShowToUser() {
        return userVisibleController.isWaitingShowToUser();
    }

    /**
     * @return true if this fragment currently visible to user, otherwise false.
     */
    public boolean isVisibleToUser() {
        return userVisibleController.isVisibleToUser();
    }

    /**
     * call setUserVisibleHint(boolean) in super class
     */
    public void callSuperSetUserVisibleHint(boolean isVisibleToUser) {
        // Calls Fragment.setUserVisibleHint directly, bypassing this class's override, so the
        // controller is not told about the change.
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Called when the fragment's visibility to the user changes; reports page start/end to analytics.
     */
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean isFirstVisible) {
        // The default getPageId returns null, so a fragment that does not override it reports no
        // page events; isFirstVisible is not consulted.
        if (TextUtils.isEmpty(getPageId())) {
            return;
        }
        if(isVisibleToUser){
            MobclickAgent.onPageStart(getPageId()); //统计页面
        }else{
            MobclickAgent.onPageEnd(getPageId());
        }
    }

    /**
     * Override to supply the analytics page name used by onVisibleToUserChanged.
     */
    public String getPageId() {
        return null;
    }

    /**
     * Returns null unless overridden.
     */
    public String getPageIdForTouchDown() {
        return null;
    }

}
