/*
 * Shows a paged list of recommended ads in a RecyclerView, with pull-to-refresh from the top.
 * onViewCreated builds the shared params map, wires the views and loads page 1.
 * fetchDecorationCases then advances or resets the "page" entry in params, calls the gallery
 * service, and rolls "page" back if the request fails or returns a non-success code. Tapping an
 * item opens either a native route or a web page, reports the click to the server and logs an
 * analytics event. Page-view analytics open and close around visibility changes, refreshes and
 * page loads, carrying the current page index in eventData.
 */
package com.android.lorlaren.commonlib.pages.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.lorlaren.commonlib.BaseFragment;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.dtos.Photo;
import com.android.lorlaren.commonlib.biz.newBiz.DecorationCaseBiz;
import com.android.lorlaren.commonlib.biz.newBiz.GalleryBiz;
import com.android.lorlaren.commonlib.pages.adapter.AdRecommendAdapter;
import com.android.lorlaren.commonlib.pages.decorationsubject.InsertAdWebViewActivity;
import com.android.lorlaren.commonlib.pages.decorationsubject.LikeUserFragment;
import com.android.lorlaren.commonlib.pages.push.ModularJumpUtil;
import com.android.lorlaren.commonlib.pages.views.EmptyView;
import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.android.lorlaren.commonlib.util.JLog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;

/**
 * Description：广告精品推荐fragment
 */
