/*
 * Shows the home list of decoration cases mixed with ad items, with pull-to-refresh, paging and a
 * filter tab bar. requestParams holds the page number and one value per filter key; the filter
 * callbacks, pull-to-refresh and load-more all read it through loadSubjectList, and eventParams
 * mirrors the same state for analytics. The filter tabs come from type data cached in
 * SubjectSPUtils, or are fetched, cached and then built when no cache exists. Favourite counts on
 * listed cases are kept current from AddFavNumCaseEvent, which arrives over EventBus while the
 * view exists.
 */
package android.decorate.jiajuol.com.pages.gallery;

import android.content.Intent;
import android.decorate.jiajuol.com.JApplication;
import android.decorate.jiajuol.com.R;
import android.decorate.jiajuol.com.pages.MainActivity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.lorlaren.commonlib.BaseFragment;
import com.android.lorlaren.commonlib.biz.dtos.BaseListResponseData;
import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.dtos.DecorationCase;
import com.android.lorlaren.commonlib.biz.dtos.TypeBean;
import com.android.lorlaren.commonlib.biz.dtos.TypeIndex;
import com.android.lorlaren.commonlib.biz.dtos.TypeList;
import com.android.lorlaren.commonlib.biz.newBiz.DecorationCaseBiz;
import com.android.lorlaren.commonlib.biz.newBiz.GalleryBiz;
import com.android.lorlaren.commonlib.callbacks.AddFavNumCaseEvent;
import com.android.lorlaren.commonlib.pages.adapter.MyRecyclerAdapterNew;
import com.android.lorlaren.commonlib.pages.decorationsubject.AddOrRemoveCaseFavourite;
import com.android.lorlaren.commonlib.pages.decorationsubject.DecorationDetailActivity;
import com.android.lorlaren.commonlib.pages.decorationsubject.InsertAdWebViewActivity;
import com.android.lorlaren.commonlib.pages.expandtab.ExpandTabView;
import com.android.lorlaren.commonlib.pages.expandtab.PopOneGridView;
import com.android.lorlaren.commonlib.pages.push.ModularJumpUtil;
import com.android.lorlaren.commonlib.pages.search.SearchSubAndPhotoActivity;
import com.android.lorlaren.commonlib.pages.views.EmptyView;
import com.android.lorlaren.commonlib.pages.views.HeadView;
import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.android.lorlaren.commonlib.util.AppGuiSPUtil;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.RunTimeConstant;
import com.android.lorlaren.commonlib.util.SubjectSPUtils;
import com.android.lorlaren.commonlib.util.UmengEventUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

/***
 * 首页案例列表 Fragment
 */
public class HomePageFragment extends BaseFragment {
    private static final String TAG = HomePageFragment.class.getSimpleName();

    private HeadView headView;
    private RecyclerView caseRecyclerView;
    private MyRecyclerAdapterNew caseAdapter;
    private DecorationCaseBiz caseBiz;
    private GalleryBiz galleryBiz;
    /**
     * Request body for every list call: action, page (the last loaded page, as a string),
     * page_size, plus one entry per filter condition key once a tab item has been picked.
     */
    private HashMap<String, String> requestParams;
    private SwipyRefreshLayout refreshLayout;
    ExpandTabView expandTabView;
    private EmptyView emptyView;

    /**
     * Analytics parameters sent on page end and filter events: page_index, each condition key ("0"
     * for the all option), and algorithmic from the first item of the latest result.
     */
    private AnalyEventMap eventParams = new AnalyEventMap();
    private Map<String, String> selectedFilterNames = new HashMap<String, String>(); // 所有筛选项的中文名
    /**
     * Filled by recordTypeIndex while tabs are built and read by selectFilter to turn a key and
     * item id into tab and cell positions.
     */
    private Map<String, TypeIndex> typeIndexes = new HashMap<String, TypeIndex>(); // 所有筛选项的子项的ID 跟其在popGroup的 sub_pos 的映射
    private SubjectSPUtils subjectSpUtils;
    // 是否创建View
    private boolean isViewCreated;
    /**
     * Becomes false when the fragment is hidden and a notify-state fetch starts, and true again
     * when that fetch completes or fails; exposed through isDataReady.
     */
    private boolean dataReady = true;
    Observer<BaseResponse> responseObserver = new Observer<BaseResponse>() {
        @Override
        public void onCompleted() {
            dataReady = true;
        }

        @Override
        public void onError(Throwable e) {
            dataReady = true;
        }

        @Override
        public void onNext(BaseResponse baseResponse) {
            handleResponse(baseResponse);
        }

        public void handleResponse(BaseResponse baseResponse){

        }
    };

