/*
 * Shows a two-column staggered grid of gallery photos that it fetches page by page through
 * GalleryBiz, narrowed by filters picked in an expand-tab bar. The tab bar is built from a type
 * list cached by TypeSPUtil, or from a fetched list that is cached first. requestParams is the
 * shared request state: the filter listeners write condition keys into it, loadGalleryPhotos moves
 * its page value forward or back, and the same map is passed to ImageViewActivity. analyEventMap
 * collects analytics parameters that go out whenever an analytics page ends. EventBus registration
 * follows the view's lifetime so that favourite-count events can update the loaded photos.
 */
package android.decorate.jiajuol.com.pages.gallery;

import android.content.Intent;
import android.decorate.jiajuol.com.JApplication;
import android.decorate.jiajuol.com.R;
import android.decorate.jiajuol.com.pages.MainActivity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.lorlaren.commonlib.BaseFragment;
import com.android.lorlaren.commonlib.biz.dtos.BaseListResponseData;
import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.dtos.Photo;
import com.android.lorlaren.commonlib.biz.dtos.TypeBean;
import com.android.lorlaren.commonlib.biz.dtos.TypeIndex;
import com.android.lorlaren.commonlib.biz.dtos.TypeList;
import com.android.lorlaren.commonlib.biz.newBiz.DecorationCaseBiz;
import com.android.lorlaren.commonlib.biz.newBiz.GalleryBiz;
import com.android.lorlaren.commonlib.callbacks.AddFavNumGalleryEvent;
import com.android.lorlaren.commonlib.pages.ImageLikeHelp;
import com.android.lorlaren.commonlib.pages.ImageViewActivity;
import com.android.lorlaren.commonlib.pages.adapter.GalleryLibraryRecyclerAdpterNew;
import com.android.lorlaren.commonlib.pages.decorationsubject.InsertAdWebViewActivity;
import com.android.lorlaren.commonlib.pages.expandtab.ExpandTabView;
import com.android.lorlaren.commonlib.pages.expandtab.PopOneGridView;
import com.android.lorlaren.commonlib.pages.push.ModularJumpUtil;
import com.android.lorlaren.commonlib.pages.search.SearchSubAndPhotoActivity;
import com.android.lorlaren.commonlib.pages.views.EmptyView;
import com.android.lorlaren.commonlib.pages.views.HeadView;
import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.RunTimeConstant;
import com.android.lorlaren.commonlib.util.TypeSPUtil;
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

public class GalleryLibraryFragment extends BaseFragment {

    private static final String TAG = "GalleryLibraryFragment";

    private ExpandTabView expandTabView;
    private RecyclerView recyclerView;
    private HeadView headView;
    private SwipyRefreshLayout refreshLayout;
    private GalleryLibraryRecyclerAdpterNew photoAdapter;
    private Map<String, String> requestParams;  //请求服务器的参数列表
    /**
     * Maps each condition key to the display name of the option picked for it; getSelectedTitle
     * joins these names into the analytics title.
     */
    private Map<String, String> selectedConditions = new HashMap<>();
    /**
     * Maps each condition key to its TypeIndex, which holds the tab position and a map from option
     * id to list index; selectCondition reads it.
     */
    private Map<String, TypeIndex> typeIndexMap = new HashMap<>();
    private EmptyView emptyView;
    private AnalyEventMap analyEventMap = new AnalyEventMap();  // 数据分析 参数
    private TypeSPUtil typeSpUtil;


