/*
 * Shows a paged, filterable list of decoration cases with ads mixed in, fetched through
 * DecorationCaseBiz and drawn by MyRecyclerAdapter. When the view is created it builds filter tabs
 * from cached type groups, or fetches and caches those groups first. It then either applies a
 * preselected key and id from the arguments or fetches page one. Tab selections write condition
 * keys into the params map that every list fetch sends. Pull-down refresh resets the page to 1,
 * while pull-up loading increments it and restores it on failure. eventData gathers filter, page
 * and algorithm values for analytics, and favourite events from EventBus adjust the counts shown.
 */
package com.android.lorlaren.commonlib.pages.decorationsubject;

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
import com.android.lorlaren.commonlib.biz.dtos.BaseListResponseData;
import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.dtos.DecorationCase;
import com.android.lorlaren.commonlib.biz.dtos.TypeBean;
import com.android.lorlaren.commonlib.biz.dtos.TypeIndex;
import com.android.lorlaren.commonlib.biz.dtos.TypeList;
import com.android.lorlaren.commonlib.biz.newBiz.DecorationCaseBiz;
import com.android.lorlaren.commonlib.biz.newBiz.GalleryBiz;
import com.android.lorlaren.commonlib.callbacks.AddFavNumCaseEvent;
import com.android.lorlaren.commonlib.pages.adapter.MyRecyclerAdapter;
import com.android.lorlaren.commonlib.pages.expandtab.ExpandTabView;
import com.android.lorlaren.commonlib.pages.expandtab.PopOneGridView;
import com.android.lorlaren.commonlib.pages.loadMore.Callback;
import com.android.lorlaren.commonlib.pages.loadMore.RecyclerViewUtil;
import com.android.lorlaren.commonlib.pages.push.ModularJumpUtil;
import com.android.lorlaren.commonlib.pages.views.HeadView;
import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.android.lorlaren.commonlib.pages.views.swipe.OnLoadMoreListener;
import com.android.lorlaren.commonlib.pages.views.swipe.OnRefreshListener;
import com.android.lorlaren.commonlib.pages.views.swipe.SwipeToLoadLayout;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.SubjectSPUtils;
import com.android.lorlaren.commonlib.util.UmengEventUtil;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

/**
 * Acts as the swipe layout's refresh and load-more listener, so both gestures lead into
 * fetchDecorationCases, each with its own mode tag.
 */
public class LabelCaseListPageFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {

    private static final String TAG = LabelCaseListPageFragment.class.getSimpleName();

    /**
     * Distinct tags for the two fetch modes, only compared for equality; fetchDecorationCases
     * increments the page for any value other than PULL_DOWN_REFRESH.
     */
    private static final int PULL_DOWN_REFRESH = 17;
    private static final int PULL_UP_LOAD_MORE = 34;
    private HeadView headView;
    private ExpandTabView expand_tab;
    /**
     * Rows handed to the adapter at construction; the code only changes this list in place (clear,
     * addAll, field updates) followed by notifyDataSetChanged, and never reassigns it.
     */
    private List<DecorationCase> currentCaseList = new ArrayList<>();
    /**
     * Rows from the latest response; reset to null at the start of every fetch.
     */
    private List<DecorationCase> pagingCaseList;

    /**
     * Request parameters for every list fetch: action, page, page_size and one entry per condition
     * key chosen in the tabs; page holds the last page requested as a decimal string.
     */
    private HashMap<String, String> params;
    private AnalyEventMap eventData = new AnalyEventMap();
    /**
     * Maps each condition key to the display name of its chosen entry; getEventTitle joins these
     * names.
     */
    private Map<String, String> labelMap = new HashMap<>();
    /**
     * Maps each condition key to its tab position and the positions of its condition ids, so
     * initDefaultLocation can preselect a tab.
     */
    private Map<String, TypeIndex> indexMap = new HashMap<>();

    private DecorationCaseBiz decorationCaseBiz;
    private MyRecyclerAdapter recycleAdapter;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private GalleryBiz galleryBiz;
    private SubjectSPUtils typeSPUtil;
    private boolean isCreated;
    /**
     * Starts true and is set back to true when redDotStatuObserver completes or fails; read
     * through isReadFinish().
     */
    private boolean isReadFinish =true;
    /**
     * Fetch results turn its load-over flag on when the reported total is reached and off again
     * whenever new rows arrive.
     */
    RecyclerViewUtil recyclerViewUtil;