    /**
     * On hide, closes the analytics page with the current filter title, hides the case dot on the
     * host (mContext is cast, so the host must be MainActivity) and asks for the "tab_subject_up"
     * notify state.
     */
    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        if (isVisibleToUser) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), buildFilterTitle(), eventParams);
            ((MainActivity) mContext).setCaseDotVisible(false);
            dataReady = false;
            galleryBiz.fetchNotifyState("tab_subject_up", responseObserver);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Configures the title bar so that the only action is the right search button, which opens
     * search with the source "home_subject_page".
     */
    private void initHeadView(View parent) {
        headView = (HeadView) parent.findViewById(R.id.head_view);
        headView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        headView.setTitleColor(R.color.color_black);
        headView.setTitle(getResources().getString(R.string.home_case_text));
        headView.setRightTwoBtnGone();
        headView.setLeftBtnGone();
        headView.setRightTextGone();
        headView.setRightOneBtn(R.mipmap.search_titlebar, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                SearchSubAndPhotoActivity.startActivity(getActivity(), "home_subject_page");
            }
        });
    }

    /**
     * Finds each item whose subject id equals event.message. Status 1 adds one and -1 subtracts
     * one with a floor of zero, so "0" with -1 stays "0"; any other status writes the count back
     * unchanged. The adapter is refreshed once after the scan. A non-numeric count makes parseInt
     * throw.
     */
    @Subscribe
    public void onAddFavEvent(AddFavNumCaseEvent event) {
        for (int i = 0; i < caseAdapter.getData().size(); i++) {
            if (event.message.equals(caseAdapter.getData().get(i).getSubject_id())) {
                int fav = Integer.parseInt(caseAdapter.getData().get(i).getSubject_fav_nums());
                if (event.status == 1) { // 赞了+1
                    fav += 1;
                } else if (event.status == -1) { // 取消赞了
                    fav -= 1;
                    fav = Math.max(0, fav);
                }
                caseAdapter.getData().get(i).setSubject_fav_nums(String.valueOf(fav));
            }
        }
        caseAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView, so each view lifetime subscribes once.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        EventBus.getDefault().register(this);
        isViewCreated = true;
        return rootView;
    }

    /**
     * Order matters: loadSubjectList reads requestParams and caseBiz, and it uses refreshLayout
     * and caseAdapter, so both init methods must run before it. Page 1 is requested at once, even
     * while the type list is still being fetched.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initBizAndParams();
        initRecyclerView(view);
        initHeadView(view);
        subjectSpUtils = new SubjectSPUtils(getContext());
        if (subjectSpUtils.isHaveData()) {
            initExpandTabs();
        } else {
            fetchTypeList();
        }
        loadSubjectList(17);
    }

    private void initRecyclerView(View view) {
        // 设置Recycle
        caseRecyclerView = (RecyclerView) view.findViewById(R.id.listview_cases);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        caseRecyclerView.setLayoutManager(layoutManager);
        refreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.swipy_container);
        refreshLayout.setColorSchemeResources(R.color.color_D2451F, R.color.color_D2451F);
        // A pull from the top closes and restarts the analytics page, reloads page 1 and retries
        // the type fetch if nothing is cached yet.
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                AnalyzeAgent.getInstance().onPageEnd(getPageId(), buildFilterTitle(), eventParams);
                AnalyzeAgent.getInstance().onPageStart();
                loadSubjectList(17);
                if (!subjectSpUtils.isHaveData()) {
                    fetchTypeList();
                }
            }
        });
        refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
        // 设置Adapter
        caseAdapter = new MyRecyclerAdapterNew();
        // The adapter asks for the next page once the list is within two items of its end, rather
        // than at the very last item.
        caseAdapter.setPreLoadNumber(2);
        caseRecyclerView.setAdapter(caseAdapter);
        caseAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // 34 asks for the page after the current one.
                loadSubjectList(34);
            }
        }, caseRecyclerView);

        // Only the heart view reacts; it toggles the favourite for that case using its subject id
        // and label.
        caseAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                DecorationCase entity = caseAdapter.getData().get(position);
                int viewId = view.getId();
                switch (viewId) {
                    case R.id.img_love:
                        AddOrRemoveCaseFavourite addOrRemoveCaseFavourite = new AddOrRemoveCaseFavourite(mContext, getPageId());
                        addOrRemoveCaseFavourite.likeSubject(entity.getSubject_id(), entity.getLabel(), view);
                        break;
                    default:
                        break;
                }
            }
        });
        caseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // View type -1 is a case and opens its detail page; type 1 is an ad, which goes to
                // native_page when that is set and otherwise to the H5 url in a web view.
                int itemViewType = adapter.getItemViewType(position);
                DecorationCase entity = caseAdapter.getData().get(position);
                switch (itemViewType) {
                    case -1:
                        // 案例
                        DecorationDetailActivity.startActivity(getContext(), entity.getSubject_id(), "case_list", entity.getIs_recommended(), entity.getRecommend_algorithm());
                        break;
                    case 1:
                        // 广告
                        String url;
                        if (!TextUtils.isEmpty(entity.getContent().getNative_page())) {
                            url = entity.getContent().getNative_page();
                            ModularJumpUtil.modularJump(mContext, url);
                        } else {
                            url = entity.getContent().getH5_url();
                            Intent intent = new Intent(mContext, InsertAdWebViewActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("title", entity.getContent().getTitle());
                            mContext.startActivity(intent);
                        }
                        // 上报广告点击
                        recordFlowAd(entity.getContent().getAd_id(), "2");
                        // 统计广告点击
                        AnalyEventMap eventMap = new AnalyEventMap();
                        eventMap.put("id", entity.getContent().getAd_id());
                        eventMap.put("title", entity.getContent().getTitle());
                        eventMap.put("type", entity.getAd_type());
                        eventMap.put("url", url);
                        AnalyzeAgent.getInstance().onCustomEvent("__sys_ui_click_advertisement", getPageId(), eventMap);
                        break;
                    default:
                        break;
                }
            }
        });
        expandTabView = (ExpandTabView) view.findViewById(R.id.expand_tab);
        emptyView = new EmptyView(getActivity());
        // Shown whenever the adapter holds no items; its texts are swapped on network errors,
        // failure codes and empty results.
        caseAdapter.setEmptyView(emptyView);
    }

    /**
     * Sets page 1 with 24 items per page. Filter keys are added later by tab selection.
     */
    private void initBizAndParams() {
        caseBiz = new DecorationCaseBiz(JApplication.appContext);
        galleryBiz = new GalleryBiz(JApplication.appContext);
        requestParams = new HashMap<String, String>();
        requestParams.put("action", "get_subject_list");
        requestParams.put("page", "1");
        requestParams.put("page_size", "24");
        eventParams.put("page_index", "1");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    // reqType: 17 刷新第一页, 34 加载下一页
    private void loadSubjectList(final int reqType) {

        int page = 1;
        final String prevPage = requestParams.get("page");
        if (reqType == 17) {
            refreshLayout.setRefreshing(true);
            requestParams.put("page", "1");
            eventParams.put("page_index", requestParams.get("page"));
        } else {
            try {
                page = Integer.parseInt(requestParams.get("page"));
                page = page + 1;
            } catch (Exception e) {
                JLog.e(TAG, e.toString());
            }
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), buildFilterTitle(), eventParams);
            requestParams.put("page", Integer.toString(page));
            eventParams.put("page_index", requestParams.get("page"));
        }

        caseBiz.getSubjectList(requestParams, new Observer<BaseResponse<BaseListResponseData<DecorationCase>>>() {
            @Override
            public void onCompleted() {
                // rx calls either onCompleted or onError, so the spinner and load-more state are
                // reset on both paths.
                refreshLayout.setRefreshing(false);
                caseAdapter.loadMoreComplete();
            }

            @Override
            public void onError(Throwable e) {
                refreshLayout.setRefreshing(false);
                caseAdapter.loadMoreFail();
                if (reqType == 34) {
                    requestParams.put("page", prevPage);
                    eventParams.put("page_index", prevPage);
                }
                ToastView.showNetWorkExceptionAutoDissmiss(JApplication.getAppContext(), e);
                if (caseAdapter.getData().size() == 0) {
                    emptyView.setEmptyViewTitle(getResources().getString(R.string.network_connect_failed));
                    emptyView.setEmptyViewSubTitle(getResources().getString(R.string.network_connect_failed_tip));
                }
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<DecorationCase>> responseData) {
                // "1000" is the success code; every other code goes to the failure branch below.
                if ("1000".equals(responseData.getCode())) {
                    List<DecorationCase> result = responseData.getData().getList();
                    // dealAd
                    for (DecorationCase entity : result != null ? result : new ArrayList<DecorationCase>()) {
                        if ("1".equals(entity.getAd_type())) {
                            recordFlowAd(entity.getContent().getAd_id(), "1");
                            // 统计广告曝光
                            AnalyEventMap eventMap = new AnalyEventMap();
                            eventMap.put("id", entity.getContent().getAd_id());
                            eventMap.put("title", entity.getContent().getTitle());
                            eventMap.put("type", entity.getAd_type());
                            if (!TextUtils.isEmpty(entity.getContent().getNative_page())) {
                                eventMap.put("url", entity.getContent().getNative_page());
                            } else {
                                eventMap.put("url", entity.getContent().getH5_url());
                            }
                            AnalyzeAgent.getInstance().onCustomEvent("__sys_ui_show_advertisement", getPageId(), eventMap);
                        }
                    }
                    // The check runs before this page is added, so it compares the items already
                    // shown with the server total. With 48 shown and a count of 50, the next page
                    // is appended; once 50 are shown, the following request triggers the toast and
                    // turns load-more off.
                    if (reqType == 34 &&
                            caseAdapter.getData().size() >= responseData.getData().getCount()) {
                        ToastView.showAutoDismiss(getContext(), getString(R.string.no_more_data));
                        caseAdapter.loadMoreEnd();
                        caseAdapter.setEnableLoadMore(false);
                    }
                    if (result != null) {
                        // A refresh replaces the data, turns load-more off when the first page
                        // does not fill the screen and scrolls back to the top; a load-more
                        // appends.
                        if (reqType == 17) {
                            caseAdapter.setNewData(result);
                            caseAdapter.disableLoadMoreIfNotFullPage(caseRecyclerView);
                            caseRecyclerView.smoothScrollToPosition(0);
                        } else {
                            caseAdapter.addData(result);
                        }
                        if (result.size() > 0) {
                            eventParams.put("algorithmic", result.get(0).getRecommend_algorithm());
                        }
                    }
                    // A success that leaves the list empty means the filters matched nothing.
                    if (caseAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewTitle("抱歉，未找到相应结果");
                        emptyView.setEmptyViewSubTitle("请更改筛选条件");
                    }
                } else {
                    // 失败处理
                    if (reqType == 34) {
                        requestParams.put("page", prevPage);
                        eventParams.put("page_index", prevPage);
                    }
                    if (caseAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewTitle(responseData.getDescription());
                        emptyView.setEmptyViewSubTitleGone();
                    } else {
                        ToastView.showAutoDismiss(getContext(), responseData.getDescription());
                    }
                }
            }
        });
    }

    /**
     * Reports an ad event to the server (callers pass "1" for exposure and "2" for click); the
     * response is not used.
     */
    private void recordFlowAd(String ad_id, String event) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("action", "record_flow_ad");
        param.put("ad_id", ad_id);
        param.put("event", event);

        caseBiz.sendRecordFlowAd(param, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseResponse rsp) {
                if ("1000".equals(rsp.getCode())) {

                }
            }
        });
    }

    /**
     * Sends the filter analytics event with the joined filter title and page_index set to null,
     * then reloads page 1. Any exception from analytics is caught, so the reload still happens.
     */
    public void reloadWithFilter() {
        try {
            eventParams.put("title", buildFilterTitle());
            eventParams.put("page_index", null);
            AnalyzeAgent.getInstance().onCustomEvent("filter_case_list", getPageId(), eventParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadSubjectList(17);
    }

    /**
     * Joins the chosen item names with "_" in HashMap order, which is not the tab order; two picks
     * might give "现代_两居" or "两居_现代". With no picks the result is an empty string.
     */
    public String buildFilterTitle() {
        List<String> titles = new ArrayList<String>();
        for (String title : selectedFilterNames.values()) {
            titles.add(title);
        }
        return TextUtils.join("_", titles);
    }

    /**
     * 设置筛选
     */
    private void initExpandTabs() {
        // Returns early once tabs exist, so a later fetchTypeList callback cannot add a second set
        // of tabs.
        if (expandTabView.getTabCount() > 0) {
            return;
        }
        typeIndexes.clear();
        final List<TypeBean> types = subjectSpUtils.getValueByKey();

        for (int i = 0; i < types.size(); i++) {
            eventParams.put(types.get(i).getCondition_key(), "0");
            final int layout_id = expandTabView.getLayoutId(types.get(i).getCondition_key());
            // Each group gets an all option with an empty id at index 0. Picking it sends an empty
            // value for that key and records "0" in analytics.
            final TypeList entity = new TypeList();
            entity.setName("全部");
            entity.setId("");
            entity.setIcon("assets://bg_all_type.png");

            if (types.get(i).condition_list == null) {
                types.get(i).condition_list = new ArrayList<TypeList>();
            }
            types.get(i).condition_list.add(0, entity);
            // Runs after the all option is inserted, so the recorded cell indexes count it as
            // position 0.
            recordTypeIndex(types.get(i));
            // A copy of i for the listener, which runs later when the user picks an item.
            final int pos = i;
            expandTabView.addItemToExpandTab(types.get(i).getGroup_name(), types.get(i).getCondition_list(), layout_id, new PopOneGridView.OnSelectListener() {
                @Override
                public void getValue(TypeList value) {
                    if (TextUtils.isEmpty(value.getId())) {
                        eventParams.put(types.get(pos).getCondition_key(), "0");
                    } else {
                        eventParams.put(types.get(pos).getCondition_key(), value.getId());
                    }
                    requestParams.put(types.get(pos).getCondition_key(), value.getId());
                    selectedFilterNames.put(types.get(pos).getCondition_key(), value.getName());
                    reloadWithFilter();
                }

                @Override
                public void onPopShow() {
                    UmengEventUtil.onEvent(getContext(), "CG_SET_STYLE_01");
                }
            });
        }
        // 设置跳转后筛选
        if (!TextUtils.isEmpty(AppGuiSPUtil.getStyleID(mContext))) {
            // One-time filters stored before arriving here are applied and then cleared by saving
            // null, so they apply only once.
            selectFilter("style_id", AppGuiSPUtil.getStyleID(mContext));
            AppGuiSPUtil.saveStyleID(mContext, null);
        }
        if (!TextUtils.isEmpty(AppGuiSPUtil.getHouseTypeID(mContext))) {
            selectFilter("house_type_id", AppGuiSPUtil.getHouseTypeID(mContext));
            AppGuiSPUtil.saveHouseTypeID(mContext, null);
        }
    }

    /**
     * The tab position is the number of groups recorded so far, which matches the order in which
     * tabs are added because typeIndexes is cleared first. For the second group with items
     * ""(all), "5" and "7", pos is 1 and the cell indexes are 0, 1 and 2. A repeated condition key
     * overwrites the earlier entry.
     */
    private void recordTypeIndex(TypeBean typeBean) {
        TypeIndex typeIndex = new TypeIndex();
        typeIndex.setPos(typeIndexes.size());
        for (int i = 0; i < typeBean.getCondition_list().size(); i++) {
            typeIndex.setSub_index(typeBean.getCondition_list().get(i).getId(), i);
        }
        typeIndexes.put(typeBean.getCondition_key(), typeIndex);
    }

    /**
     * On success with data, caches the types and builds the tabs. Errors are ignored, and a later
     * pull-to-refresh retries because the cache is still empty.
     */
    private void fetchTypeList() {
        galleryBiz.getSubjectTypeListForHome(new Observer<BaseResponse<List<TypeBean>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseResponse<List<TypeBean>> listBaseResponse) {
                if ("1000".equals(listBaseResponse.getCode())) {
                    if (listBaseResponse.getData() != null) {
                        SubjectSPUtils spUtils = new SubjectSPUtils(getContext());
                        spUtils.putData(listBaseResponse.getData());
                        initExpandTabs();
                    }
                }
            }
        });
    }

    @Override
    public String getPageId() {
        return "main_tab_case_list";
    }

    /**
     * Passes on the tab view's result, or returns false before the view is bound.
     */
    public boolean collapsePopView() {
        if (expandTabView != null) {
            return expandTabView.onCollapsePopView();
        }
        return false;
    }

    /**
     * Closes the analytics page before reloading page 1, so the retry starts a new page record.
     */
    @Override
    protected void reloadErrorPage() {
        super.reloadErrorPage();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), buildFilterTitle(), eventParams);
        loadSubjectList(17);
    }

    /**
     * key is a condition key and subKey an item id; calls for an unknown key, or before the view
     * exists, are ignored.
     */
    public void selectFilter(String key, String subKey) {
        if (typeIndexes.containsKey(key) && expandTabView != null) {
            expandTabView.setCurrentItem(typeIndexes.get(key).pos, typeIndexes.get(key).getSub_map(subKey));
        }
    }

    public boolean isDataReady() {
        return dataReady;
    }
}