public class AdRecommendFragment extends BaseFragment {
    private SwipyRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recyclerView;
    private AdRecommendAdapter adAdapter;
    private EmptyView emptyView;
    /**
     * Request parameters reused across fetches. "page" holds the last loaded page as a string.
     */
    private Map<String, String> params;

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        // Visibility brackets the analytics page session: it starts when the fragment is shown and
        // ends with eventData, which holds page_index, when it is hidden.
        if (isVisibleToUser) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
        }
    }

    @Override
    public String getPageId() {
        return "page_ad_recommend";
    }

    private static final String TAG = LikeUserFragment.class.getSimpleName();
    /**
     * Reused across events; fetchDecorationCases keeps its page_index in step with the "page"
     * entry in params.
     */
    private AnalyEventMap eventData = new AnalyEventMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_like_user_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: fetchDecorationCases reads params and uses the refresh layout and
        // adapter, so both must be set up before it runs.
        initParams();
        initViews(view);
        fetchDecorationCases(17);
    }

    private void initViews(View contentView) {
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view_user_list);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);

        mSwipeRefreshLayout = (SwipyRefreshLayout) contentView.findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_D2451F, R.color.color_D2451F);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A pull-to-refresh closes the current analytics page session and opens a new one
                // before reloading page 1.
                AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
                AnalyzeAgent.getInstance().onPageStart();
                fetchDecorationCases(17);
            }
        });
        // Only pulling down from the top triggers a refresh.
        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);

        adAdapter = new AdRecommendAdapter();
        recyclerView.setAdapter(adAdapter);

        adAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Photo photo = adAdapter.getData().get(position);
                String url = "";
                //广告跳转
                if(!TextUtils.isEmpty(photo.getNative_page())){
                    url = photo.getNative_page();
                    ModularJumpUtil.modularJump(mContext, url);
                }else if(!TextUtils.isEmpty(photo.getClickurl())){
                    url = photo.getClickurl();
                    Intent intent = new Intent(mContext, InsertAdWebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", photo.getName());
                    mContext.startActivity(intent);
                }
                sendRecordFlowAd(photo.getAd_id(), "2");//告诉服务器点击了广告
                //埋点
                AnalyEventMap eventMap = new AnalyEventMap();
                eventMap.put("id",photo.getAd_id());
                eventMap.put("title",photo.getName());
                eventMap.put("type",photo.getIs_ad());
                eventMap.put("url",url);
                // The logged url is whichever target was used, or empty when neither was set.
                AnalyzeAgent.getInstance().onCustomEvent("__sys_ui_click_advertisement", getPageId(), eventMap);
            }
        });

        emptyView = new EmptyView(getActivity());
        // The adapter shows this while its data is empty; the fetch callbacks change its title to
        // a no-data or error message.
        adAdapter.setEmptyView(emptyView);
    }

    private void initParams() {
        params = new HashMap<>();
        params.put("action", "get_recommend_ad_list");
        params.put("page", "1");
        // Page size is fixed at 24, and page starts at "1" to match the initial refresh.
        params.put("page_size", "24");
        //埋点数据
        eventData.put("page_index", "1");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    // action 为 17 时刷新第一页，否则加载下一页
    private void fetchDecorationCases(final int action) {
        // Refresh always restarts at page "1" and shows the spinner. Both branches copy params
        // "page" into page_index.
        final String previousPage = params.get("page");
        // A refresh from page "3" sets "1"; if the call fails, the error paths restore "3" from
        // previousPage, so the next page load continues from there.
        if (action == 17) {
            mSwipeRefreshLayout.setRefreshing(true);
            params.put("page", "1");
            eventData.put("page_index", params.get("page"));
        } else {
            int pageNum = 1;
            try {
                // The next page is derived from the last one loaded, so "3" gives 4. If parsing
                // fails, it falls back to 1.
                pageNum = Integer.parseInt(params.get("page")) + 1;
            } catch (Exception e) {
                JLog.e(TAG,e.toString());
            }
            // Ends the analytics session while eventData still holds the old page index, before
            // the index is advanced below.
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
            params.put("page", Integer.toString(pageNum));
            eventData.put("page_index", params.get("page"));
        }
        GalleryBiz galleryBiz = new GalleryBiz(mContext.getApplicationContext());
        // Under the RxJava Observer contract the call ends with either onCompleted or onError, so
        // the spinner and load-more state are reset on both paths.
        galleryBiz.getRecommendAdList(params, new Observer<BaseResponse<List<Photo>>>() {
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
                adAdapter.loadMoreComplete();
            }

            @Override
            public void onError(Throwable e) {
                try {
                    // Rolls the page back so a retry requests the same page: a failed load of "4"
                    // leaves "3", and the next load asks for "4" again.
                    params.put("page", previousPage);
                    mSwipeRefreshLayout.setRefreshing(false);
                    adAdapter.loadMoreFail();
                    // Only an empty list switches the empty view to the network-failure text;
                    // existing items stay visible.
                    if (adAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewTitle(getResources().getString(R.string.network_connect_failed));
                        emptyView.setEmptyViewSubTitle(getResources().getString(R.string.network_connect_failed_tip));
                    }
                    ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
                } catch (Exception ex) {
                    JLog.e("onError", ex.toString());
                }
            }

            @Override
            public void onNext(BaseResponse<List<Photo>> listBaseResponse) {
                // "1000" is the success code; any other code is treated as a failure and rolls the
                // page back.
                if ("1000".equals(listBaseResponse.getCode())) {
                    List<Photo> cases = listBaseResponse.getData();
                    // Null data leaves the adapter unchanged but still counts as a successful
                    // page.
                    if (cases != null) {
                        if (action == 17) {
                            // A refresh replaces the list and scrolls to the top; other actions
                            // append to it.
                            adAdapter.setNewData(cases);
                            recyclerView.smoothScrollToPosition(0);//回到顶部
                        } else {
                            adAdapter.addData(cases);
                        }
                    }
                    adAdapter.loadMoreComplete();
                    // Checked after merging, so the no-data text appears only when the list is
                    // still empty.
                    if (adAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewTitle(getResources().getString(R.string.filter_no_data));
                        emptyView.setEmptyViewSubTitleGone();
                    }
                } else {
                    params.put("page", previousPage);
                    // With nothing displayed, the server's description goes into the empty view;
                    // otherwise it is shown as a toast.
                    if (adAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewTitle(listBaseResponse.getDescription());
                        emptyView.setEmptyViewSubTitleGone();
                    } else {
                        ToastView.showAutoDismiss(getContext(), listBaseResponse.getDescription());
                    }
                }
            }
        });
    }

    //记录广告被点击数
    private void sendRecordFlowAd(String adId, String event) {
        // A local map that shadows the params field, so the list request parameters are left
        // untouched.
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "record_flow_ad");
        params.put("ad_id", adId);
        params.put("event", event);
        // Fire-and-forget: completion and errors are ignored, and onNext takes no action for any
        // code.
        new DecorationCaseBiz(mContext.getApplicationContext()).sendRecordFlowAd(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if ("1000".equals(baseResponse.getCode())) {}
            }
        });
    }
}
