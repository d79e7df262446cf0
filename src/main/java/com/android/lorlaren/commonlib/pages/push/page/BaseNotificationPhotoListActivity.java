/*
 * Shows pushed photos in a two-column staggered grid, loaded page by page through
 * NotificationCommonBiz, and swaps in an error page whenever nothing can be listed. onCreate
 * decodes the JSON jump parameters into params, then builds the header, the grid, the error page
 * and the list's refresh layout, and finishes with the first fetch. Each fetch rewrites the "page"
 * entry of params before the request and restores the earlier value when the request fails or
 * returns a non-success code, so params keeps the last page that actually loaded. Results go into
 * datas, the list the adapter was built with, and the adapter is then notified.
 */
package com.android.lorlaren.commonlib.pages.push.page;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import com.android.lorlaren.commonlib.biz.newBiz.NotificationCommonBiz;
import com.android.lorlaren.commonlib.pages.ImageLikeHelp;
import com.android.lorlaren.commonlib.pages.ImageViewActivity;
import com.android.lorlaren.commonlib.pages.adapter.GalleryLibraryRecyclerAdpter;
import com.android.lorlaren.commonlib.pages.views.HeadView;
import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.android.lorlaren.commonlib.pages.views.swipe.OnRefreshListener;
import com.android.lorlaren.commonlib.pages.views.swipe.SwipeToLoadLayout;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.JsonConverter;
import com.android.lorlaren.commonlib.util.RunTimeConstant;
import com.android.lorlaren.commonlib.util.UmengEventUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;

/**
 * 推送的图片列表页
 */
public class BaseNotificationPhotoListActivity extends BaseActivity{

    // header
    private HeadView headView;
    /**
     * The adapter is constructed with this list, and the code changes it only in place before
     * notifying the adapter, so the field is never reassigned.
     */
    private List<Photo> datas = new ArrayList<>();
    /**
     * Items of the most recent response only; set to null at the start of each fetch and read only
     * inside onNext.
     */
    private List<Photo> pagingDatas = new ArrayList<>();
    /**
     * Decoded jump parameters, sent with every request; the "page" entry is the paging cursor that
     * fetchGalleryLibraryPhotos advances and rolls back.
     */
    private HashMap<String, String> params;
    /**
     * Request kinds for fetchGalleryLibraryPhotos: a refresh resets to page 1 and replaces the
     * list, and any other value asks for the next page and appends.
     */
    private static final int PULL_DOWN_REFRESH = 17;
    private static final int PULL_UP_LOAD_MORE = 18;

