/*
 * Shows a two-column staggered grid of photos for the product id passed in the launching intent,
 * loaded page by page. Pull-to-refresh and load-more both go through fetchGalleryLibraryPhotos. It
 * rewrites the "page" entry of the shared params map and calls GalleryBiz. Its observer then
 * replaces or appends to datas, or on failure restores the page it started from. An error layout
 * takes the list's place when nothing is loaded. While resumed, favorite-count events from
 * EventBus update the shown counts, and analytics page start and end calls carry the current
 * page_index.
 */
package com.android.lorlaren.commonlib.pages.tagImage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.lorlaren.commonlib.BaseActivity;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.BaseListResponseData;
import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.dtos.Photo;
import com.android.lorlaren.commonlib.biz.newBiz.GalleryBiz;
import com.android.lorlaren.commonlib.callbacks.AddFavNumGalleryEvent;
import com.android.lorlaren.commonlib.pages.ImageLikeHelp;
import com.android.lorlaren.commonlib.pages.ImageViewActivity;
import com.android.lorlaren.commonlib.pages.adapter.GalleryLibraryRecyclerAdpter;
import com.android.lorlaren.commonlib.pages.views.HeadView;
import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.android.lorlaren.commonlib.pages.views.swipe.OnLoadMoreListener;
import com.android.lorlaren.commonlib.pages.views.swipe.OnRefreshListener;
import com.android.lorlaren.commonlib.pages.views.swipe.SwipeToLoadLayout;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.UmengEventUtil;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

/**
 * params and eventMap live for the whole activity, and every request reads and rewrites them.
 */
public class SimilarlyProductPhotoActivity extends BaseActivity {

