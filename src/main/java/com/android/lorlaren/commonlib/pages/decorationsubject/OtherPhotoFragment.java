/*
 * Shows another user's photos as a paged two-column staggered grid, loaded through GalleryBiz with
 * a shared request map whose "page" entry is the only paging state. onViewCreated reads the
 * arguments, builds that map, wires the views and starts a first refresh. A pull-down resets the
 * page to 1 and replaces the list, while the adapter's load-more callback advances the page and
 * appends. Analytics page events go to one of two maps, chosen by whether the "new_mine_fragment"
 * argument holds exactly that string. The fragment is on the EventBus between onCreateView and
 * onDestroyView, so favorite-count events update the loaded list.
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
import com.android.lorlaren.commonlib.biz.newBiz.GalleryBiz;
import com.android.lorlaren.commonlib.callbacks.AddFavNumGalleryEvent;
import com.android.lorlaren.commonlib.pages.ImageLikeHelp;
import com.android.lorlaren.commonlib.pages.ImageViewActivity;
import com.android.lorlaren.commonlib.pages.adapter.GalleryLibraryRecyclerAdpterNew;
import com.android.lorlaren.commonlib.pages.expandtab.ExpandTabView;
import com.android.lorlaren.commonlib.pages.views.HeadView;
import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.LoginUtil;
import com.android.lorlaren.commonlib.util.UmengEventUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

public class OtherPhotoFragment extends BaseFragment {
    private static final String TAG = OtherFragment.class.getSimpleName();

    /**
     * Fetch types passed to fetchGalleryLibraryPhotos; any value other than PULL_DOWN_REFRESH
     * takes the next-page branch there.
     */
    private static final int PULL_DOWN_REFRESH = 17;
    private static final int PULL_UP_LOAD_MORE = 18;
    private static final int FETCH_TYPE_ITEM = 19;

    private RecyclerView gridview;
    private SwipyRefreshLayout swipeToLoadLayout;
    private GalleryLibraryRecyclerAdpterNew adapter;
    /**
     * Request map reused by every fetch and also handed to ImageViewActivity, so its "page" value
     * reflects the last page requested.
     */
    private Map<String, String> params;
    private ExpandTabView expand_tab;//选项卡概述：样式、面积、户型，
    /**
     * Used only when newMineFragment is not "new_mine_fragment"; currentEventData below is used
     * only when it is.
     */
    private AnalyEventMap eventData = new AnalyEventMap();
    private AnalyEventMap currentEventData = new AnalyEventMap();
    private String userId, newMineFragment;


    /**
     * Starts the analytics page when shown and ends it with the mode's map when hidden; in the
     * new-mine mode the user_id is refreshed from the login state first, and a logged-out user
     * also clears page_index.
     */
    @Override
    public void onVisibleToUserChanged(boolean visible, boolean invokeForInit) {
        super.onVisibleToUserChanged(visible, invokeForInit);
        if (visible) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            if (!TextUtils.isEmpty(newMineFragment)
                    && newMineFragment.equals("new_mine_fragment")) {
                if (LoginUtil.isUserLogin(mContext)) {
                    currentEventData.put("user_id", LoginUtil.getUserId(mContext));
                } else {
                    currentEventData.put("user_id", "");
                    currentEventData.put("page_index", "");
                }
                AnalyzeAgent.getInstance().onPageEnd(getPageId(), currentEventData);
            } else {
                AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
            }
        }
    }

    /**
     * The layout is assigned only in initViews, so calls made before the view exists are ignored.
     */
    public void setEnabled(boolean enabled) {
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setEnabled(enabled);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView so the destroyed view no longer receives
        // favorite events.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery_library,
                container, false);
        org.greenrobot.eventbus.EventBus.getDefault().register(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initParams needs userId from the arguments, and the fetch uses the layout
        // and adapter that initViews creates.
        getBundleData();
        initParams();
        initViews(view);
        fetchGalleryLibraryPhotos(PULL_DOWN_REFRESH);
    }

    private void getBundleData() {
        // The fragment must be given arguments; a null bundle throws on the next line.
        final Bundle args = getArguments();
        userId = args.getString("useid");
        newMineFragment = args.getString("new_mine_fragment");
    }

    private void initParams() {
        params = new HashMap<>();
        params.put("action", "get_user_photo_list");
        params.put("page", "1");
        // Each page asks for 24 photos.
        params.put("page_size", "24");
        params.put("user_base_id", userId);
        // A missing or different argument value selects eventData.
        if (!TextUtils.isEmpty(newMineFragment)
                && newMineFragment.equals("new_mine_fragment")) {
            currentEventData.put("user_id", userId);
            currentEventData
                    .put("page_index", "1");
        } else {
            eventData.put("user_id", userId);
            eventData
                    .put("page_index", "1");
        }
    }

    private void initViews(View view) {
        gridview = (RecyclerView) view.findViewById(R.id.gridview_library_photo);

        swipeToLoadLayout = (SwipyRefreshLayout) view.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setColorSchemeResources(R.color.color_D2451F,
                R.color.color_D2451F);

        swipeToLoadLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Only the top edge triggers a refresh; bottom loading comes from the adapter's
                // load-more listener.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    fetchGalleryLibraryPhotos(PULL_DOWN_REFRESH);
                }
            }
        });
        swipeToLoadLayout.setDirection(SwipyRefreshLayoutDirection.TOP);

        adapter = new GalleryLibraryRecyclerAdpterNew(false);

        gridview.setHasFixedSize(true);
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        gridview.setLayoutManager(manager);
        gridview.setAdapter(adapter);
        adapter.disableLoadMoreIfNotFullPage(gridview);

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                fetchGalleryLibraryPhotos(PULL_UP_LOAD_MORE);
            }
        }, gridview);

        // A tap on ll_container likes the photo via ImageLikeHelp; any other child opens the
        // viewer at the tapped position.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                //赞，收藏
                if (view.getId() == R.id.ll_container) {
                    //新的点赞方式进行点赞
                    new ImageLikeHelp(mContext, view, getPageId()).likePhoto(OtherPhotoFragment.this.adapter.getData().get(position).getPhoto_id(), OtherPhotoFragment.this.adapter.getData().get(position).getLabel());
                } else {
                    UmengEventUtil.onEvent(getContext(), "clickInspirationList");
                    // The current params, including the page number, go to the viewer
                    // along with the loaded photos.
                    ImageViewActivity.startActivity(getActivity(), OtherPhotoFragment.this.adapter.getData(), position, "picture", params);
                }
            }
        });


        expand_tab = (ExpandTabView) view.findViewById(R.id.expand_tab);
        // The shared layout's filter tabs and header are not used for this list.
        expand_tab.setVisibility(View.GONE);
        HeadView head_view = (HeadView) view.findViewById(R.id.head_view);
        head_view.setVisibility(View.GONE);
        initErrorPage(view);
    }

    /**
     * Computes the page for the request, records it for analytics, then fetches and merges the
     * result. previousPage is kept so a failed next-page load can undo the increment.
     */
    private void fetchGalleryLibraryPhotos(int fetchType) {
        final String previousPage = params.get("page");
        switch (fetchType) {
            case PULL_DOWN_REFRESH:
                // A refresh always restarts at page 1, whatever page was loaded before.
                swipeToLoadLayout.setRefreshing(true);
                params.put("page", "1");
                if (!TextUtils.isEmpty(newMineFragment)
                        && newMineFragment.equals("new_mine_fragment")) {
                    currentEventData
                            .put("page_index", params.get("page"));
                } else {
                    eventData.put("page_index", params.get("page"));
                }
                break;
            default:
                // Example: "page" is "3", so the request asks for "4". If "page" is not a number,
                // the catch leaves pageNow at 1 and page 1 is requested.
                int pageNow = 1;
                try {
                    final String pageString = params.get("page");
                    pageNow = Integer.parseInt(pageString);
                    pageNow = pageNow + 1;
                } catch (Exception e) {
                    JLog.e(TAG, e.toString());
                }

                // Ends the analytics page with the old page_index before it is replaced by the new
                // page number.
                if (!TextUtils.isEmpty(newMineFragment)
                        && newMineFragment.equals("new_mine_fragment")) {
                    AnalyzeAgent.getInstance().onPageEnd(getPageId(),
                            currentEventData);
                } else {
                    AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
                }
                params.put("page", Integer.toString(pageNow));
                if (!TextUtils.isEmpty(newMineFragment)
                        && newMineFragment.equals("new_mine_fragment")) {
                    currentEventData
                            .put("page_index", params.get("page"));
                } else {
                    eventData
                            .put("page_index", params.get("page"));
                }
                break;
        }

        // A new GalleryBiz is built for each call; fetchType and previousPage are captured for the
        // callbacks below.
        new GalleryBiz(mContext.getApplicationContext()).getGalleryLibraryPhotos(params, new Observer<BaseResponse<BaseListResponseData<Photo>>>() {
            @Override
            public void onCompleted() {
                // Clears both the refresh spinner and the adapter's loading footer, whichever
                // started this request.
                swipeToLoadLayout.setRefreshing(false);
                adapter.loadMoreComplete();
            }

            @Override
            public void onError(Throwable e) {
                try {
                    // Restores the page so the next load-more retries the same page; a refresh
                    // needs no restore since its page is already 1. The error page appears only
                    // when nothing is loaded, and a network toast is always attempted.
                    if (fetchType != PULL_DOWN_REFRESH) params.put("page", previousPage);
                    swipeToLoadLayout.setRefreshing(false);
                    adapter.loadMoreFail();
                    if (adapter.getData().size() == 0)
                        showErrorPage(0);
                    ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
                } catch (Exception ex) {
                    JLog.e("onError", ex.toString());
                }
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<Photo>> response) {
                // Only code "1000" counts as success; any other code shows the response
                // description.
                if ("1000".equals(response.getCode())) {
                    List<Photo> photoList = response.getData().getList();

                    // The end check compares the total count against items loaded before this page
                    // is appended. Example: count 30, 24 loaded; page 2 adds 6 to reach 30, and
                    // the next load-more finds 30 <= 30, shows "no more data" and disables
                    // loading.
                    if (fetchType == PULL_UP_LOAD_MORE && response.getData().getCount() <= adapter.getData().size()) {
                        ToastView.showAutoDismiss(mContext.getApplicationContext(), mContext.getString(R.string.no_more_data));
                        adapter.loadMoreEnd();
                        adapter.setEnableLoadMore(false);
                    }

                    // A null list leaves the current data as it is.
                    if (photoList != null) {
                        if (fetchType == PULL_DOWN_REFRESH)
                            adapter.setNewData(photoList);
                        else
                            adapter.addData(photoList);

                        // After a refresh the grid returns to the top.
                        if (fetchType == PULL_DOWN_REFRESH && adapter.getData().size() > 0) {
                            gridview.smoothScrollToPosition(0);
                        }
                    }

                    // An empty result shows the error page with the "暂无收藏" text; any data hides
                    // it.
                    if (adapter.getData().size() == 0) setErrorText("暂无收藏", "");
                    else
                        hideErrorPage();
                } else {
                    // With nothing loaded the server's description replaces the error page text
                    // and its tip is hidden; otherwise only a toast appears.
                    if (adapter.getData().size() == 0) {
                        tv_network_connect_failed.setText(response.getDescription());
                        tv_net_failed_tips.setVisibility(View.GONE);
                        if (errorPage != null) errorPage.setVisibility(View.VISIBLE);
                    } else {
                        ToastView.showAutoDismiss(getContext(), response.getDescription());
                    }
                }
            }
        });
    }

    /**
     * Updates the favorite count of every loaded photo whose id matches: status 1 adds one, -1
     * subtracts one, any other status keeps it. The stored count must be a numeric string or
     * parseInt throws. The whole list is redrawn even when no photo matches.
     */
    @Subscribe
    public void onAddFavEvent(AddFavNumGalleryEvent addFavNumGalleryEvent) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (addFavNumGalleryEvent.photoId.equals(adapter.getData().get(i).getPhoto_id())) {
                int favNum = Integer.parseInt(adapter.getData().get(i).getPhoto_fav_nums());
                // 如果状态为已操作需要更新，赞和收藏要在照片列表页面同步更新赞和收藏的数据，
                if (addFavNumGalleryEvent.status == 1) favNum++;
                else if (addFavNumGalleryEvent.status == -1) {
                    favNum--;
                    // Keeps the count from going negative: 0 becomes -1, then 0.
                    favNum = Math.max(0, favNum);
                }
                adapter.getData().get(i).setPhoto_fav_nums(String.valueOf(favNum));
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void reloadErrorPage() {
        super.reloadErrorPage();
        fetchGalleryLibraryPhotos(PULL_DOWN_REFRESH);
    }

    @Override
    public String getPageId() {
        return "user_favorite_photo_list";
    }
}
