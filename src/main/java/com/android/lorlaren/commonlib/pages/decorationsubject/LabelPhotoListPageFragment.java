/*
 * Shows a two-column grid of photos filtered by label conditions, with pull-to-refresh and paging.
 * When the view is created it builds the request params and wires the views. It then builds the
 * filter tabs from cached types, or fetches the types first and builds the tabs once they arrive.
 * Building the tabs either starts the first load or selects a preset tab passed in arguments. Tab
 * selections write the chosen condition into the shared params map, record its name in labelMap
 * and call refreshView, while fetchGalleryLibraryPhotos moves the page number in params and merges
 * each page into galleryPhotoList. Analytics page start and end events bracket each page using
 * eventMap and the joined label names.
 */
package com.android.lorlaren.commonlib.pages.decorationsubject;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.lorlaren.commonlib.BaseFragment;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.BaseListResponseData;
import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.dtos.Photo;
import com.android.lorlaren.commonlib.biz.dtos.TypeBean;
import com.android.lorlaren.commonlib.biz.dtos.TypeIndex;
import com.android.lorlaren.commonlib.biz.dtos.TypeList;
import com.android.lorlaren.commonlib.biz.newBiz.GalleryBiz;
import com.android.lorlaren.commonlib.callbacks.AddFavNumGalleryEvent;
import com.android.lorlaren.commonlib.pages.ImageLikeHelp;
import com.android.lorlaren.commonlib.pages.ImageViewActivity;
import com.android.lorlaren.commonlib.pages.adapter.GalleryLibraryRecyclerAdpter;
import com.android.lorlaren.commonlib.pages.expandtab.ExpandTabView;
import com.android.lorlaren.commonlib.pages.expandtab.PopOneGridView;
import com.android.lorlaren.commonlib.pages.loadMore.Callback;
import com.android.lorlaren.commonlib.pages.loadMore.RecyclerViewUtil;
import com.android.lorlaren.commonlib.pages.views.HeadView;
import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.android.lorlaren.commonlib.pages.views.swipe.OnLoadMoreListener;
import com.android.lorlaren.commonlib.pages.views.swipe.OnRefreshListener;
import com.android.lorlaren.commonlib.pages.views.swipe.SwipeToLoadLayout;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.TypeSPUtil;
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
 * 标签主页
 */
public class LabelPhotoListPageFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {
    private static final String TAG = "LabelPhotoListPageFragment";
    /**
     * Action codes for fetchGalleryLibraryPhotos; any value other than PULL_DOWN_REFRESH takes the
     * next-page branch when the page number is chosen.
     */
    private static final int PULL_DOWN_REFRESH = 17;
    private static final int PULL_UP_LOAD_MORE = 18;
    private static final int FETCH_FILTER_ITEM = 19;
    private GalleryLibraryRecyclerAdpter adapter;
    private ExpandTabView expand_tab;
    /**
     * The last page received; set to null at the start of every fetch.
     */
    private List<Photo> pagingPhotoList = new ArrayList<>();
    /**
     * The list the adapter displays and the one handed to ImageViewActivity; it is only cleared
     * and refilled in place, so the adapter keeps seeing the same instance.
     */
    private List<Photo> galleryPhotoList = new ArrayList<>();
    private RecyclerView gridview_library_photo;
    /**
     * Request parameters: the action, the current page as a string, the page size and the selected
     * filter conditions keyed by condition key.
     */
    private Map<String, String> params;
    private SwipeToLoadLayout swipeToLoadLayout;
    private boolean isCreated;
    /**
     * Analytics attributes sent with page start and end events: page_index, section, one entry per
     * condition key ("0" when nothing is chosen), title and algorithmic.
     */
    private AnalyEventMap eventMap = new AnalyEventMap();
    /**
     * Condition key to selected display name; getEventTitle joins these values.
     */
    private Map<String, String> labelMap = new HashMap<>();
    private boolean isReadFinish = true;
    RecyclerViewUtil recyclerViewUtil;