    @Override
    public void onVisibleToUserChanged(boolean visible, boolean invokedInView) {
        super.onVisibleToUserChanged(visible, invokedInView);
        if (visible) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), getEventTitle(), eventData);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initHead(View view) {
        headView = (HeadView) view.findViewById(R.id.head_view);
        headView.setVisibility(View.GONE);
    }

    @Subscribe
    public void onAddFavEvent(AddFavNumCaseEvent event) {
        for (int i = 0; i < currentCaseList.size(); i++) {
            if (event.message.equals(currentCaseList.get(i).getSubject_id())) {
                int fav = Integer.parseInt(currentCaseList.get(i).getSubject_fav_nums());
                if (event.status == 1) {
                    fav++;
                } else if (event.status == -1) {
                    fav--;
                    fav = Math.max(0, fav);
                }
                currentCaseList.get(i).setSubject_fav_nums(String.valueOf(fav));
            }
        }
        // Runs once after the loop, even when no row matched.
        recycleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView, so each view lifetime registers and
        // unregisters once.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_case_list, container, false);
        EventBus.getDefault().register(this);
        isCreated = true;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initParams creates the biz objects and params that fetches use, and
        // initViews binds expand_tab and swipeToLoadLayout before showTopTab or fetchType touch
        // them.
        initParams();
        initViews(view);
        initHead(view);

        typeSPUtil = new SubjectSPUtils(getContext());
        // Cached type groups build the tabs at once; otherwise they are fetched, cached, and the
        // tabs are built when the response arrives.
        if (typeSPUtil.isHaveData()) {
            showTopTab();
        } else {
            fetchType();
        }
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.listview_cases);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recycleAdapter = new MyRecyclerAdapter(getContext(),currentCaseList);
        recyclerView.setAdapter(recycleAdapter);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        recycleAdapter.setOnItemClickListener(new MyRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, View v) {
                // The favourite icon carries its current state and subject id as view tags; any
                // other click opens the detail page for the row at position.
                if(v.getId() == R.id.img_love){
                    String isFav = (String) v.getTag(R.id.tag_first);
                    String subject_id = (String) v.getTag(R.id.tag_second);
                    AddOrRemoveCaseFavourite addOrRemoveCaseFavourite = new AddOrRemoveCaseFavourite(mContext,getPageId());
                    addOrRemoveCaseFavourite.likeSubject(isFav,subject_id,v);
                }else{
                    DecorationDetailActivity.startActivity(getContext(),currentCaseList.get(position).getSubject_id(), "case_list",currentCaseList.get(position).getIs_recommended(),currentCaseList.get(position).getRecommend_algorithm());
                }

            }
            @Override
            public void onLongClick(int position, View v) {

            }
        });

        recycleAdapter.setAdListener(new MyRecyclerAdapter.OnADListener() {
            @Override
            public void onAdClick(DecorationCase dc) {
                // Opens the ad's native page through ModularJumpUtil when one is set, otherwise
                // its H5 url in InsertAdWebViewActivity; the url used is then reported with a
                // click record ("2") and an analytics click event.
                String url;
                if(!TextUtils.isEmpty(dc.getContent().getNative_page())){
                    url = dc.getContent().getNative_page();
                    ModularJumpUtil.modularJump(mContext,url);
                }else{
                    url = dc.getContent().getH5_url();
                    Intent intent = new Intent(mContext, InsertAdWebViewActivity.class);
                    intent.putExtra("url",url );
                    intent.putExtra("title",dc.getContent().getTitle() );
                    mContext.startActivity(intent);
                }
                sendRecordFlowAd(dc.getContent().getAd_id(),"2");
                AnalyEventMap adEventMap = new AnalyEventMap();
                adEventMap.put("id", dc.getContent().getAd_id());
                adEventMap.put("title", dc.getContent().getTitle());
                adEventMap.put("type", dc.getAd_type());
                adEventMap.put("url", url);
                AnalyzeAgent.getInstance().onCustomEvent("__sys_ui_click_advertisement", getPageId(), adEventMap);
            }
        });

        expand_tab = (ExpandTabView) view.findViewById(R.id.expand_tab);
        initErrorPage(view);

        recyclerViewUtil = new RecyclerViewUtil();
        recyclerViewUtil.setRecycleViewLoadMore(recyclerView, new Callback() {
            @Override
            public void handle() {
                swipeToLoadLayout.setLoadingMore(true);
            }
        });
    }

    private void initParams() {
        decorationCaseBiz = new DecorationCaseBiz(mContext.getApplicationContext());
        galleryBiz = new GalleryBiz(mContext.getApplicationContext());

        // Paging starts at page 1 with 24 rows per page; each fetch overwrites page, and
        // page_index in eventData mirrors it.
        params = new HashMap<>();
        params.put("action", "get_subject_list");
        params.put("page", "1");
        params.put("page_size", "24");

        eventData.put("page_index","1");

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Requests one page using the shared params. A refresh sets page to "1". A load-more sets page
     * to current + 1, so "3" becomes "4", and if page cannot be parsed the request asks for "1".
     * prevPage is saved so that a failed or rejected load-more puts "3" back, and the next attempt
     * asks for page 4 again instead of skipping it.
     */
    private void fetchDecorationCases(int type) {
        pagingCaseList=null;
        if(!swipeToLoadLayout.isRefreshing()){
            swipeToLoadLayout.setRefreshing(true);
        }
        final String prevPage = params.get("page");
        int page = 1;
        if(type== PULL_DOWN_REFRESH){
            params.put("page", "1");
            eventData.put("page_index",params.get("page"));
        }else{
            try {
                page = Integer.parseInt(params.get("page")) + 1;
            } catch (Exception e) {
                JLog.e(TAG,e.toString());
            }
            // Ends the analytics page for the page just viewed before page_index moves on.
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), getEventTitle(), eventData);
            params.put("page", Integer.toString(page));
            eventData.put("page_index",params.get("page"));
        }

        decorationCaseBiz.getSubjectList(params, new Observer<BaseResponse<BaseListResponseData<DecorationCase>>>() {
            @Override
            public void onCompleted() {
                // Both spinners are cleared because a fetch can start from either gesture.
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
            }

            @Override
            public void onError(Throwable e) {
                // Only a load-more has a page to undo, since a refresh has already set it to 1;
                // the error page appears only when no rows are shown, otherwise the existing rows
                // stay and a toast is shown.
                if (type == PULL_UP_LOAD_MORE) {
                    params.put("page", prevPage);
                }
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
                if (currentCaseList.size() == 0) {
                    showErrorPage(0);
                }
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<DecorationCase>> dto) {
                if ("1000".equals(dto.getCode())) {
                    pagingCaseList = dto.getData().getList();
                    // For each ad row (ad_type "1") in the new page, sends a show record ("1") and
                    // a show analytics event whose url is the native page when set, else the H5
                    // url.
                    for (DecorationCase dc:pagingCaseList != null ? pagingCaseList : new ArrayList<DecorationCase>()) {
                        if ("1".equals(dc.getAd_type())){
                            sendRecordFlowAd(dc.getContent().getAd_id(),"1");
                            AnalyEventMap adEventMap = new AnalyEventMap();
                            adEventMap.put("id", dc.getContent().getAd_id());
                            adEventMap.put("title", dc.getContent().getTitle());
                            adEventMap.put("type", dc.getAd_type());
                            if(!TextUtils.isEmpty(dc.getContent().getNative_page())){
                                adEventMap.put("url", dc.getContent().getNative_page());
                            }else{
                                adEventMap.put("url", dc.getContent().getH5_url());
                            }
                            AnalyzeAgent.getInstance().onCustomEvent("__sys_ui_show_advertisement", getPageId(), adEventMap);
                        }
                    }
                    // End of data is detected when a load-more's reported total equals the rows
                    // already shown, for example count 48 with 48 rows; if this response still
                    // carries rows, the block below switches load-over off again.
                    if (type == PULL_UP_LOAD_MORE && dto.getData().getCount() == currentCaseList.size()) {
                        ToastView.showAutoDismiss(mContext.getApplicationContext(), mContext.getString(R.string.no_more_data));
                        recyclerViewUtil.setLoadOver(true);
                    }
                    // Without this, rows from the previous filter would stay visible after a
                    // refresh that matches nothing.
                    if (type == PULL_DOWN_REFRESH && (pagingCaseList == null || pagingCaseList.size() == 0)) {
                        currentCaseList.clear();
                        recycleAdapter.notifyDataSetChanged();
                    }
                    if (pagingCaseList!=null && pagingCaseList.size() > 0) {
                        if (type== PULL_DOWN_REFRESH) {
                            // A refresh replaces the rows; one that returns nothing cleared them above.
                            currentCaseList.clear();
                        }
                        recyclerViewUtil.setLoadOver(false);
                        currentCaseList.addAll(pagingCaseList);
                        recycleAdapter.notifyDataSetChanged();
                        // After a refresh the list scrolls back to the top so the first new row is
                        // visible.
                        if (type== PULL_DOWN_REFRESH && currentCaseList.size() > 0) {
                            recyclerView.smoothScrollToPosition(0);
                        }
                        // The first new row's recommend algorithm is kept in eventData for later
                        // analytics events.
                        eventData.put("algorithmic",pagingCaseList.get(0).getRecommend_algorithm());
                    }

                    // An empty result shows error page type 1, while a network failure in onError
                    // shows type 0.
                    if (currentCaseList.size() == 0) {
                        showErrorPage(1);
                    } else {
                        hideErrorPage();
                    }
                } else {
                    // A response with any code other than "1000" is treated like a failure for
                    // paging purposes.
                    if (type == PULL_UP_LOAD_MORE) {
                        params.put("page", prevPage);
                    }
                    if (currentCaseList.size() == 0) {
                        // With no rows shown, the server's description replaces the error page
                        // text and the network tip is hidden; with rows shown it only appears as a
                        // toast.
                        tv_network_connect_failed.setText(dto.getDescription());
                        tv_net_failed_tips.setVisibility(View.GONE);
                        if (errorPage != null) {
                            errorPage.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ToastView.showAutoDismiss(getContext(), dto.getDescription());
                    }
                }
            }
        });
    }

    /**
     * Records an ad event and ignores the response: callers pass "1" when ads arrive in a page and
     * "2" on a click. Its own local params map keeps these keys out of the list request's params,
     * and any error is dropped.
     */
    private void sendRecordFlowAd(String ad_id, String event) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "record_flow_ad");
        params.put("ad_id", ad_id);
        params.put("event", event);
        decorationCaseBiz.sendRecordFlowAd(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BaseResponse dto) {
                if ("1000".equals(dto.getCode())) {

                } else {

                }
            }
        });
    }

    /**
     * Runs after a tab selection: it reports a filter_case_list event with the joined title,
     * clears page_index in eventData, then puts the swipe layout into refreshing state. The null
     * check covers calls made before initViews has run.
     */
    public void refreshView() {
        try {
            eventData.put("title",getEventTitle());
            eventData.put("page_index",null);
            AnalyzeAgent.getInstance().onCustomEvent("filter_case_list", getPageId(), eventData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(swipeToLoadLayout!=null){
            swipeToLoadLayout.setRefreshing(true);
        }
    }

    /**
     * Joins the chosen label names with "_" in HashMap iteration order, so labels A and B give
     * "A_B" or "B_A"; with nothing chosen the result is an empty string.
     */
    public String getEventTitle(){
        List<String> titles = new ArrayList<>();
        for (String title:labelMap.values()) {
            titles.add(title);
        }
        return TextUtils.join("_", titles);
    }

    private void showTopTab() {
        // Returns at once if tabs already exist, so a second call adds no duplicate tabs.
        if (expand_tab.getTabCount() > 0) {
            return;
        }
        indexMap.clear();
        final List<TypeBean> typeBeanList = typeSPUtil.getValueByKey();
        for (int i = 0; i < typeBeanList.size(); i++) {
            // Every condition key starts as "0" in eventData, the same value written back when the
            // all entry is selected.
            eventData.put(typeBeanList.get(i).getCondition_key(),"0");
            int defaultPos = expand_tab.getLayoutId(typeBeanList.get(i).getCondition_key());
            TypeList type = new TypeList();
            // Prepends an all entry with an empty id; selecting it puts an empty id into params
            // for that key and "0" into eventData.
            type.setName("全部");
            type.setId("");
            type.setIcon("assets://bg_all_type.png");
            if (typeBeanList.get(i).condition_list == null) {
                typeBeanList.get(i).condition_list = new ArrayList();
            }
            typeBeanList.get(i).condition_list.add(0, type);
            inputLocalMap(typeBeanList.get(i));
            // finalI fixes the loop index for the listener, which looks up the condition key when
            // a selection is made.
            final int finalI = i;
            expand_tab.addItemToExpandTab(typeBeanList.get(i).getGroup_name(), typeBeanList.get(i).getCondition_list(), defaultPos, new PopOneGridView.OnSelectListener() {
                @Override
                public void getValue(TypeList typeList) {
                    if (TextUtils.isEmpty(typeList.getId())){
                        eventData.put(typeBeanList.get(finalI).getCondition_key(),"0");
                    }else{
                        eventData.put(typeBeanList.get(finalI).getCondition_key(),typeList.getId());
                    }
                    params.put(typeBeanList.get(finalI).getCondition_key(), typeList.getId());
                    labelMap.put(typeBeanList.get(finalI).getCondition_key(),typeList.getName());
                    refreshView();
                }

                @Override
                public void onPopShow() {
                    UmengEventUtil.onEvent(getContext(), "CG_SET_STYLE_01");
                }
            });
        }

        // With arguments, the preselected key and id drive the first selection instead of a fetch
        // here; without arguments page one is fetched directly.
        if(getArguments()!=null){
            initDefaultLocation(getArguments().getString("key"),getArguments().getString("id"));
        }else {
            fetchDecorationCases(PULL_DOWN_REFRESH);
        }

    }

    /**
     * pos is the map size before insertion, so tabs are numbered 0, 1, 2 in order. Each condition
     * id maps to its list position: a second group with entries [all "", a, b] gets pos 1 and sub
     * indices ""→0, a→1, b→2.
     */
    private void inputLocalMap(TypeBean bean) {
        TypeIndex index = new TypeIndex();
        index.setPos(indexMap.size());
        for (int i = 0; i < bean.getCondition_list().size(); i++) {
            index.setSub_index(bean.getCondition_list().get(i).getId(), i);
        }
        indexMap.put(bean.getCondition_key(), index);
    }

    /**
     * Loads the type groups, caches them through SubjectSPUtils and builds the tabs. A code other
     * than "1000", null data or an error leaves the tabs unbuilt; onRefresh calls this again while
     * nothing is cached.
     */
    private void fetchType(){
        galleryBiz.getSubjectTypeListForHome(new Observer<BaseResponse<List<TypeBean>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseResponse<List<TypeBean>> dto) {
                if ("1000".equals(dto.getCode())) {
                    if (dto.getData() != null) {
                        new SubjectSPUtils(getContext()).putData(dto.getData());
                        showTopTab();
                    }
                }
            }
        });
    }

    /**
     * Passes on expand_tab's result from collapsing its popup, and returns false when the tab view
     * does not exist yet.
     */
    public boolean onBackPressed() {
        if (expand_tab != null)
            return expand_tab.onCollapsePopView();
        return false;
    }

    public void onChangeTavBiew() {
        if (expand_tab != null) {
            expand_tab.onCollapsePopView();
        }
    }



    @Override
    public void onLoadMore() {
        fetchDecorationCases(PULL_UP_LOAD_MORE);
    }

    @Override
    public void onRefresh() {
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), getEventTitle(), eventData);
        fetchDecorationCases(PULL_DOWN_REFRESH);
        if(!typeSPUtil.isHaveData()){
            fetchType();
        }
    }

    @Override
    protected void reloadErrorPage() {
        super.reloadErrorPage();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), getEventTitle(), eventData);
        fetchDecorationCases(PULL_DOWN_REFRESH);
    }

    /**
     * Does nothing when key is not a known condition key or the tab view is absent; otherwise
     * selects the tab at its recorded pos and the sub position that inputLocalMap recorded for id.
     */
    public void initDefaultLocation(String key,String id) {
        if (indexMap.containsKey(key) && expand_tab != null) {
            expand_tab.setCurrentItem(indexMap.get(key).pos, indexMap.get(key).getSub_map(id));
        }
    }
    /**
     * Its completion and error handlers set isReadFinish back to true, and its onNext does
     * nothing.
     */
    Observer<BaseResponse> redDotStatuObserver=new Observer<BaseResponse>() {
        @Override
        public void onCompleted() {
            isReadFinish=true;

        }
        @Override
        public void onError(Throwable e) {
            isReadFinish=true;
        }
        @Override
        public void onNext(BaseResponse dto) {

        }
    };

    public boolean isReadFinish() {
        return isReadFinish;
    }

    @Override
    public String getPageId() {
        return "label_param_case_list";
    }
}
