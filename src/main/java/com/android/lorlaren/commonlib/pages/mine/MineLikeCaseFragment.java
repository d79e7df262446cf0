/*
 * Lists the signed-in user's liked decoration cases in a RecyclerView under a pull-to-refresh
 * layout that works only from the top. Every load goes through fetchDecorationCases, reached from
 * initViews, pull-to-refresh, load-more, the error-page reload and RefreshEvent. When the user is
 * signed out it shows a login prompt without making a request; otherwise it asks MineBiz and
 * replaces the whole adapter list with the result. One empty view serves the signed-out,
 * network-failure and no-likes states by changing its texts. While the view exists,
 * AddFavNumCaseEvent adjusts the shown favourite counts in place.
 */
package com.android.lorlaren.commonlib.pages.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.lorlaren.commonlib.BaseFragment;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.dtos.DecorationCase;
import com.android.lorlaren.commonlib.biz.newBiz.MineBiz;
import com.android.lorlaren.commonlib.callbacks.AddFavNumCaseEvent;
import com.android.lorlaren.commonlib.callbacks.RefreshEvent;
import com.android.lorlaren.commonlib.pages.adapter.MineLikeSubjectListAdapter;
import com.android.lorlaren.commonlib.pages.views.EmptyView;
import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.LoginUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

/**
 * 我喜欢的案例
 */
public class MineLikeCaseFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipyRefreshLayout.OnRefreshListener{
    private static final String TAG = "MineLikeCaseFragment";
    private RecyclerView listview;
    private SwipyRefreshLayout mSwipeRefreshLayout;
    private EmptyView emptyView;
    private MineLikeSubjectListAdapter adapter;


    private int mTouchSlop;// 用户滑动的最小距离
    private int direction; // 刷新的方向
    private boolean isRefreshing; // 是否是刷新
    private float mFirstY;// 第一次Y坐标
    private float mCurrentY;// 当前Y坐标