    @Override
    public void onHiddenChanged(boolean isVisibleToUser) {
        super.onHiddenChanged(isVisibleToUser);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isCreated) {
            return;
        }
    }

    /**
     * Starts an analytics page when the fragment becomes visible, and ends it with the current
     * title and eventMap when it is hidden.
     */
    @Override
    public void onVisibleToUserChanged(boolean visibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(visibleToUser, invokeInResumeOrPause);
        if (visibleToUser) {
            //start the page
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            //end the page
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), getEventTitle(), eventMap);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView, so favourite events are received only
        // while the view exists.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_label_photo_list, container, false);
        // Registration is needed for onAddFavEvent to receive AddFavNumGalleryEvent.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // params and the views must exist before showTopTab or fetchType runs, because both can
        // lead to fetchGalleryLibraryPhotos, which reads params and swipeToLoadLayout.
        initParams();
        initViews(view);
        initHead(view);
        // typeSPUtil is also read later by onRefresh, so it has to be assigned here.
        typeSPUtil = new TypeSPUtil(getContext());
        if (typeSPUtil.isHaveData()) {
            showTopTab();
        } else {
            fetchType();
        }
    }

    private HeadView headView;

    public void initHead(View view) {
        headView = (HeadView) view.findViewById(R.id.head_view);
        headView.setVisibility(View.GONE);
    }

    private void initParams() {
        params = new HashMap<>();
        params.put("action", "get_photo_list");
        params.put("page", "1");
        // The page is kept as a string and is parsed and incremented on each load-more; 24 photos
        // are requested per page.
        params.put("page_size", "24");
        eventMap.put("page_index", "1");
    }

    private void initViews(View view) {
        gridview_library_photo = (RecyclerView) view.findViewById(R.id.gridview_library_photo);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // The adapter is given galleryPhotoList itself, which is why later changes only need
        // notifyDataSetChanged.
        adapter = new GalleryLibraryRecyclerAdpter(getActivity(), galleryPhotoList, false);
        gridview_library_photo.setHasFixedSize(true);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        gridview_library_photo.setLayoutManager(layoutManager);
        gridview_library_photo.setAdapter(adapter);
        adapter.setOnItemClickListener(new GalleryLibraryRecyclerAdpter.OnItemClickListener() {
            @Override
            public void onClick(int position, View view) {

                // A tap on ll_container likes the photo; a tap on any other view opens the
                // full-screen viewer with the whole list, the tapped position and the current
                // params.
                if (view.getId() == R.id.ll_container) {
                    //点赞
                    ImageLikeHelp imageLikeHelp = new ImageLikeHelp(mContext, view, getPageId());
                    imageLikeHelp.likePhoto(galleryPhotoList.get(position).getPhoto_id(), galleryPhotoList.get(position).getLabel());
                } else {
                    UmengEventUtil.onEvent(getContext(), "clickInspirationList");
                    ImageViewActivity.startActivity(getContext(), galleryPhotoList, position, "picture", params);
                }
            }

            @Override
            public void onLongClick(int position, View view) {

            }
        });
        gridview_library_photo.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Logs an event each time the scroll comes to rest.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    UmengEventUtil.onEvent(getActivity(), "inspirationListNum");
                }
            }
        });
        expand_tab = (ExpandTabView) view.findViewById(R.id.expand_tab);
        //错误页面
        initErrorPage(view);
        recyclerViewUtil = new RecyclerViewUtil();
        // The callback only puts the swipe layout into its loading-more state.
        recyclerViewUtil.setRecycleViewLoadMore(gridview_library_photo, new Callback() {
            @Override
            public void handle() {
                swipeToLoadLayout.setLoadingMore(true);
            }
        });
    }

    /**
     * Single load path for both refresh and next page. Example: with page "3", a load-more saves
     * "3", requests "4" and restores "3" on error; a refresh always requests "1" and does not
     * restore on error. If the stored page cannot be parsed, nextPage stays 1.
     */
    private void fetchGalleryLibraryPhotos(final int action) {
        final String previousPage = params.get("page");
        pagingPhotoList = null;
        // The refresh spinner is turned on for both actions if it is not already showing.
        if (!swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(true);
        }
        if (action == PULL_DOWN_REFRESH) {
            params.put("page", "1");
            eventMap.put("page_index", params.get("page"));
        } else {
            int nextPage = 1;
            try {
                nextPage = Integer.parseInt(params.get("page")) + 1;
            } catch (Exception e) {
                JLog.e(TAG, e.toString());
            }
            //加载下一页结束,开启加载下一页
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), getEventTitle(), eventMap);
            AnalyzeAgent.getInstance().onPageStart();
            params.put("page", Integer.toString(nextPage));
            eventMap.put("page_index", params.get("page"));
        }

        GalleryBiz galleryBiz = new GalleryBiz(mContext.getApplicationContext());
        galleryBiz.getGalleryLibraryPhotos(params, new Observer<BaseResponse<BaseListResponseData<Photo>>>() {
            @Override
            public void onCompleted() {
                // Both indicators are turned off whatever the action was.
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
            }

            @Override
            public void onError(Throwable e) {
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
                // Only a load-more rolls the page back, so the next attempt asks for the same page
                // again instead of skipping one.
                if (action == PULL_UP_LOAD_MORE) {
                    params.put("page", previousPage);
                    eventMap.put("page_index", previousPage);
                }
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
                // The error page appears only when nothing is on screen; otherwise the toast alone
                // reports the failure.
                if (galleryPhotoList.size() == 0) {
                    showErrorPage(0);
                }
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<Photo>> baseResponse) {
                // "1000" is the success code; any other code shows the server's description
                // instead.
                if ("1000".equals(baseResponse.getCode())) {
                    pagingPhotoList = baseResponse.getData().getList();
                    if (action == PULL_UP_LOAD_MORE) {
                        // The server's total count is compared with the photos already shown,
                        // before this page is appended. Example: count 48 with 48 shown means no
                        // more data. A non-empty page still reaches setLoadOver(false) below.
                        if (baseResponse.getData().getCount() == galleryPhotoList.size()) {
                            ToastView.showAutoDismiss(mContext.getApplicationContext(), mContext.getString(R.string.no_more_data));
                            recyclerViewUtil.setLoadOver(true);
                        }
                    }
                    // An empty or null page leaves the current list as it is, except on refresh,
                    // where the list is cleared.
                    if (pagingPhotoList == null || pagingPhotoList.size() <= 0) {
                        if (action == PULL_DOWN_REFRESH) {
                            galleryPhotoList.clear();
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // The old list is cleared only on refresh, and only once the page
                        // has arrived. This keeps the grid from going blank while the request
                        // runs.
                        if (action == PULL_DOWN_REFRESH) {
                            galleryPhotoList.clear();
                        }
                        // Any non-empty page turns load-more back on.
                        recyclerViewUtil.setLoadOver(false);
                        galleryPhotoList.addAll(pagingPhotoList);
                        adapter.notifyDataSetChanged();
                        if (action == PULL_DOWN_REFRESH) {
                            if (galleryPhotoList.size() > 0) {
                                // After a refresh the grid scrolls back to the first photo.
                                gridview_library_photo.smoothScrollToPosition(0);
                            }
                        }
                        // The recommendation tag of the page's first photo is stored for
                        // analytics; this branch only runs with a non-empty page.
                        eventMap.put("algorithmic", pagingPhotoList.get(0).getRecommend_algorithm());
                    }
                    if (galleryPhotoList.size() == 0) {
                        // An empty result uses a different error-page argument from the
                        // network-error case.
                        showErrorPage(1);
                    } else {
                        hideErrorPage();
                    }
                } else {
                    if (galleryPhotoList.size() == 0) {
                        // With nothing on screen, the server's description replaces the error-page
                        // text and the network tip is hidden.
                        tv_network_connect_failed.setText(baseResponse.getDescription());
                        tv_net_failed_tips.setVisibility(View.GONE);
                        if (errorPage != null) {
                            errorPage.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ToastView.showAutoDismiss(getContext(), baseResponse.getDescription());
                    }

                }
            }
        });
    }

    /**
     * Called after a filter is chosen. It logs the filter event with the joined label title and
     * page_index removed, then turns on the refresh state.
     */
    public void refreshView() {
        // The analytics call is wrapped so that a failure there does not stop the refresh state
        // from being set.
        try {
            eventMap.put("title", getEventTitle());
            eventMap.put("page_index", null);
            AnalyzeAgent.getInstance().onCustomEvent("filter_photo_list", getPageId(), eventMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(true);
        }
    }

    /**
     * Joins the selected names with "_", e.g. "全部_A". The order follows HashMap iteration, so the
     * order of names in the title is not fixed.
     */
    public String getEventTitle() {
        List<String> labels = new ArrayList<>();
        for (String label : labelMap.values()) {
            labels.add(label);

        }
        return TextUtils.join("_", labels);
    }

    private TypeSPUtil typeSPUtil;

    /**
     * Builds one tab per condition type, putting an "全部" entry with an empty id at the front of
     * each. Picking the section tab clears every other condition, and picking any other tab clears
     * the section. Both onViewCreated and fetchType can call this method, and the early return
     * stops the tabs from being added twice.
     */
    private void showTopTab() {
        if (expand_tab.getTabCount() > 0) {
            return;
        }
        final List<TypeBean> typeBeanList = typeSPUtil.getValueByKey();
        for (int i = 0; i < typeBeanList.size(); i++) {
            if ("section_id".equals(typeBeanList.get(i).getCondition_key())) {
                // The section condition is reported under "section" rather than its key
                // "section_id".
                eventMap.put("section", "0");
            } else {
                eventMap.put(typeBeanList.get(i).getCondition_key(), "0");
            }
            int id = expand_tab.getLayoutId(typeBeanList.get(i).getCondition_key());
            TypeList typeList = new TypeList();
            typeList.setName("全部");
            typeList.setId("");
            typeList.setIcon("assets://bg_all_type.png");
            if (typeBeanList.get(i).condition_list == null) {
                typeBeanList.get(i).condition_list = new ArrayList<>();
            }
            // Inserting at 0 shifts the server entries down by one, so the indexes stored by
            // inputLocalMap count "全部" as 0.
            typeBeanList.get(i).condition_list.add(0, typeList);
            inputLocalMap(typeBeanList.get(i));
            if ("section_id".equals(typeBeanList.get(i).getCondition_key())) {
                final int finalI = i;
                expand_tab.addSectionItemToExpandTab(typeBeanList.get(i).getGroup_name(), typeBeanList.get(i).getCondition_list(), R.layout.expand_tab_popview_item1_layout, new PopOneGridView.OnSelectListener() {
                    @Override
                    public void getValue(TypeList typeList) {
                        // Choosing a section resets every non-section condition: it is removed
                        // from params, set to "0" in eventMap and shown as "全部" in labelMap.
                        for (TypeBean typeBean : typeBeanList) {
                            if ("section_id".equals(typeBean.getCondition_key())) {
                            } else {
                                params.remove(typeBean.getCondition_key());
                                eventMap.put(typeBean.getCondition_key(), "0");
                                labelMap.put(typeBean.getCondition_key(), "全部");
                            }
                        }
                        //全部的类，传空字符串
                        if (TextUtils.isEmpty(typeList.getId())) {
                            UmengEventUtil.onEvent(getContext(), "CATEGORY_PHOTO_PART_ALL");
                            eventMap.put("section", "0");
                        } else {
                            UmengEventUtil.onEvent(getContext(), "CATEGORY_PHOTO_PART_SELECT");
                            eventMap.put("section", typeList.getId());
                        }
                        // For the "全部" entry this stores the empty id rather than removing the
                        // key.
                        params.put(typeBeanList.get(finalI).getCondition_key(), typeList.getId());
                        labelMap.put(typeBeanList.get(finalI).getCondition_key(), typeList.getName());
                        refreshView();
                    }

                    @Override
                    public void onPopShow() {
                        UmengEventUtil.onEvent(getContext(), "CATEGORY_PHOTO_PART_CLICK");
                    }
                });
            } else {
                final int finalI = i;
                expand_tab.addOtherItemToExpandTab(typeBeanList.get(i).getGroup_name(), typeBeanList.get(i).getCondition_list(), id, new PopOneGridView.OnSelectListener() {
                    @Override
                    public void getValue(TypeList typeList) {
                        //全部的类，传空字符串
                        if (TextUtils.isEmpty(typeList.getId())) {
                            UmengEventUtil.onEvent(getContext(), "CG_SET_STYLE_02");
                            eventMap.put(typeBeanList.get(finalI).getCondition_key(), "0");
                        } else {
                            UmengEventUtil.onEvent(getContext(), "CG_SET_STYLE_03");
                            eventMap.put(typeBeanList.get(finalI).getCondition_key(), typeList.getId());
                        }
                        // Any other condition drops the section filter but keeps the other
                        // non-section conditions already chosen.
                        params.remove("section_id");
                        eventMap.put("section", "0");
                        params.put(typeBeanList.get(finalI).getCondition_key(), typeList.getId());
                        labelMap.put(typeBeanList.get(finalI).getCondition_key(), typeList.getName());
                        refreshView();
                    }

                    @Override
                    public void onPopShow() {
                        UmengEventUtil.onEvent(getContext(), "CG_SET_STYLE_01");
                    }
                });
            }
        }
        // With arguments, the tab named by "key" and "id" is selected and no fetch is started in
        // this branch; without arguments the first page is loaded.
        if (getArguments() != null) {
            initDefaultLocation(getArguments().getString("key"), getArguments().getString("id"));
        } else {
            fetchGalleryLibraryPhotos(PULL_DOWN_REFRESH);
        }
    }

    /**
     * Condition key to its tab position and the position of each item id inside that tab.
     */
    private Map<String, TypeIndex> indexMap = new HashMap<>();//标记对应index的位置

    private void inputLocalMap(TypeBean typeBean) {
        TypeIndex typeIndex = new TypeIndex();
        // The position is the number of keys stored so far, so tabs are numbered 0, 1, 2… in the
        // order they are added.
        typeIndex.setPos(indexMap.size());
        for (int i = 0; i < typeBean.getCondition_list().size(); i++) {
            // Example: the list [全部 "", A "5", B "7"] maps "" to 0, "5" to 1 and "7" to 2.
            typeIndex.setSub_index(typeBean.getCondition_list().get(i).getId(), i);
        }
        indexMap.put(typeBean.getCondition_key(), typeIndex);
    }

    public void initDefaultLocation(String key, String subID) {
        // Does nothing when the key has no tab or the tab view is not built.
        if (!indexMap.containsKey(key) || expand_tab == null) {
            return;
        }
        expand_tab.setCurrentItem(indexMap.get(key).pos, indexMap.get(key).getSub_map(subID));
    }


    private void fetchType() {
        GalleryBiz galleryBiz = new GalleryBiz(mContext.getApplicationContext());
        galleryBiz.getPhotoTypeListForGallery(new Observer<BaseResponse<List<TypeBean>>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BaseResponse<List<TypeBean>> baseResponse) {
                // On success with data, the types are cached before the tabs are built, so later
                // visits take the cached path in onViewCreated.
                if ("1000".equals(baseResponse.getCode())) {
                    if (baseResponse.getData() != null) {
                        new TypeSPUtil(getContext()).putData(baseResponse.getData());
                        showTopTab();
                    }
                }
            }
        });
    }


    /**
     * 处理返回键的点击事件
     */
    public boolean onBackPressed() {
        //TabView处理返回事件,优先返回TabView
        if (expand_tab != null) {
            // True when an open popup was collapsed, which consumes the back press.
            boolean result = expand_tab.onCollapsePopView();
            if (result) {
                return true;
            }
        }
        //不处理返回事件,Activity可以处理返回事件
        return false;
    }

    public void onChangeTavBiew() {
        if (expand_tab != null) {
            // Collapses any open popup and ignores whether one was open.
            expand_tab.onCollapsePopView();
        }
    }


    @Override
    public void onLoadMore() {
        fetchGalleryLibraryPhotos(PULL_UP_LOAD_MORE);

    }


    @Override
    public void onRefresh() {
        // Ends the current analytics page before page 1 is reloaded; the type fetch is retried
        // only while the cache is still empty.
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), getEventTitle(), eventMap);
        fetchGalleryLibraryPhotos(PULL_DOWN_REFRESH);
        if (!typeSPUtil.isHaveData()) {
            fetchType();
        }
    }

    @Override
    protected void reloadErrorPage() {
        super.reloadErrorPage();
        // A retry from the error page runs the same path as pull-to-refresh.
        onRefresh();
    }

    /**
     * Updates the favourite count of every photo with the event's id: status 1 adds one, -1
     * subtracts one but not below 0 (so "0" stays "0"), and any other status leaves it unchanged.
     * The count is parsed with Integer.parseInt, which throws on a non-numeric value.
     */
    @Subscribe
    public void onAddFavEvent(AddFavNumGalleryEvent event) {
        for (int i = 0; i < galleryPhotoList.size(); i++) {
            if (event.photoId.equals(galleryPhotoList.get(i).getPhoto_id())) {
                int num = Integer.parseInt(galleryPhotoList.get(i).getPhoto_fav_nums());
                if (event.status == 1) {
                    num = num + 1;
                } else if (event.status == -1) {
                    num = num - 1;
                    num = Math.max(0, num);
                }
                galleryPhotoList.get(i).setPhoto_fav_nums(String.valueOf(num));
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public String getPageId() {
        // Page id used in every analytics call of this fragment.
        return "label_param_photo_list";
    }
}
