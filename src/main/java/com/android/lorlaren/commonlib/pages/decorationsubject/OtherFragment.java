/*
 * A fragment that shows a paged list of one user's decoration cases and keeps that list in step
 * with favourite changes. onCreateView registers the fragment on EventBus. onViewCreated then
 * reads the arguments, builds the request map, wires the views and loads page 1. The shared params
 * map carries the last requested page, which pull-down refresh resets and load-more advances. The
 * "new_mine_fragment" argument decides whether analytics goes to eventData or currentEventData.
 * Favourite add and remove calls post AddFavNumCaseEvent over EventBus, and onAddFavEvent uses it
 * to adjust the shown counts.
 */
package com.android.lorlaren.commonlib.pages.decorationsubject;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.lorlaren.commonlib.BaseFragment;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.BaseListResponseData;
import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.dtos.DecorationCase;
import com.android.lorlaren.commonlib.biz.newBiz.DecorationCaseBiz;
import com.android.lorlaren.commonlib.biz.newBiz.MineBiz;
import com.android.lorlaren.commonlib.callbacks.AddFavNumCaseEvent;
import com.android.lorlaren.commonlib.pages.adapter.MyRecyclerAdapterNew;
import com.android.lorlaren.commonlib.pages.mine.login.LoginActivity;
import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.android.lorlaren.commonlib.util.LoginUtil;
import com.android.lorlaren.commonlib.util.SubjectLoveSPUtil;
import com.android.lorlaren.commonlib.util.UmengEventUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;
import rx.Subscriber;

/**
 * Must be created with an arguments Bundle, since getBundleData reads it without a null check;
 * "useid" and "new_mine_fragment" are the keys it expects.
 */
public class OtherFragment extends BaseFragment {
    private SwipyRefreshLayout swipeToLoadLayout;
    private RecyclerView listview;
    private MyRecyclerAdapterNew adapter;
    /**
     * Request map reused by every fetch; its "page" entry is the last requested page as a decimal
     * string, which load-more parses to pick the next one.
     */
    private HashMap<String, String> params;
    /**
     * Only compared against PULL_DOWN_REFRESH, so any action other than refresh is handled as
     * load-more in fetchDecorationCases.
     */
    private static final int PULL_UP_LOAD_MORE = 34;
    private static final int PULL_DOWN_REFRESH = 17;
    private View img_love;
    private String userId;
    private String newMineFragment;
    /**
     * eventData is used when new_mine_fragment is absent or different, currentEventData when it
     * equals "new_mine_fragment"; both carry user_id and page_index.
     */
    private AnalyEventMap eventData = new AnalyEventMap();
    private AnalyEventMap currentEventData = new AnalyEventMap();