    /**
     * Starts true, turns false when the page is hidden and the notify-state request is sent, and
     * turns true again when that request completes or fails; isDataReady reports it.
     */
    private boolean isRequestFinished = true;
    private boolean isCreated;


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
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

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        if (isVisibleToUser) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), getSelectedTitle(), analyEventMap);
            // Cleared before the request is sent, so isDataReady returns false until
            // notifyStateSubscriber sees the request complete or fail.
            isRequestFinished = false;
            ((MainActivity) mContext).setPhotoDotVisible(false);
            GalleryBiz galleryBiz = new GalleryBiz(mContext);
            galleryBiz.fetchNotifyState("tab_photo_up", notifyStateSubscriber);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the register call in onCreateView, so onAddFavEvent only runs while the view
        // and its adapter exist.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View galleryLibraryFragment = inflater.inflate(R.layout.fragment_gallery_library_app, container, false);
        // EventBus refuses to register a subscriber twice, so each call here needs the unregister
        // in onDestroyView before the view is created again.
        EventBus.getDefault().register(this);
        return galleryLibraryFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The error page shows a failed first load's description (see loadGalleryPhotos).
        initErrorPage(view);
        // The order matters: requestParams must exist before the list listeners or
        // loadGalleryPhotos use it, and initRecyclerView sets refreshLayout, photoAdapter,
        // expandTabView and emptyView, which the tab and photo code read.
        initRequestParams();
        initRecyclerView(view);
        initHeadView(view);
        typeSpUtil = new TypeSPUtil(getContext());
        // With a cached type list the tabs are built at once; otherwise they are built in
        // loadTypeList's success callback. Photos load in either case, at first without any filter
        // keys.
        if (typeSpUtil.isHaveData()) {
            initExpandTabs();
        } else {
            loadTypeList();
        }
        loadGalleryPhotos(17);
    }

    public void initHeadView(View view) {
        headView = (HeadView) view.findViewById(R.id.head_view);
        headView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        headView.setTitleColor(R.color.color_black);
        headView.setTitle(getString(R.string.app_name));
        headView.setRightTextGone();
        headView.setLeftBtnGone();
        // The search button opens the shared search screen and tags it with this page's source
        // name.
        headView.setRightOneBtn(R.mipmap.search_titlebar, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                SearchSubAndPhotoActivity.startActivity(GalleryLibraryFragment.this.getActivity(), "gallery_library_page");
            }
        });

    }

    /**
     * Sets the base query for page 1 with 24 items per page; filter keys are added later by the
     * tab listeners.
     */
    private void initRequestParams() {
        requestParams = new HashMap<>();
        requestParams.put("action", "get_photo_list");
        requestParams.put("page", "1");
        requestParams.put("page_size", "24");

        // page_index in the analytics map mirrors the page being shown.
        analyEventMap.put("page_index", "1");
    }

    private void initRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.gridview_library_photo);
        recyclerView.setHasFixedSize(true);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        refreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.swipy_container);
        refreshLayout.setColorSchemeResources(
                R.color.color_D2451F,
                R.color.color_D2451F);
        // Pulling from the top closes the current analytics page, opens a new one and reloads from
        // page 1. It also retries the type list if nothing is cached, which is the only retry
        // after loadTypeList fails.
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
                                              @Override
                                              public void onRefresh(SwipyRefreshLayoutDirection direction) {
                                                  AnalyzeAgent.getInstance().onPageEnd(getPageId(), getSelectedTitle(), analyEventMap);
                                                  AnalyzeAgent.getInstance().onPageStart();
                                                  loadGalleryPhotos(17);
                                                  if (!typeSpUtil.isHaveData()) {
                                                      loadTypeList();
                                                  }
                                              }
                                          }
        );
        refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
        photoAdapter = new GalleryLibraryRecyclerAdpterNew(false);
        recyclerView.setAdapter(photoAdapter);
        // Reaching the end of the list asks for the next page with mode 34, which moves the page
        // value up by one.
        photoAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadGalleryPhotos(34);
            }
        }, recyclerView);
        photoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                List<Photo> photos = adapter.getData();
                switch (view.getId()) {
                    // For an ad (is_ad "1"), native_page wins and goes through ModularJumpUtil;
                    // otherwise clickurl opens in the ad web view; with neither set nothing opens.
                    // In all three cases the click is recorded with event "2" and an analytics
                    // click event that carries whatever url was used, possibly empty.
                    case R.id.gallery_photo:
                        if ("1".equals(photos.get(position).getIs_ad())) {
                            Photo photo = photos.get(position);
                            String url = "";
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
                            recordFlowAd(photo.getAd_id(), "2");
                            AnalyEventMap map = new AnalyEventMap();
                            map.put("id", photo.getAd_id());
                            map.put("title", photo.getName());
                            map.put("type", photo.getIs_ad());
                            map.put("url", url);
                            AnalyzeAgent.getInstance().onCustomEvent("__sys_ui_click_advertisement", getPageId(), map);
                        }else {
                            UmengEventUtil.onEvent(getContext(), "clickInspirationList");
                            ImageViewActivity.startActivity(getContext(), photos, position, "picture", requestParams);
                        }
                        break;
                    // Tapping the like area hands the photo id and label to ImageLikeHelp.
                    case R.id.ll_container:
                        new ImageLikeHelp(mContext, view, getPageId()).likePhoto(photos.get(position).getPhoto_id(),
                                photos.get(position).getLabel());
                        break;
                }

            }
        });

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is RecyclerView.SCROLL_STATE_IDLE, so this event fires each time
                // scrolling comes to rest.
                if (newState == 0) {
                    UmengEventUtil.onEvent(getActivity(), "inspirationListNum");
                }
            }
        });
        expandTabView = (ExpandTabView) view.findViewById(R.id.expand_tab);
        emptyView = new EmptyView(getActivity());
        // The adapter shows this view when it has no data; loadGalleryPhotos sets its text to
        // match the result.
        photoAdapter.setEmptyView(emptyView);
    }

    /**
     * Mode 17 shows the spinner and resets the page to "1". Any other mode, such as 34 from
     * load-more, parses the current page and adds one ("3" becomes "4"), closing one analytics
     * page and opening another for each page. previousPage and requestedPage are captured so that
     * a failed request can roll back.
     */
    private void loadGalleryPhotos(final int mode) {
        // If parsing throws, the increment is skipped and page stays 1, so a bad page value leads
        // to a request for page 1.
        int page = 1;
        final String previousPage = requestParams.get("page");
        if (mode == 17) {
            refreshLayout.setRefreshing(true);
            requestParams.put("page", "1");
            analyEventMap.put("page_index", requestParams.get("page"));
        } else {
            try {
                page = Integer.parseInt(requestParams.get("page"));
                page += 1;
            } catch (Exception e) {
                JLog.e(TAG, e.toString());
            }

            AnalyzeAgent.getInstance().onPageEnd(getPageId(), getSelectedTitle(), analyEventMap);
            AnalyzeAgent.getInstance().onPageStart();
            requestParams.put("page", Integer.toString(page));
            analyEventMap.put("page_index", requestParams.get("page"));
        }
        // Snapshot of the page this call asks for; the rollback in both failure paths runs only if
        // the page still equals it.
        final String requestedPage = requestParams.get("page");
        GalleryBiz galleryBiz = new GalleryBiz(JApplication.appContext);
        galleryBiz.getGalleryLibraryPhotos(requestParams, new Observer<BaseResponse<BaseListResponseData<Photo>>>() {
            @Override
            public void onNext(BaseResponse<BaseListResponseData<Photo>> baseResodyDto) {
                // "1000" is the success code; any other code goes to the server-error branch.
                if ("1000".equals(baseResodyDto.getCode())) {
                    List<Photo> photos = baseResodyDto.getData().getList();
                    if (photos != null) {
                        // Each ad in the returned batch gets a "1" impression record and an
                        // analytics show event. Its url is native_page if present, else getUrl,
                        // unlike the click path, which uses clickurl.
                        for (Photo photo : photos) {
                            if ("1".equals(photo.getIs_ad())) {

                                recordFlowAd(photo.getAd_id(), "1");
                                AnalyEventMap map = new AnalyEventMap();
                                map.put("id", photo.getAd_id());
                                map.put("title", photo.getName());
                                map.put("type", photo.getIs_ad());
                                if (!TextUtils.isEmpty(photo.getNative_page())) {
                                    map.put("url", photo.getNative_page());
                                } else {
                                    map.put("url", photo.getUrl());
                                }
                                AnalyzeAgent.getInstance().onCustomEvent("__sys_ui_show_advertisement", getPageId(), map);
                            }
                        }
                    }
                    // The count check runs before this batch is added. For example, with a server
                    // count of 48 and two pages of 24 already loaded, the third load-more shows
                    // the no-more-data toast, ends loading and turns load-more off.
                    if (mode == 34 && photoAdapter.getData().size() >= baseResodyDto.getData().getCount()) {
                        ToastView.showAutoDismiss(getContext(), getString(R.string.no_more_data));
                        photoAdapter.loadMoreEnd();
                        photoAdapter.setEnableLoadMore(false);
                    }
                    if (photos != null) {
                        // A refresh replaces the data, turns load-more off if the first page does
                        // not fill the screen, and scrolls to the top; load-more appends.
                        if (mode == 17) {
                            photoAdapter.setNewData(photos);
                            photoAdapter.disableLoadMoreIfNotFullPage(recyclerView);
                            recyclerView.smoothScrollToPosition(0);
                        } else {
                            photoAdapter.addData(photos);
                        }
                        // Stores the recommend_algorithm of the batch's first photo for analytics;
                        // an empty batch leaves the old value.
                        if (photos.size() > 0)
                            analyEventMap.put("algorithmic", photos.get(0).getRecommend_algorithm());

                    }
                    // Clears the adapter's loading state after either mode, so load-more can fire
                    // again.
                    photoAdapter.loadMoreComplete();
                    // A successful but empty result means the filters matched nothing, so the
                    // empty view asks the user to change them.
                    if (photoAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewTitle("抱歉，未找到相应结果");
                        emptyView.setEmptyViewSubTitle("请更改筛选条件");
                    }
                } else {
                    // A failed load-more puts the page back, so the next attempt asks for the same
                    // page: "2" moved to "3", then fails, and goes back to "2". It is skipped if a
                    // newer call, such as a refresh setting "1", has already changed the page.
                    if (mode != 17 && requestedPage.equals(requestParams.get("page"))) {
                        requestParams.put("page", previousPage);
                    }
                    // With nothing loaded, the full error page shows the server description. With
                    // data already shown, only a toast appears and the list stays.
                    if (photoAdapter.getData().size() == 0) {
                        tv_network_connect_failed.setText(baseResodyDto.getDescription());
                        tv_net_failed_tips.setVisibility(View.GONE);
                        if (errorPage != null) {
                            errorPage.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ToastView.showAutoDismiss(getContext(), baseResodyDto.getDescription());
                    }

                }
            }

            // Stops the pull spinner however the request was started.
            @Override
            public void onCompleted() {
                refreshLayout.setRefreshing(false);
                photoAdapter.loadMoreComplete();
            }

            // A network failure puts load-more into its failed state, rolls the page back by the
            // same rule as a server error, and shows a toast. The empty view gets network-error
            // text only when the list is empty.
            @Override
            public void onError(Throwable e) {
                refreshLayout.setRefreshing(false);
                photoAdapter.loadMoreFail();
                if (mode != 17 && requestedPage.equals(requestParams.get("page"))) {
                    requestParams.put("page", previousPage);
                }
                ToastView.showNetWorkExceptionAutoDissmiss(JApplication.getAppContext(), e);
                if (photoAdapter.getData().size() == 0) {
                    emptyView.setEmptyViewTitle(getResources().getString(R.string.network_connect_failed));
                    emptyView.setEmptyViewSubTitle(getResources().getString(R.string.network_connect_failed_tip));
                }
            }
        });
    }

    /**
     * Sends a filter analytics event with the joined title and page_index set to null, then
     * reloads from page 1. An exception from the analytics step is caught, so the reload still
     * runs.
     */
    public void onFilterChanged() {
        try {
            analyEventMap.put("title", getSelectedTitle());
            analyEventMap.put("page_index", null);
            AnalyzeAgent.getInstance().onCustomEvent("filter_photo_list", getPageId(), analyEventMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadGalleryPhotos(17);
    }

    /**
     * Joins the picked option names with "_" in HashMap iteration order, not tab order; with no
     * picks it returns "".
     */
    public String getSelectedTitle() {
        List<String> titles = new ArrayList<>();
        for (String title : selectedConditions.values()) {
            titles.add(title);
        }
        return TextUtils.join("_", titles);
    }

    @Override
    public String getPageId() {
        return "main_tab_photo_list";
    }

    /**
     * Returns early if tabs already exist, so calls from both the cache path and loadTypeList do
     * not add tabs twice. For each TypeBean it sets that key's analytics value to "0" (section_id
     * is stored as "section"), puts an all entry at the front, indexes the options, and adds a
     * section tab or a regular tab.
     */
    private void initExpandTabs() {
        if (expandTabView.getTabCount() > 0) {
            return;
        }
        final List<TypeBean> typeBeens = typeSpUtil.getValueByKey();
        for (int i = 0; i < typeBeens.size(); i++) {

            if ("section_id".equals(typeBeens.get(i).getCondition_key())) {
                analyEventMap.put("section", "0");
            } else {
                analyEventMap.put(typeBeens.get(i).getCondition_key(), "0");
            }
            int viewId = expandTabView.getLayoutId(typeBeens.get(i).getCondition_key());
            // 添加一个“全部” 到typelist
            TypeList typeAll = new TypeList();
            typeAll.setName("全部");
            typeAll.setId("");
            typeAll.setIcon("assets://bg_all_type.png");

            if (typeBeens.get(i).condition_list == null) {
                typeBeens.get(i).condition_list = new ArrayList<>();
            }
            // Inserting at index 0 moves every server option down by one; buildTypeIndex runs
            // afterwards, so its indices include this entry.
            typeBeens.get(i).condition_list.add(0, typeAll);

            buildTypeIndex(typeBeens.get(i));

            if ("section_id".equals(typeBeens.get(i).getCondition_key())) {
                // A final copy of the loop index for the listener, which runs after the loop has
                // ended.
                final int position = i;
                expandTabView.addSectionItemToExpandTab(typeBeens.get(i).getGroup_name(), typeBeens.get(i).getCondition_list(), R.layout.expand_tab_popview_item1_layout, new PopOneGridView.OnSelectListener() {
                    @Override
                    public void getValue(TypeList selectedType) {
                        // A section pick resets every other condition: its key is removed from
                        // requestParams, its analytics value becomes "0" and its name becomes 全部.
                        // This keeps the section filter apart from the others.
                        for (TypeBean bean : typeBeens) {
                            if (!"section_id".equals(bean.getCondition_key())) {
                                requestParams.remove(bean.getCondition_key());
                                analyEventMap.put(bean.getCondition_key(), "0");
                                selectedConditions.put(bean.getCondition_key(), "全部");
                            }
                        }
                        if (TextUtils.isEmpty(selectedType.getId())) {
                            UmengEventUtil.onEvent(getContext(), "CATEGORY_PHOTO_PART_ALL");
                            analyEventMap.put("section", "0");
                        } else {
                            UmengEventUtil.onEvent(getContext(), "CATEGORY_PHOTO_PART_SELECT");
                            analyEventMap.put("section", selectedType.getId());
                        }
                        requestParams.put(typeBeens.get(position).getCondition_key(), selectedType.getId());
                        selectedConditions.put(typeBeens.get(position).getCondition_key(), selectedType.getName());
                        onFilterChanged();
                    }

                    @Override
                    public void onPopShow() {
                        UmengEventUtil.onEvent(getContext(), "CATEGORY_PHOTO_PART_CLICK");
                    }
                });
            } else {
                final int position1 = i;
                expandTabView.addOtherItemToExpandTab(typeBeens.get(i).getGroup_name(), typeBeens.get(i).getCondition_list(), viewId, new PopOneGridView.OnSelectListener() {
                    @Override
                    public void getValue(TypeList selectedType) {
                        if (TextUtils.isEmpty(selectedType.getId())) {
                            UmengEventUtil.onEvent(getContext(), "CG_SET_STYLE_02");
                            analyEventMap.put(typeBeens.get(position1).getCondition_key(), "0");
                        } else {
                            UmengEventUtil.onEvent(getContext(), "CG_SET_STYLE_03");
                            analyEventMap.put(typeBeens.get(position1).getCondition_key(), selectedType.getId());
                        }
                        // The other way round: any non-section pick drops section_id from the
                        // request and sets the analytics section back to "0".
                        requestParams.remove("section_id");
                        analyEventMap.put("section", "0");
                        requestParams.put(typeBeens.get(position1).getCondition_key(), selectedType.getId());
                        selectedConditions.put(typeBeens.get(position1).getCondition_key(), selectedType.getName());
                        onFilterChanged();
                    }

                    @Override
                    public void onPopShow() {
                        UmengEventUtil.onEvent(getContext(), "CG_SET_STYLE_01");
                    }
                });
            }

        }
    }

    /**
     * pos is the map size before the put, so tabs are numbered in the order they are added: 0 for
     * the first bean, 1 for the second, and so on. Each option id maps to its list position, so
     * the empty all id maps to 0.
     */
    private void buildTypeIndex(TypeBean typeBean) {
        TypeIndex typeIndex = new TypeIndex();
        typeIndex.setPos(typeIndexMap.size());
        for (int i = 0; i < typeBean.getCondition_list().size(); i++) {
            typeIndex.setSub_index(typeBean.getCondition_list().get(i).getId(), i);
        }
        typeIndexMap.put(typeBean.getCondition_key(), typeIndex);
    }

    /**
     * Picks a tab option from outside by condition key and option id. It does nothing if the tabs
     * are not built yet, the key is unknown, or there is no tab view.
     */
    public void selectCondition(String typeName, String typeId) {
        if (typeIndexMap.containsKey(typeName) && expandTabView != null) {
            expandTabView.setCurrentItem(typeIndexMap.get(typeName).pos, typeIndexMap.get(typeName).getSub_map(typeId));
        }
    }

    /**
     * On success with non-null data, caches the list through a new TypeSPUtil and then builds the
     * tabs. Errors are ignored, so the tabs stay missing until a pull-to-refresh retries.
     */
    private void loadTypeList() {
        GalleryBiz galleryBiz = new GalleryBiz(JApplication.appContext);
        galleryBiz.getPhotoTypeListForGallery(new Observer<BaseResponse<List<TypeBean>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseResponse<List<TypeBean>> baseResodyDto) {
                if ("1000".equals(baseResodyDto.getCode()) && baseResodyDto.getData() != null) {
                    TypeSPUtil typeSpUtil = new TypeSPUtil(getContext());
                    typeSpUtil.putData(baseResodyDto.getData());
                    initExpandTabs();
                }
            }
        });
    }

    /**
     * Reports an ad event to the server with the record_flow_ad action; this class sends "1" when
     * ads arrive and "2" on a click. The response does not change any state.
     */
    private void recordFlowAd(String adId, String event) {
        HashMap params = new HashMap();
        params.put("action", "record_flow_ad");
        params.put("ad_id", adId);
        params.put("event", event);
        DecorationCaseBiz decorationCaseBiz = new DecorationCaseBiz(JApplication.appContext);
        decorationCaseBiz.sendRecordFlowAd(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseResponse baseResodyDto) {
                if ("1000".equals(baseResodyDto.getCode())) {

                }
            }
        });
    }

    /**
     * Returns whatever onCollapsePopView reports, or false when there is no tab view.
     */
    public boolean collapseExpandTab() {
        if (expandTabView != null) {
            return expandTabView.onCollapsePopView();
        } else {
            return false;
        }
    }

    /**
     * Shared observer for the notify-state request sent when the page is hidden; it sets
     * isRequestFinished back to true when the request completes or fails.
     */
    Observer<BaseResponse> notifyStateSubscriber = new Observer<BaseResponse>() {
        @Override
        public void onCompleted() {
            isRequestFinished = true;
        }

        @Override
        public void onError(Throwable e) {
            isRequestFinished = true;
        }

        @Override
        public void onNext(BaseResponse baseResodyDto) {
            handleResponse(baseResodyDto);
        }

        public void handleResponse(BaseResponse baseResodyDto) {
        }

    };

    /**
     * Changes the favourite count of every loaded item with a matching photo id. Status 1 adds
     * one, and -1 subtracts one but never goes below zero ("0" stays "0", "5" becomes "4"). Other
     * status values write the count back unchanged. A non-numeric count makes parseInt throw.
     */
    @Subscribe
    public void onAddFavEvent(AddFavNumGalleryEvent event) {
        for (int i = 0; i < photoAdapter.getData().size(); i++) {
            if (event.photoId.equals(photoAdapter.getData().get(i).getPhoto_id())) {
                int favNum = Integer.parseInt(photoAdapter.getData().get(i).getPhoto_fav_nums());
                if (event.status == 1) {
                    favNum++;
                } else if (event.status == -1) {
                    favNum--;
                    favNum = Math.max(0, favNum);
                }
                photoAdapter.getData().get(i).setPhoto_fav_nums(String.valueOf(favNum));
            }
        }
        // Redraws the whole list, since more than one item may have changed.
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * Returns false from the moment the page is hidden until its notify-state request completes or
     * fails.
     */
    public boolean isDataReady() {
        return isRequestFinished;
    }
}