    private RecyclerView notificationListView;
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Holds only the list from the latest response; each fetch sets it back to null first.
     */
    private List<Photo> pagingDatas;
    /**
     * The list given to the adapter and to ImageViewActivity; it is only ever cleared and appended
     * in place, and each change is followed by notifyDataSetChanged.
     */
    private List<Photo> datas;
    private GalleryLibraryRecyclerAdpter notificationAdapter;
    /**
     * Action codes for fetchGalleryLibraryPhotos, which treats any value other than
     * PULL_DOWN_REFRESH as load-more.
     */
    private static final int PULL_DOWN_REFRESH = 17;
    private static final int PULL_UP_LOAD_MORE = 18;
    /**
     * Analytics parameters; its "page_index" is kept equal to params' "page", including when a
     * failed request rolls the page back.
     */
    private AnalyEventMap eventMap;
    private HeadView headView;
    /**
     * Request parameters, reused by every fetch and also passed to ImageViewActivity when a photo
     * is opened.
     */
    private HashMap<String, String> params;
    /**
     * A second swipe layout that replaces the list while in the error state; pulling it down
     * reloads page 1.
     */
    private SwipeToLoadLayout errorPage;
    private TextView tv_network_connect_failed;
    private TextView tv_net_failed_tips;
    private ImageView iv_error_pic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_photo_list);
        datas = new ArrayList<>();
        pagingDatas = new ArrayList<>();
        eventMap = new AnalyEventMap();
        setStatusBar(R.color.color_black);
        // initParams must run before initViews, because initViews starts the first fetch, which
        // reads params and eventMap.
        initParams();
        initViews();
    }

    private void initParams() {
        String productId = "";
        Intent intent = getIntent();
        // With no "product_id" extra, getStringExtra returns null and that null is what goes into
        // params.
        if (intent != null) {
            productId = intent.getStringExtra("product_id");
        }

        params = new HashMap<>();
        params.put("action", "get_similarly_product_photo_list");
        // "page" holds the last loaded page as a string. Load-more parses it and adds 1.
        params.put("page", "1");
        params.put("page_size", "24");
        params.put("product_id", productId);
        eventMap.put("page_index", "1");
    }

    protected void initErrorPage() {
        errorPage = (SwipeToLoadLayout) this.findViewById(R.id.error_page);
        // Only refresh is enabled here, so recovering from the error state always restarts at page
        // 1.
        errorPage.setLoadMoreEnabled(false);
        tv_network_connect_failed = (TextView) this.findViewById(R.id.tv_network_connect_failed);
        tv_net_failed_tips = (TextView) this.findViewById(R.id.tv_net_failed_tips);
        iv_error_pic = (ImageView) this.findViewById(R.id.iv_error_pic);
        errorPage.setOnRefreshListener(new OnRefreshListener() {
            public void onRefresh() {
                fetchGalleryLibraryPhotos(PULL_DOWN_REFRESH);
            }
        });
    }

    /**
     * Sets the error texts by pageType: 0 for a network failure, 1 for an empty result, and 2 for
     * a login prompt, which is the only one that shows the picture. Any other value keeps the
     * previous texts but still shows the page. It also stops both of the error layout's spinners.
     */
    protected void showErrorPage(int pageType) {
        if (pageType == 0) {
            iv_error_pic.setVisibility(View.GONE);
            tv_network_connect_failed.setText(getString(R.string.network_connect_failed));
            tv_net_failed_tips.setText(getString(R.string.network_connect_failed_tip));
        } else if (pageType == 1) {
            iv_error_pic.setVisibility(View.GONE);
            tv_network_connect_failed.setText("暂无相关结果");
            tv_net_failed_tips.setText("");
        } else if (pageType == 2) {
            iv_error_pic.setVisibility(View.VISIBLE);
            tv_network_connect_failed.setText("登录之后享有更多功能");
            tv_net_failed_tips.setText("");
        }

        if (this.errorPage != null) {
            this.errorPage.setVisibility(View.VISIBLE);
            this.errorPage.setRefreshing(false);
            this.errorPage.setLoadingMore(false);
            this.swipeToLoadLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Shows caller-supplied texts. Unlike showErrorPage it leaves the error layout's spinners
     * alone, so the caller must stop them.
     */
    public void setErrorText(String title, String hint) {
        iv_error_pic.setVisibility(View.GONE);
        tv_network_connect_failed.setText(title);
        tv_net_failed_tips.setText(hint);
        if (this.errorPage != null) {
            this.errorPage.setVisibility(View.VISIBLE);
            this.swipeToLoadLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Stops the error layout's spinners, hides it, and shows the list again.
     */
    protected void hideErrorPage() {
        if (this.errorPage != null) {
            this.errorPage.setRefreshing(false);
            this.errorPage.setLoadingMore(false);
            this.errorPage.setVisibility(View.GONE);
            this.swipeToLoadLayout.setVisibility(View.VISIBLE);
        }

    }

    private void initViews() {

        initHead();

        notificationListView = (RecyclerView) findViewById(R.id.rv_notification);
        // The adapter is built on datas itself, so later in-place changes only need a notify call.
        notificationAdapter = new GalleryLibraryRecyclerAdpter(getApplicationContext(), datas, false);
        notificationListView.setHasFixedSize(true);
        // Two columns laid out vertically.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        notificationListView.setLayoutManager(staggeredGridLayoutManager);
        notificationListView.setAdapter(notificationAdapter);

        notificationAdapter.setOnItemClickListener(new GalleryLibraryRecyclerAdpter.OnItemClickListener() {
            @Override
            public void onClick(int position, View view) {
                // A tap on the like area likes the photo at that position. Any other tap opens the
                // full-size viewer with the whole list, the position and the current params.
                if (view.getId() == R.id.ll_container) {//喜欢
                    new ImageLikeHelp(SimilarlyProductPhotoActivity.this, view, getPageId()).likePhoto(datas.get(position).getPhoto_id(), datas.get(position).getLabel());

                } else {//跳入大图模式
                    UmengEventUtil.onEvent(getApplicationContext(), "clickInspirationList");
                    ImageViewActivity.startActivity(getApplicationContext(), datas, position, "picture", params);
                }
            }

            @Override
            public void onLongClick(int position, View view) {
            }
        });

        // The error views must exist before the first fetch, because its callbacks may show them.
        initErrorPage();

        swipeToLoadLayout = (SwipeToLoadLayout) this.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Closes the analytics page with the page_index in force so far, then opens a new
                // one before reloading page 1.
                AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventMap);
                AnalyzeAgent.getInstance().onPageStart();
                fetchGalleryLibraryPhotos(PULL_DOWN_REFRESH);
            }
        });
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                fetchGalleryLibraryPhotos(PULL_UP_LOAD_MORE);
            }
        });

        // The first load takes the refresh path, so page 1 replaces any data.
        fetchGalleryLibraryPhotos(PULL_DOWN_REFRESH);
    }

    public void initHead() {
        this.headView = (HeadView) findViewById(R.id.head_view);

        this.headView.setBackgroundResource(R.color.color_black);
        this.headView.setTitleColor(R.color.color_white);
        this.headView.setTitle("相关推荐");
        this.headView.setRightTextGone();
        int back_resource = R.drawable.back_white;
        this.headView.setLeftBtn(back_resource, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Requests a page and merges it into datas. Refresh resets "page" to "1". Load-more requests
     * the stored page plus one; for example, "2" becomes "3". The observer either commits the new
     * page or restores previousPage.
     */
    private void fetchGalleryLibraryPhotos(int action) {
        pagingDatas = null;
        // Saved so that a failure or a non-"1000" code can undo the page change made below.
        final String previousPage = params.get("page");
        // The top spinner is shown for load-more as well as for refresh.
        if (!this.swipeToLoadLayout.isRefreshing()) {
            this.swipeToLoadLayout.setRefreshing(true);
        }

        // If "page" cannot be parsed, currentPage stays 1 and load-more requests page 1 again.
        int currentPage = 1;
        if (action == PULL_DOWN_REFRESH) {
            params.put("page", "1");
            eventMap.put("page_index", params.get("page"));
        } else {
            try {
                currentPage = Integer.parseInt(params.get("page")) + 1;
            } catch (Exception ex) {
                JLog.e(TAG, ex.toString());
            }
            // Ends the analytics page while page_index still holds the last loaded page, before it
            // is moved forward.
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventMap);
            params.put("page", Integer.toString(currentPage));
            eventMap.put("page_index", params.get("page"));
        }

        GalleryBiz galleryBiz = new GalleryBiz(getApplicationContext());
        galleryBiz.getSimilarlyProductPhoto(params, new Observer<BaseResponse<BaseListResponseData<Photo>>>() {
            @Override
            public void onCompleted() {
                // Both spinners are stopped whichever action started the request.
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
            }

            @Override
            public void onError(Throwable e) {
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                // Rolls the page back. For example, if a load-more moved "2" to "3" and then
                // failed, "page" returns to "2", so the next load-more asks for page 3 again.
                params.put("page", previousPage);
                eventMap.put("page_index", previousPage);

                // The full error page appears only when nothing is shown; with data already on
                // screen, the toast is the only sign of the failure.
                if (datas.size() == 0) {
                    showErrorPage(0);
                }
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<Photo>> baseResponse) {
                // "1000" is the only code treated as success.
                if ("1000".equals(baseResponse.getCode())) {
                    pagingDatas = baseResponse.getData().getList();
                    if (action == PULL_UP_LOAD_MORE) {
                        // Count is compared with datas.size() before this page is added. For
                        // example, a count of 48 with 48 photos already shown gives the
                        // no-more-data toast, and an empty page is then appended.
                        if (baseResponse.getData().getCount() == datas.size()) {
                            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.no_more_data));
                        }
                    }
                    // A null list leaves datas as it was, so a refresh that returns null keeps the
                    // old photos.
                    if (pagingDatas != null) {
                        if (action == PULL_DOWN_REFRESH) {
                            // Refresh replaces everything, while load-more only appends.
                            datas.clear();
                        }
                        datas.addAll(pagingDatas);
                        notificationAdapter.notifyDataSetChanged();
                        if (action == PULL_DOWN_REFRESH && datas.size() > 0) {
                            notificationListView.smoothScrollToPosition(0);
                        }
                    }
                    // Chooses between the empty-result page and the list after every successful
                    // response, so a refresh with no results hides the old grid.
                    if (datas.size() == 0) {
                        showErrorPage(1);
                    } else {
                        hideErrorPage();
                    }
                } else {
                    // Any code other than "1000" is rolled back the same way as a network error.
                    params.put("page", previousPage);
                    eventMap.put("page_index", previousPage);
                    if (datas.size() == 0) {
                        // With nothing shown, the server's description fills the error page, and
                        // its spinner is stopped next because setErrorText does not stop it.
                        // Otherwise the description is only shown in a toast.
                        setErrorText(baseResponse.getDescription(), "");
                        errorPage.setRefreshing(false);
                    } else {
                        ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    }
                }
            }
        });
    }

    /**
     * Puts the id under "product_id", which initParams reads back.
     */
    public static void startActivity(Context context, String productId) {
        Intent intent = new Intent();
        intent.setClass(context, SimilarlyProductPhotoActivity.class);
        intent.putExtra("product_id", productId);
        context.startActivity(intent);
    }

    /**
     * Each photo whose id matches has its favorite count raised by 1 for status 1, or lowered by 1
     * and held at 0 or above for status -1; for example, "0" stays "0". Other status values leave
     * the count unchanged. A count that is not an integer makes Integer.parseInt throw. The
     * adapter is notified even when nothing matched.
     */
    @Subscribe
    public void onAddFavEvent(AddFavNumGalleryEvent event) {
        for (int i = 0; i < datas.size(); i++) {
            if (event.photoId.equals(datas.get(i).getPhoto_id())) {
                int nums = Integer.parseInt(datas.get(i).getPhoto_fav_nums());
                if (event.status == 1) {
                    nums = nums + 1;
                } else if (event.status == -1) {
                    nums = nums - 1;
                    nums = Math.max(0, nums);
                }
                datas.get(i).setPhoto_fav_nums(String.valueOf(nums));
            }
        }
        notificationAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers here and unregisters in onPause, so favorite events arrive only while the
        // activity is resumed.
        EventBus.getDefault().register(this);
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventMap);
    }

    /**
     * Names this page both for analytics and for ImageLikeHelp.
     */
    @Override
    protected String getPageId() {
        return "similarly_product";
    }

}