    /**
     * On becoming hidden, reports page end with the map for the current mode; in the new-mine mode
     * user_id is first refreshed from login state, and both keys are cleared when logged out.
     */
    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean fromLifecycle) {
        super.onVisibleToUserChanged(isVisibleToUser, fromLifecycle);
        if (isVisibleToUser) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            if (!TextUtils.isEmpty(newMineFragment) && newMineFragment.equals("new_mine_fragment")) {
                if (LoginUtil.isUserLogin(mContext)) {
                    currentEventData.put("user_id", LoginUtil.getUserId(mContext));
                } else {
                    currentEventData.put("user_id", null);
                    currentEventData.put("page_index", null);
                }
                AnalyzeAgent.getInstance().onPageEnd(getPageId(), currentEventData);
            } else {
                AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView so the bus stops delivering events once the
        // view is gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Toggles pull-to-refresh; does nothing before initViews has created the layout.
     */
    public void setEnabled(boolean enabled) {
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setEnabled(enabled);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_other_case, container, false);
        UmengEventUtil.onEvent(getContext(), "hisCollection");
        EventBus.getDefault().register(this);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: userId must be read before initParams copies it into the map, and views
        // must exist before the fetch, which drives the refresh indicator.
        getBundleData();
        initParams();
        initViews(view);
        fetchDecorationCases(PULL_DOWN_REFRESH);
    }

    private void initViews(View view) {
        initErrorPage(view);
        swipeToLoadLayout = (SwipyRefreshLayout) view.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setColorSchemeResources(R.color.color_D2451F, R.color.color_D2451F);
        swipeToLoadLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Only top pulls are handled here; the bottom end of the list is driven by the
                // adapter's load-more listener instead.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    fetchDecorationCases(PULL_DOWN_REFRESH);
                }
            }
        });
        swipeToLoadLayout.setDirection(SwipyRefreshLayoutDirection.TOP);

        listview = (RecyclerView) view.findViewById(R.id.listview_cases);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listview.setLayoutManager(layoutManager);
        adapter = new MyRecyclerAdapterNew();
        listview.setAdapter(adapter);
        // Keeps load-more off while the first page does not fill the screen, so it is not
        // triggered on a short list.
        adapter.disableLoadMoreIfNotFullPage(listview);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                fetchDecorationCases(PULL_UP_LOAD_MORE);
            }
        }, listview);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the love icon act; position indexes the adapter's data list
                // directly.
                if (view.getId() == R.id.img_love) {
                    DecorationCase caseResponse = OtherFragment.this.adapter.getData().get(position);
                    if (view.getId() == R.id.img_love) {
                        AddOrRemoveCaseFavourite case1 = new AddOrRemoveCaseFavourite(mContext, getPageId());
                        case1.likeSubject(caseResponse.getSubject_id(), caseResponse.getLabel(), view);
                    }
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                UmengEventUtil.onEvent(OtherFragment.this.getContext(), "TA_CASE_CLICK");
                // Opens the case detail for the tapped row, tagging the source as
                // "user_case_list".
                DecorationDetailActivity.startActivity(OtherFragment.this.getContext(), OtherFragment.this.adapter.getData().get(position).getSubject_id(), "user_case_list");
            }
        });
    }

    private void getBundleData() {
        Bundle bundle = getArguments();
        userId = bundle.getString("useid");
        newMineFragment = bundle.getString("new_mine_fragment");
    }

    private void initParams() {
        params = new HashMap<>();
        params.put("action", "get_user_subject_list");
        params.put("page", "1");
        // Page size is fixed at 24; the end of the list is found by comparing the server's total
        // count with the items already loaded, not by a short page.
        params.put("page_size", "24");
        params.put("user_base_id", userId);
        // Seeds page_index with "1" in whichever map this mode uses, matching the initial page.
        if (!TextUtils.isEmpty(newMineFragment) && newMineFragment.equals("new_mine_fragment")) {
            currentEventData.put("user_id", userId);
            currentEventData.put("page_index", "1");
        } else {
            eventData.put("user_id", userId);
            eventData.put("page_index", "1");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void fetchDecorationCases(final int action) {
        // Kept so a failed load-more can roll the page back. For example, with page "2" a
        // load-more sets "3"; on error it returns to "2", so the next attempt asks for 3 again.
        final String previousPage = params.get("page");
        int currentPage = 1;
        if (action == PULL_DOWN_REFRESH) {
            swipeToLoadLayout.setRefreshing(true);
            params.put("page", "1");
            if (!TextUtils.isEmpty(newMineFragment) && newMineFragment.equals("new_mine_fragment")) {
                currentEventData.put("page_index", params.get("page"));
            } else {
                eventData.put("page_index", params.get("page"));
            }
        } else {
            try {
                // For example "3" becomes 4; if parsing fails, currentPage keeps its default of 1.
                currentPage = 1 + Integer.parseInt(params.get("page"));
            } catch (Exception e) {
                // an unparsable page falls back to page 1
            }
            // Ends the analytics page for the page just viewed before page_index moves on, so each
            // page is reported separately.
            if (!TextUtils.isEmpty(newMineFragment) && newMineFragment.equals("new_mine_fragment")) {
                AnalyzeAgent.getInstance().onPageEnd(getPageId(), currentEventData);
            } else {
                AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
            }
            params.put("page", Integer.toString(currentPage));
            if (!TextUtils.isEmpty(newMineFragment) && newMineFragment.equals("new_mine_fragment")) {
                currentEventData.put("page_index", params.get("page"));
            } else {
                eventData.put("page_index", params.get("page"));
            }
        }
        DecorationCaseBiz caseBiz = new DecorationCaseBiz(getContext().getApplicationContext());
        caseBiz.getSubjectList(params, new Observer<BaseResponse<BaseListResponseData<DecorationCase>>>() {
            @Override
            public void onCompleted() {
                // Both finishing paths stop the refresh spinner and the load-more footer,
                // whichever action started the request.
                OtherFragment.this.swipeToLoadLayout.setRefreshing(false);
                OtherFragment.this.adapter.loadMoreComplete();
            }

            @Override
            public void onError(Throwable e) {
                OtherFragment.this.swipeToLoadLayout.setRefreshing(false);
                OtherFragment.this.adapter.loadMoreComplete();
                // A refresh needs no rollback because its page is already "1".
                if (action != PULL_DOWN_REFRESH) {
                    params.put("page", previousPage);
                }
                // The full error page appears only when nothing is listed; otherwise the loaded
                // rows stay visible.
                if (adapter.getData().size() == 0) {
                    showErrorPage(0);
                }
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<DecorationCase>> caseDataBaseResponse) {
                // "1000" is the success code; any other code takes the else branch, which shows
                // its description.
                if ("1000".equals(caseDataBaseResponse.getCode())) {
                    List<DecorationCase> dataList = caseDataBaseResponse.getData().getList();
                    // Example: count 30, page 1 loaded 24 rows, so 30 <= 24 fails and page 2 is
                    // appended, giving 30. The next load-more sees 30 <= 30, shows the no-more
                    // toast, ends loading and drops that response's rows.
                    if (action == PULL_UP_LOAD_MORE
                            && caseDataBaseResponse.getData().getCount() <= adapter.getData().size()) {
                        ToastView.showAutoDismiss(mContext.getApplicationContext(), mContext.getString(R.string.no_more_data));
                        adapter.loadMoreEnd();
                        adapter.setEnableLoadMore(false);
                        return;
                    }
                    if (dataList != null) {
                        // A refresh replaces the list, while load-more appends; a null list leaves
                        // the current rows unchanged.
                        if (action == PULL_DOWN_REFRESH) {
                            adapter.setNewData(dataList);
                        } else {
                            adapter.addData(dataList);
                        }
                        // After a refresh with rows, scrolls back to the top so the new first page
                        // is in view.
                        if (action == PULL_DOWN_REFRESH && adapter.getData().size() > 0) {
                            listview.smoothScrollToPosition(0);
                        }
                    }
                    // A successful but empty result shows the empty message instead of the list.
                    if (adapter.getData().size() == 0) {
                        setErrorText("暂无收藏", "");
                    } else {
                        hideErrorPage();
                    }
                } else {
                    // On a non-success code, an empty list shows the server description on the
                    // error page with the network tip hidden; a non-empty list only gets a toast.
                    if (adapter.getData().size() == 0) {
                        OtherFragment.this.tv_network_connect_failed.setText(caseDataBaseResponse.getDescription());
                        tv_net_failed_tips.setVisibility(View.GONE);
                        if (errorPage != null) {
                            errorPage.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ToastView.showAutoDismiss(getContext(), caseDataBaseResponse.getDescription());
                    }
                }
            }
        });
    }

    /**
     * Public entry point to reload page 1, using the same path as pull-down refresh.
     */
    public void refreshView() {
        fetchDecorationCases(PULL_DOWN_REFRESH);
    }

    /**
     * Favouriting requires a logged-in user; otherwise the login screen opens and nothing is sent.
     */
    private void likeSubject(String subjectId, String title) {
        if (LoginUtil.isUserLogin(getContext().getApplicationContext())) {
            doLikeSubject(subjectId, title);
        } else {
            LoginActivity.startActivity(getContext());
        }
    }

    private void doLikeSubject(String subjectId, String title) {
        // The locally stored loved state decides the toggle: a loved subject is removed, any other
        // is added, and only the add path logs the extra "collection_case" event here.
        if (SubjectLoveSPUtil.isSubjectLoved(getContext().getApplicationContext(),
                subjectId)) {
            removeFavouriteSubject(subjectId, title);
        } else {
            AnalyEventMap eventData = new AnalyEventMap();
            eventData.put("id", subjectId);
            AnalyzeAgent.getInstance().onCustomEvent("collection_case", getPageId(), eventData);
            addFavouriteSubject(subjectId, title);
        }
    }

    private void removeFavouriteSubject(final String subjectId, String title) {
        final AnalyEventMap eventData = new AnalyEventMap();
        eventData.put("id", subjectId);
        eventData.put("type", "remove");
        eventData.put("title", title);
        Map<String, String> param = new HashMap<>();
        param.put("action", "user_subject_del");
        param.put("subject_id", subjectId);
        param.put("user_base_id", LoginUtil.getUserId(getContext()));
        MineBiz mineBiz = new MineBiz(getContext());
        // The love icon is made unclickable while the request runs and clickable again on
        // completion or error, blocking repeat taps.
        mineBiz.removeFavouriteSubject(param, new Subscriber<BaseResponse>() {
            @Override
            public void onStart() {
                img_love.setClickable(false);
            }

            @Override
            public void onCompleted() {
                img_love.setClickable(true);
            }

            @Override
            public void onError(Throwable e) {
                img_love.setClickable(true);
                ToastView.showNetWorkExceptionAutoDissmiss(getContext().getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse response) {
                // On success the local store drops the subject and a -1 event lets every
                // registered list lower its count; "1002" forces a new login; the description is
                // toasted for every response.
                if ("1000".equals(response.getCode())) {
                    AnalyzeAgent.getInstance().onCustomEvent("collection_case", getPageId(), eventData);
                    SubjectLoveSPUtil.removeOneSubject(getContext().getApplicationContext(),
                            subjectId);
                    EventBus.getDefault().post(new AddFavNumCaseEvent(subjectId, -1));
                } else if (response.getCode().equals("1002")) {
                    LoginActivity.startActivityWithForceExit(getContext());
                }
                ToastView.showAutoDismiss(getContext().getApplicationContext(), "" + response.getDescription());
            }
        });
    }

    /**
     * Mirrors removeFavouriteSubject with the "user_subject_add" action, storing the subject
     * locally and posting +1 on success.
     */
    private void addFavouriteSubject(final String subjectId, String title) {
        final AnalyEventMap eventData = new AnalyEventMap();
        eventData.put("id", subjectId);
        eventData.put("type", "add");
        eventData.put("title", title);
        Map<String, String> param = new HashMap<>();
        param.put("action", "user_subject_add");
        param.put("subject_id", subjectId);
        param.put("user_base_id", LoginUtil.getUserId(getContext()));
        MineBiz mineBiz = new MineBiz(getContext());
        mineBiz.addFavouriteSubject(param, new Subscriber<BaseResponse>() {
            @Override
            public void onStart() {
                img_love.setClickable(false);
            }

            @Override
            public void onCompleted() {
                img_love.setClickable(true);
            }

            @Override
            public void onError(Throwable e) {
                img_love.setClickable(true);
                ToastView.showNetWorkExceptionAutoDissmiss(getContext().getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse response) {
                // Same code handling as removal: "1000" records the favourite locally and
                // broadcasts +1, "1002" forces a new login.
                if ("1000".equals(response.getCode())) {
                    AnalyzeAgent.getInstance().onCustomEvent("collection_case", getPageId(), eventData);
                    SubjectLoveSPUtil.putOneSubject(getContext().getApplicationContext(), subjectId);
                    EventBus.getDefault().post(new AddFavNumCaseEvent(subjectId, 1));
                } else if (response.getCode().equals("1002")) {
                    LoginActivity.startActivityWithForceExit(getContext());
                }
                ToastView.showAutoDismiss(getContext().getApplicationContext(), "" + response.getDescription());
            }
        });
    }

    /**
     * Receives counts changed anywhere in the app, including this fragment's own posts, and
     * updates rows whose subject_id equals event.message.
     */
    @Subscribe
    public void onAddFavEvent(AddFavNumCaseEvent event) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (event.message.equals(adapter.getData().get(i).getSubject_id())) {
                // The count is stored as a string; removal clamps at zero, so "0" with status -1
                // stays "0", and other statuses leave the value unchanged.
                int favCount = Integer.parseInt(adapter.getData().get(i).getSubject_fav_nums());
                if (event.status == 1) {
                    favCount++;
                } else if (event.status == -1) {
                    favCount--;
                    favCount = Math.max(0, favCount);
                }
                adapter.getData().get(i).setSubject_fav_nums(String.valueOf(favCount));
            }
        }
        // Refreshes all rows, since the loop may have changed more than one item.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void reloadErrorPage() {
        super.reloadErrorPage();
        fetchDecorationCases(PULL_DOWN_REFRESH);
    }

    @Override
    public String getPageId() {
        // This id labels every analytics call made by the fragment, including page end and the
        // favourite events.
        return "user_favorite_case_list";
    }
}