    // items
    private RecyclerView notificationListView;
    /**
     * A second refresh layout that holds the empty or error message; pulling it down also reloads
     * page 1.
     */
    private SwipeToLoadLayout errorPage;
    private TextView tv_network_connect_failed;
    private TextView tv_net_failed_tips;
    private ImageView iv_error_pic;
    private SwipeToLoadLayout swipeToLoadLayout;
    private GalleryLibraryRecyclerAdpter notificationAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_photo_list);
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        initParams();
        initViews();
    }

    private void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            String paramString = intent.getStringExtra("PAGE_JUMP_PARAMS");
            // The JSON is parsed as a raw HashMap; the fetch later reads and writes its values as
            // strings.
            params = JsonConverter.parseObjectFromJsonString(paramString, HashMap.class);
        }
    }

    /**
     * 跳转至该页面的方法
     *
     * @param context
     * @param params
     */
    public static void startActivity(Context context, HashMap<String, String> params) {
        Intent intent = new Intent(context, BaseNotificationPhotoListActivity.class);
        // The map travels as one JSON string under the key that initParams reads back.
        String jsonString = JsonConverter.toJsonString(params);
        intent.putExtra("PAGE_JUMP_PARAMS", jsonString);
        // The activity starts only if the intent resolves; otherwise the call does nothing.
        if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            context.startActivity(intent);
        }
    }

    protected void initErrorPage(){
        errorPage=(SwipeToLoadLayout) findViewById(R.id.error_page);
        // Load-more is turned off here, so the error page only supports pull-to-refresh, which
        // reloads page 1.
        errorPage.setLoadMoreEnabled(false);
        tv_network_connect_failed=(TextView) findViewById(R.id.tv_network_connect_failed);
        tv_net_failed_tips=(TextView) findViewById(R.id.tv_net_failed_tips);
        iv_error_pic=(ImageView) findViewById(R.id.iv_error_pic);
        errorPage.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchGalleryLibraryPhotos(PULL_DOWN_REFRESH);
            }
        });
    }

    /**
     * type 0 shows the network-failure texts, 1 the empty-result text and 2 a login prompt with
     * the picture visible; any other value keeps the current texts. The error page then replaces
     * the list and its indicators are stopped.
     */
    protected void showErrorPage(int type){
        if(type==0){
            iv_error_pic.setVisibility(View.GONE);
            tv_network_connect_failed.setText(getString(R.string.network_connect_failed));
            tv_net_failed_tips.setText(getString(R.string.network_connect_failed_tip));
        }else if(type==1){
            iv_error_pic.setVisibility(View.GONE);
            tv_network_connect_failed.setText("未收到通知消息");
            tv_net_failed_tips.setText("");
        }else if(type==2){
            iv_error_pic.setVisibility(View.VISIBLE);
            tv_network_connect_failed.setText("登录之后享有更多功能");
            tv_net_failed_tips.setText("");
        }

        // swipeToLoadLayout is also used inside this block, so this relies on initViews having
        // assigned it.
        if(errorPage!=null){
            errorPage.setVisibility(View.VISIBLE);
            errorPage.setRefreshing(false);
            errorPage.setLoadingMore(false);
            swipeToLoadLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a server-supplied message in place of the fixed texts; unlike showErrorPage it leaves
     * the error page's indicators running, so the caller stops them.
     */
    public void setErrorText(String errorText,String errorDescription){
        iv_error_pic.setVisibility(View.GONE);
        tv_network_connect_failed.setText(errorText);
        tv_net_failed_tips.setText(errorDescription);
        if(errorPage!=null){
            errorPage.setVisibility(View.VISIBLE);
            swipeToLoadLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the error page's indicators before hiding it, so a refresh started there does not keep
     * spinning, then shows the list again.
     */
    protected void hideErrorPage(){
        if(errorPage!=null) {
            errorPage.setRefreshing(false);
            errorPage.setLoadingMore(false);
            errorPage.setVisibility(View.GONE);
            swipeToLoadLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        // Order matters: initErrorPage runs before swipeToLoadLayout is assigned, and the first
        // fetch comes last, once both layouts exist, because the fetch and its callbacks use both.
        initHead();
        // recyclerView
        notificationListView = (RecyclerView) findViewById(R.id.rv_notification);
        notificationAdapter = new GalleryLibraryRecyclerAdpter(getApplicationContext(), datas,false);
        notificationListView.setHasFixedSize(true);

        // 两列纵向瀑布流布局管理器
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        notificationListView.setLayoutManager(layoutManager);
        notificationListView.setAdapter(notificationAdapter);
        notificationAdapter.setOnItemClickListener(new GalleryLibraryRecyclerAdpter.OnItemClickListener() {
            @Override
            public void onClick(int position, View v) {
                // A click on the ll_container view likes that photo; a click on any other view
                // opens the viewer at this position with the whole list and the jump params.
                if(v.getId()==R.id.ll_container){
                    new ImageLikeHelp(BaseNotificationPhotoListActivity.this, v, getPageId()).likePhoto(datas.get(position).getPhoto_id(), datas.get(position).getLabel());
                }else{
                    UmengEventUtil.onEvent(getApplicationContext(), "clickInspirationList");
                    ImageViewActivity.startActivity(getApplicationContext(), datas, position, "picture", params);
                }
            }

            @Override
            public void onLongClick(int position, View v) {

            }
        });
        initErrorPage();
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchGalleryLibraryPhotos(PULL_DOWN_REFRESH);
            }
        });
        // 请求数据
        fetchGalleryLibraryPhotos(PULL_DOWN_REFRESH);
    }

    // 加载顶部
    public void initHead() {
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        headView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);
        headView.setTitle("图库");
        headView.setRightTextGone();
        int leftIcon=R.drawable.back_white;
        // Only the app named "zxtk" gets the gray back arrow; every other app keeps the white one.
        if(RunTimeConstant.APP_NAME.equals("zxtk")){
            leftIcon=R.drawable.back_gray;
        }
        headView.setLeftBtn(leftIcon, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 获取图库分页数据
     *
     * @param what
     */
    private void fetchGalleryLibraryPhotos(final int what) {
        // Cleared so that items from an earlier response cannot be appended when this response
        // carries no list.
        pagingDatas = null;
        // A pull has already started the spinner; for the initial load it is turned on here.
        if(!swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(true);
        }
        // Saved so the cursor can be rolled back to the last loaded page if this request fails.
        final String previousPage = params.get("page");
        if (what == PULL_DOWN_REFRESH) {
            params.put("page", "1");
        } else {
            // The next page is the stored page plus one. A missing or non-numeric value makes
            // parseInt throw, and page stays 1. Example: "3" gives 4, and null gives 1.
            int page = 1;
            try {
                page = 1 + Integer.parseInt(params.get("page"));
            } catch (Exception e) {
                JLog.e(TAG, e.toString());
            }
            params.put("page", Integer.toString(page));
        }

        NotificationCommonBiz.getInstance(getApplicationContext()).getUserPushPhotoList(params, new Subscriber<BaseResponse<BaseListResponseData<Photo>>>() {

            @Override
            public void onCompleted() {
                // This stops only the list's indicators. The error page's are reset in
                // showErrorPage, hideErrorPage and onNext.
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
            }

            @Override
            public void onError(Throwable e) {
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                // Rolls the cursor back; a failed refresh leaves it at its earlier value, not at
                // 1.
                params.put("page", previousPage);
                // The error page replaces the list only when nothing is loaded; with items already
                // shown, the toast alone reports the failure.
                if(datas.size() == 0){
                    showErrorPage(0);
                }
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<Photo>> dataBaseResponse) {
                // Only code "1000" counts as success; any other code goes to the else branch.
                if ("1000".equals(dataBaseResponse.getCode())) {
                    pagingDatas = dataBaseResponse.getData().getList();

                    // 如果集合个数和总条数一样则提示用户没有下一页
                    if(what == PULL_UP_LOAD_MORE && dataBaseResponse.getData().getCount() == datas.size()){
                        ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.no_more_data));
                    }

                    if (pagingDatas != null) {
                        if (what == PULL_DOWN_REFRESH) {
                            // A refresh replaces the old rows; load-more keeps them and appends.
                            datas.clear();
                        }
                        datas.addAll(pagingDatas);
                        notificationAdapter.notifyDataSetChanged();
                        if(what == PULL_DOWN_REFRESH && datas.size() > 0){
                            notificationListView.smoothScrollToPosition(0);
                        }
                    }
                    // This check also runs when the response had no list; in that case old items
                    // remain and the error page is hidden.
                    if(datas.size() == 0){
                        showErrorPage(1);
                    }else{
                        hideErrorPage();
                    }
                } else {
                    // A non-success code also rolls back the cursor; with no items the description
                    // fills the error page, otherwise it is shown as a toast.
                    params.put("page", previousPage);
                    if(datas.size() == 0){
                        setErrorText(dataBaseResponse.getDescription(),"");
                        // Needed because setErrorText leaves this indicator running.
                        errorPage.setRefreshing(false);
                    }else{
                        ToastView.showAutoDismiss(getApplicationContext(), dataBaseResponse.getDescription());
                    }
                }
            }
        });
    }

    @Override
    protected String getPageId() {
        return null;
    }
}