    /**
     * Reports page start when the page is shown and page end when it is hidden; the end event
     * carries the user id when signed in, and sends both user_id and page_index as null when
     * signed out.
     */
    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeForResume) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeForResume);
        if(isVisibleToUser){
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyEventMap parameters = new AnalyEventMap();
            if (LoginUtil.isUserLogin(mContext)) {
                parameters.put("user_id", LoginUtil.getUserId(mContext));
            } else {
                parameters.put("user_id",  null);
                parameters.put("page_index", null);
            }
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), parameters);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mine_like_case, container, false);
        // Registered here and unregistered in onDestroyView, so refresh and favourite events are
        // handled only while the list views exist.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public String getPageId() {
        return "mine_case_list";
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        listview = (RecyclerView) view.findViewById(R.id.listview_cases);
        listview.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        listview.setLayoutManager(linearLayoutManager);
        mSwipeRefreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_D2451F,
                R.color.color_D2451F);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Only the top edge triggers a refresh; reaching the bottom is handled by the adapter's
        // load-more callback instead.
        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
        adapter = new MineLikeSubjectListAdapter();
        adapter.setPreLoadNumber(3);
        listview.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, listview);
        // Created before the first fetch because every branch of fetchDecorationCases may write
        // texts into it.
        emptyView = new EmptyView(getContext());
        adapter.setEmptyView(emptyView);
        fetchDecorationCases(17);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onMessageEvent(RefreshEvent event) {
        fetchDecorationCases(17);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    // 获取我喜欢的案例
    private void fetchDecorationCases(int page_size) {
        // Signed-out users get no request: the spinner and the load-more footer are stopped and
        // the empty view shows the login prompt.
        if(!LoginUtil.isUserLogin(getContext())) { //进行登录的判断
            mSwipeRefreshLayout.setRefreshing(false);
            adapter.loadMoreFail();
            emptyView.setEmptyViewTitle("登录之后享有更多功能");
            emptyView.setEmptyViewImageResource(R.drawable.unlogin);
            return;
        }
        new MineBiz(getActivity()).getMineLikeCase(new Observer<BaseResponse<List<DecorationCase>>>() {
            @Override
            public void onCompleted() {
                // Runs only after a stream without error; since each response replaces the whole
                // list, load-more is ended and disabled after every such load.
                mSwipeRefreshLayout.setRefreshing(false);
                adapter.loadMoreEnd();
                adapter.setEnableLoadMore(false);
            }

            @Override
            public void onError(Throwable e) {
                // The UI updates sit inside try/catch, so an exception here, such as the one
                // getResources() throws once the fragment is detached, is logged rather than
                // thrown out of the observer.
                try {
                    mSwipeRefreshLayout.setRefreshing(false);
                    adapter.loadMoreFail();
                    // The empty view texts matter only when nothing is listed; with items already
                    // shown, only the toast reports the failure.
                    if (adapter.getData().size() == 0) {
                        if(LoginUtil.isUserLogin(getContext())){
                            emptyView.setEmptyViewTitle(getResources().getString(R.string.network_connect_failed));
                            emptyView.setEmptyViewSubTitle(getResources().getString(R.string.network_connect_failed_tip));
                        } else {
                            emptyView.setEmptyViewTitle("登录之后享有更多功能");
                            emptyView.setEmptyViewImageResource(R.drawable.unlogin);
                        }

                    }
                    ToastView.showNetWorkExceptionAutoDissmiss(getContext().getApplicationContext(), e);
                } catch (Exception e2) {
                    JLog.e("onError", e2.toString());
                }
            }

            @Override
            public void onNext(BaseResponse<List<DecorationCase>> rspLogin) {
                // Success is the string code "1000"; any other code is a server-side failure, and
                // its description is shown to the user.
                if ("1000".equals(rspLogin.getCode())) {
                    List<DecorationCase> rapCaseStyles = rspLogin.getData();
                    // Any result, even an empty or null one, replaces the whole list.
                    if (rapCaseStyles != null && rapCaseStyles.size() > 0) {
                        adapter.setNewData(rapCaseStyles);
                    } else {
                        adapter.setNewData(rapCaseStyles);
                    }
                    // For example, a null or empty result clears the list and switches the empty
                    // view to the no-liked-cases texts.
                    if (adapter.getData().size() == 0) {
                        emptyView.setEmptyViewTitle(getString(R.string.no_like_case_title));
                        emptyView.setEmptyViewSubTitle(getString(R.string.no_like_case_subtitle));
                    }
                } else {
                    // With nothing listed, the server message goes into the empty view, or the
                    // login prompt if the user has signed out meanwhile; with items listed, it is
                    // toasted and the list stays.
                    if (adapter.getData().size() == 0) {
                        if(LoginUtil.isUserLogin(getContext())){
                            emptyView.setEmptyViewTitle(rspLogin.getDescription());
                        } else {
                            emptyView.setEmptyViewTitle("登录之后享有更多功能");
                            emptyView.setEmptyViewImageResource(R.drawable.unlogin);
                        }

                    } else {
                        ToastView.showAutoDismiss(getContext(), rspLogin.getDescription());
                    }
                }
            }
        });
    }

    /**
     * 重新加载数据
     */
    @Override
    protected void reloadErrorPage() {
        super.reloadErrorPage();
        // Retrying from the error page runs the same path as pulling down from the top.
        onRefresh(SwipyRefreshLayoutDirection.TOP);
    }
    @Override
    public void onLoadMoreRequested() {
        // Load-more goes through the same fetch as refresh, so its result also replaces the list
        // rather than appending.
        fetchDecorationCases(34);
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
        fetchDecorationCases(17);
    }

    @Subscribe
    public void onAddFavEvent(AddFavNumCaseEvent event) {
        // Every item whose subject id matches is updated, not just the first. Counts are parsed
        // with Integer.parseInt, so a non-numeric count throws NumberFormatException. For example,
        // "5" with status 1 becomes "6", "0" with status -1 stays "0", and any other status writes
        // the number back unchanged.
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (event.message.equals(adapter.getData().get(i).getSubject_id())) {
                int fav = Integer.parseInt(adapter.getData().get(i).getSubject_fav_nums());
                if (event.status == 1) {
                    fav = fav + 1;
                } else if (event.status == -1) {
                    fav = Math.max(0, fav - 1);
                }
                adapter.getData().get(i).setSubject_fav_nums(String.valueOf(fav));
            }
        }
        // Redraws the whole list once after the loop, even when no item matched.
        adapter.notifyDataSetChanged();
    }

    /**
     * MineFragment calls this with true when its app bar expands and false when it collapses;
     * calls made before initViews has set the layout are ignored.
     */
    public void setRefreshEnabled(boolean value) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(value);
        }
    }
}
