/*
 * Shows a paged list of the users linked to one subject, whose id comes from the "subjectId"
 * argument, and opens a user's collection screen when a row is tapped. onViewCreated builds the
 * shared request map, then the views, then the host activity's header, and then asks for the first
 * page. fetchDecorationCases is the only loader. Code 17 resets to page 1 and replaces the list.
 * Code 34 moves the page forward in the shared params map and appends the results, and it puts the
 * old page back if the request fails. Analytics page start and end calls surround each visible
 * period, refresh and page turn, and eventData carries the subject id and the current page index.
 */
package com.android.lorlaren.commonlib.pages.decorationsubject;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.lorlaren.commonlib.BaseFragment;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.BaseListResponseData;
import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.dtos.LikeUserList;
import com.android.lorlaren.commonlib.biz.newBiz.DecorationCaseBiz;
import com.android.lorlaren.commonlib.pages.adapter.LikeUserAdapter;
import com.android.lorlaren.commonlib.pages.views.EmptyView;
import com.android.lorlaren.commonlib.pages.views.HeadView;
import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.RunTimeConstant;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;

public class LikeUserFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private SwipyRefreshLayout mSwipeRefreshLayout;
    private LikeUserAdapter adapter;
    private EmptyView emptyView;

    private static final String TAG = "LikeUserFragment";
    /**
     * Request parameters shared by every fetch; its "page" entry is the current page and is
     * changed in place by each load.
     */
    private Map<String, String> params;
    private String mID;

    private HeadView headView;

    /**
     * Analytics payload reused for each page-end event; its "page_index" tracks the page most
     * recently requested.
     */
    private AnalyEventMap eventData = new AnalyEventMap();

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean firstVisibleToUser) {
        super.onVisibleToUserChanged(isVisibleToUser, firstVisibleToUser);
        // Becoming visible starts the analytics page timer; hiding ends it with the current id and
        // page index.
        if (isVisibleToUser) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
        }
    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        if (getActivity() != null) {
            // The host must be a LikeUserActivity, because the header view is taken from it rather
            // than from this fragment's layout.
            LikeUserActivity iActivity = (LikeUserActivity) getActivity();
            headView = iActivity.getHead();
            headView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
            headView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);
            headView.setTitle("收藏的人");
            int leftIcon = R.drawable.back_white;
            // These two app-name builds use the gray back icon; all others keep the white one.
            if (RunTimeConstant.APP_NAME.equals("zxtk") || RunTimeConstant.APP_NAME.equals("zxsj")) {
                leftIcon = R.drawable.back_gray;
            }
            headView.setLeftBtn(leftIcon, new HeadView.OnButtonClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_like_user_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            mID = getArguments().getString("subjectId");
        }
        // The order matters: the fetch below reads params and uses the refresh layout and adapter,
        // so both must exist before it runs.
        initParams();
        initViews(view);
        initHead();
        fetchDecorationCases(17);
    }


    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_user_list);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);

        mSwipeRefreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_D2451F, R.color.color_D2451F);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A pull-to-refresh closes the current analytics page and opens a new one before
                // reloading from page 1.
                AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
                AnalyzeAgent.getInstance().onPageStart();
                fetchDecorationCases(17);
            }
        });
        // Only a pull from the top refreshes; reaching the bottom goes through the adapter's
        // load-more listener instead.
        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);

        adapter = new LikeUserAdapter();
        // Asks for the next page once the list is scrolled to within 2 items of its end.
        adapter.setPreLoadNumber(2);
        recyclerView.setAdapter(adapter);

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                fetchDecorationCases(34);
            }
        }, recyclerView);


        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, final View view, int i) {
                // The position indexes straight into the adapter's data list, which this fragment
                // fills through setNewData and addData.
                LikeUserList user = adapter.getData().get(i);
                Intent intent = new Intent(getActivity(), OtherCollectionActivity.class);
                // These extra keys must match the ones OtherCollectionActivity reads in onCreate.
                intent.putExtra("useid", user.getUser_base_id());
                intent.putExtra("username", user.getUser_nickname());
                intent.putExtra("user_url", user.getUser_imgfile());
                intent.putExtra("user_url_L", user.getUser_imgfile_l());
                startActivity(intent);
            }
        });
        // Shown whenever the adapter has no rows; fetch results later rewrite its title and
        // subtitle.
        emptyView = new EmptyView(getActivity());
        adapter.setEmptyView(emptyView);
    }


    private void initParams() {
        params = new HashMap<>();
        params.put("action", "get_subject_user_list");
        params.put("page", "1");
        // Each request asks for 24 users; subject_id stays null if the fragment got no arguments.
        params.put("page_size", "24");
        params.put("subject_id", mID);
        eventData.put("id", mID);
        eventData.put("page_index", "1");
    }


    @Override
    public String getPageId() {
        return "details_case_user_list";
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    // action: 17 refreshes from the first page, 34 loads the next page
    private void fetchDecorationCases(final int action) {
        // Saved before the page changes so that a failed load-more can restore it.
        final String previousPage = params.get("page");
        int index = 1;
        if (action == 17) {
            mSwipeRefreshLayout.setRefreshing(true);
            params.put("page", "1");// default
            eventData.put("page_index", params.get("page"));
        } else {
            // For example, page "3" becomes index 4; if parsing fails, index stays 1 and the page
            // is reset to 1.
            try {
                int page = Integer.parseInt(params.get("page"));
                page++;
                index = page;
            } catch (Exception e) {
                JLog.e(TAG, e.toString());
            }
            // The page being left is reported before page_index is moved to the new page.
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
            params.put("page", Integer.toString(index));
            eventData.put("page_index", params.get("page"));
        }

        DecorationCaseBiz biz = new DecorationCaseBiz(mContext.getApplicationContext());
        biz.getSubjectUserList(params, new Observer<BaseResponse<BaseListResponseData<LikeUserList>>>() {
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
                adapter.loadMoreComplete();
            }

            @Override
            public void onError(Throwable e) {
                try {
                    // Only load-more rolls back. For example, a page moved from 3 to 4 goes back
                    // to 3, so the next scroll asks for page 4 again.
                    if (action == 34) {
                        params.put("page", previousPage);
                        eventData.put("page_index", previousPage);
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                    adapter.loadMoreFail();
                    // With nothing on screen, the empty view shows the network-failure text; the
                    // toast appears either way.
                    if (adapter.getData().size() == 0) {
                        emptyView.setEmptyViewTitle(getResources().getString(R.string.network_connect_failed));
                        emptyView.setEmptyViewSubTitle(getResources().getString(R.string.network_connect_failed_tip));
                    }
                    ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
                } catch (Exception e1) {
                    JLog.e("onError", e1.toString());
                }

            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<LikeUserList>> response) {
                // Only code "1000" is handled as data; any other code shows the response
                // description instead.
                if ("1000".equals(response.getCode())) {
                    final List<LikeUserList> mUsers = response.getData().getList();
                    if (action == 34) {
                        // Loading ends once the adapter already holds at least the server's total.
                        // For example, 48 rows with a count of 48 stops here, as does an empty
                        // page. The return skips loadMoreComplete and the empty-view check.
                        if (adapter.getData().size() >= response.getData().getCount()) {
                            ToastView.showAutoDismiss(mContext.getApplicationContext(), mContext.getString(R.string.no_more_data));
                            adapter.loadMoreEnd();
                            adapter.setEnableLoadMore(false);
                            return;
                        } else if (mUsers != null && mUsers.size() == 0) {
                            ToastView.showAutoDismiss(mContext.getApplicationContext(), mContext.getString(R.string.no_more_data));
                            adapter.loadMoreEnd();
                            adapter.setEnableLoadMore(false);
                            return;
                        }
                    }
                    // A refresh that returns no users clears the list.
                    if (action == 17 && (mUsers == null || mUsers.size() == 0)) {
                        adapter.setNewData(mUsers);
                    }
                    if (mUsers != null && mUsers.size() > 0) {
                        if (action == 17) {
                            // A non-empty refresh replaces every row and scrolls back to the top;
                            // load-more appends instead.
                            adapter.setNewData(mUsers);
                            recyclerView.smoothScrollToPosition(0);
                        } else {
                            adapter.addData(mUsers);
                        }
                    }

                    adapter.loadMoreComplete();
                    // Any successful result that leaves no rows switches the empty view to the
                    // no-data text and hides its subtitle.
                    if (adapter.getData().size() == 0) {
                        emptyView.setEmptyViewTitle(getResources().getString(R.string.filter_no_data));
                        emptyView.setEmptyViewSubTitleGone();
                    }
                } else {
                    // Errors reported by the server go on the empty view when the list is empty;
                    // otherwise they are shown as a toast so the existing rows stay visible.
                    if (adapter.getData().size() == 0) {
                        emptyView.setEmptyViewTitle(response.getDescription());
                        emptyView.setEmptyViewSubTitleGone();
                    } else {
                        ToastView.showAutoDismiss(getContext(), response.getDescription());
                    }
                }
            }
        });
    }

}
