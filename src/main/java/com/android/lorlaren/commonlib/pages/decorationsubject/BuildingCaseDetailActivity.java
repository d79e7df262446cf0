/*
 * Shows one building's info header above a paged list of its decoration cases. onCreate reads
 * building_id from the intent, builds the shared list request params, then starts the first-page
 * fetch and the building-info fetch. Refresh resets the shared "page" param to 1 and replaces the
 * list; load-more raises it by one and appends. When a load-more fails or returns nothing, the
 * page number is restored so the next attempt asks for the same page again. Flow ads within each
 * received page are reported to the server and to analytics. Whenever the list is empty after a
 * load, an error page with its own pull-to-refresh takes the list's place.
 */
package com.android.lorlaren.commonlib.pages.decorationsubject;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.lorlaren.commonlib.BaseActivity;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.BaseListResponseData;
import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.dtos.BuildingCaseBean;
import com.android.lorlaren.commonlib.biz.dtos.DecorationCase;
import com.android.lorlaren.commonlib.biz.newBiz.DecorationCaseBiz;
import com.android.lorlaren.commonlib.pages.adapter.MyRecyclerAdapter;
import com.android.lorlaren.commonlib.pages.views.HeadView;
import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.android.lorlaren.commonlib.pages.views.swipe.OnLoadMoreListener;
import com.android.lorlaren.commonlib.pages.views.swipe.OnRefreshListener;
import com.android.lorlaren.commonlib.pages.views.swipe.SwipeToLoadLayout;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.RunTimeConstant;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observer;

/**
 * 楼盘案例页面
 *
 */
public class BuildingCaseDetailActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {
    /**
     * Action codes for fetchDecorationCases; they are only compared with each other, and any value
     * other than PULL_DOWN_REFRESH is treated as load-more.
     */
    private static final int PULL_DOWN_REFRESH = 17;
    private static final int PULL_UP_LOAD_MORE = 34;
    /**
     * Request params reused across calls. The "page" entry carries the last loaded page number
     * between refresh and load-more.
     */
    private HashMap<String, String> params;
    /**
     * Shared by the case-list, building-info and flow-ad record requests; created in initParams,
     * so it must be set before any fetch.
     */
    private DecorationCaseBiz decorationCaseBiz;
    private RecyclerView recyclerView;
    /**
     * Backing list handed to recycleAdapter by reference. It is cleared and appended in place and
     * then notifyDataSetChanged is called, so reassigning the field would leave the adapter with
     * an old list.
     */
    private List<DecorationCase> currentCaseList;
    /**
     * The list from the latest response; set to null at the start of each fetch.
     */
    private List<DecorationCase> pagingCaseList;
    private SwipeToLoadLayout swipeToLoadLayout;
    private SwipeToLoadLayout swipeContainer;
    private MyRecyclerAdapter recycleAdapter;
    /**
     * Stays null when the intent has no extras, and is then sent as null in both the list and the
     * building requests.
     */
    private String buildingId;

    private SwipeToLoadLayout errorPage;
    private TextView tv_network_connect_failed;
    private TextView tv_net_failed_tips;
    private ImageView iv_error_pic;
    private HeadView mHeadView;

    private TextView tvBuildingName;
    private TextView tvCity;
    private TextView tvAddress;
    /**
     * Analytics map reused for page-stay events; it carries page_index, algorithmic and id across
     * refreshes, loads and pauses.
     */
    private AnalyEventMap eventData = new AnalyEventMap();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_building_detail);
        // Must exist before initView, which passes this same list to the adapter.
        currentCaseList = new ArrayList<>();
        // Order matters: fetchDecorationCases reads params set by initParams and uses
        // swipeToLoadLayout set in initView.
        initParams();
        initView();
        fetchDecorationCases(PULL_DOWN_REFRESH);
        fetchBuilding();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        initHead();
        tvBuildingName = (TextView) findViewById(R.id.tv_building_name);
        tvCity = (TextView) findViewById(R.id.tv_city);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        recyclerView = (RecyclerView) findViewById(R.id.listview_cases);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recycleAdapter = new MyRecyclerAdapter(this, currentCaseList);
        recyclerView.setAdapter(recycleAdapter);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        initErrorPage();

        recycleAdapter.setOnItemClickListener(new MyRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onClick(final int position, View v) {
                // Love-icon taps read the subject id and title from the view's tag_first and
                // tag_second tags and toggle that favourite; a tap anywhere else opens the case
                // detail for that position with "case_list" as the source.
                if (v.getId() == R.id.img_love) {


                    String subId = (String) v.getTag(R.id.tag_first);
                    String subTitle = (String) v.getTag(R.id.tag_second);

                    AddOrRemoveCaseFavourite caseFavourite= new AddOrRemoveCaseFavourite(BuildingCaseDetailActivity.this,
                            getPageId());
                    caseFavourite.likeSubject(subId, subTitle, v);

                } else {

                    DecorationDetailActivity.startActivity(BuildingCaseDetailActivity.this,
                            currentCaseList.get(position).getSubject_id(), "case_list",
                                currentCaseList.get(position).getIs_recommended(), currentCaseList.get(position).getRecommend_algorithm());

                }

            }

            @Override
            public void onLongClick(int position, View v) {

            }
        });

    }

    private void initHead() {
        JLog.v(TAG, "initHead");

        mHeadView = (HeadView) this.findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        mHeadView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);

        //左侧按钮
        int iconResourceId = R.drawable.back_white;
        // Apps named "zxtk" or "zxsj" use the gray back icon; all others use the white one.
        if (RunTimeConstant.APP_NAME.equals("zxtk") ||
                RunTimeConstant.APP_NAME.equals("zxsj")) {
            iconResourceId = R.drawable.back_gray;
        }
        mHeadView.setLeftBtn(iconResourceId, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mHeadView.setTitle("楼盘案例");
    }

    /**
     * Fills the header from the building response, for example city "X" and subject_num 12 give
     * "所在城市: X | 装修案例: 12套". A null field is printed as "null" by string concatenation.
     */
    private void fullView(BuildingCaseBean bean) {

        tvBuildingName.setText(bean.getName());

        String city = "所在城市: "+bean.getCity() + " | 装修案例: " + bean.getSubject_num() + "套";
        tvCity.setText(city);

        String address = "楼盘地址: "+bean.getAddress();
        tvAddress.setText(address);

    }

    private void initParams() {
        decorationCaseBiz = new DecorationCaseBiz(getApplicationContext());

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            buildingId = extras.getString("building_id");
        }

        params = new HashMap<>();
        params.put("action", "get_subject_list");
        params.put("page", "1");
        // Each list request asks for 24 cases; the first request uses page "1".
        params.put("page_size", "24");
        params.put("building_id", buildingId);
        // page_index follows the "page" param so analytics report the page being viewed.
        eventData.put("page_index", "1");
    }

    private void fetchBuilding() {
        // A local map that hides the params field, so the building request never changes the
        // list's paging state.
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "get_building_info");
        params.put("building_id", buildingId);
        decorationCaseBiz.getDecorationBuildingDetail(params, new Observer<BaseResponse<BuildingCaseBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<BuildingCaseBean> response) {
                // Only code 1000 fills the header; other codes are ignored and the header keeps
                // its old text.
                if ("1000".equals(response.getCode())) {
                    fullView(response.getData());
                }
            }
        });
    }

    private void fetchDecorationCases(final int action) {
        pagingCaseList = null;
        // Saved so that failed or empty load-mores can put the page back; for example, "3" becomes
        // "4" for the request and returns to "3" on error.
        final String previousPage = params.get("page");
        // The top spinner is turned on for load-more as well as refresh; both indicators are
        // cleared in onCompleted or onError.
        if (!swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(true);
        }
        if (action == PULL_DOWN_REFRESH) {
            params.put("page", "1");
            eventData.put("page_index", params.get("page"));
        } else {
            int page = 1;
            try {
                // If "page" cannot be parsed, page stays 1 and the load-more asks for page 1
                // again.
                page = Integer.parseInt(params.get("page")) + 1;
            } catch (Exception e) {
                JLog.e(TAG, e.toString());
            }
            //取到此页面的停留时间
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), "", eventData);
            params.put("page", Integer.toString(page));
            eventData.put("page_index", params.get("page"));
        }

        decorationCaseBiz.getSubjectList(params, new Observer<BaseResponse<BaseListResponseData<DecorationCase>>>() {
            @Override
            public void onCompleted() {
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
            }

            @Override
            public void onError(Throwable e) {
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
                // A refresh already set page to "1", so only load-more needs the saved page put
                // back.
                if (action != PULL_DOWN_REFRESH) {
                    params.put("page", previousPage);
                }
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                // The error page appears only when nothing is listed; with cases on screen the
                // toast alone reports the failure.
                if (currentCaseList.size() == 0) {
                    showErrorPage(0);
                }
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<DecorationCase>> response) {
                if ("1000".equals(response.getCode())) {
                    pagingCaseList = response.getData().getList();

                    if (pagingCaseList != null) {
                        // 流量广告 START
                        for (DecorationCase dc : pagingCaseList) {
                            // Cases with ad_type "1" are flow ads: each is recorded on the server
                            // with event "1" and logged as an ad impression, with native_page used
                            // as the url when set and h5_url otherwise.
                            if ("1".equals(dc.getAd_type())) {
                                sendRecordFlowAd(dc.getContent().getAd_id(), "1");
                                AnalyEventMap eventMap = new AnalyEventMap();
                                eventMap.put("id", dc.getContent().getAd_id());
                                eventMap.put("title", dc.getContent().getTitle());
                                eventMap.put("type", dc.getAd_type());
                                if (!TextUtils.isEmpty(dc.getContent().getNative_page())) {
                                    eventMap.put("url",dc.getContent().getNative_page());
                                } else {
                                    eventMap.put("url", dc.getContent().getH5_url());
                                }
                                AnalyzeAgent.getInstance().onCustomEvent("__sys_ui_show_advertisement", getPageId(), eventMap);
                            }
                        }
                        // 流量广告 END
                    }
                    // Checked before the new page is appended: if the server's total count equals
                    // the number already shown, for example 48 and 48, the no-more-data toast is
                    // shown.
                    if (action == PULL_UP_LOAD_MORE && response.getData().getCount() == currentCaseList.size()) {
                        ToastView.showAutoDismiss(BuildingCaseDetailActivity.this, getString(R.string.no_more_data));
                    }
                    if (pagingCaseList != null && pagingCaseList.size() > 0) {
                        if (action == PULL_DOWN_REFRESH) {
                            // The list is cleared only when a refresh brings back at least one
                            // case, so an empty refresh keeps the old items on screen.
                            currentCaseList.clear();
                        }
                        currentCaseList.addAll(pagingCaseList);
                        recycleAdapter.notifyDataSetChanged();
                        if (action == PULL_DOWN_REFRESH && currentCaseList.size() > 0) {
                            recyclerView.smoothScrollToPosition(0);
                        }

                        // Analytics take the recommend algorithm from the first case of the newest
                        // page.
                        eventData.put("algorithmic", pagingCaseList.get(0).getRecommend_algorithm());
                    } else if (action != PULL_DOWN_REFRESH) {
                        params.put("page", previousPage);
                    }

                    if (currentCaseList.size() == 0) {
                        // Code 1 shows the no-data text on the error page.
                        showErrorPage(1);
                    } else {
                        hideErrorPage();
                    }

                } else {
                    // A non-1000 code restores the page for load-more and shows the server
                    // description, on the error page when the list is empty and as a toast
                    // otherwise.
                    if (action != PULL_DOWN_REFRESH) {
                        params.put("page", previousPage);
                    }
                    if (currentCaseList.size() == 0) {
                        tv_network_connect_failed.setText(response.getDescription());
                        tv_net_failed_tips.setVisibility(View.GONE);
                        if (errorPage != null) {
                            errorPage.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ToastView.showAutoDismiss(BuildingCaseDetailActivity.this, response.getDescription());
                    }
                }
            }
        });
    }

    /**
     * Reports a flow-ad event to the server without waiting for the result; errors and response
     * codes are not acted on.
     */
    private void sendRecordFlowAd(String adId, String event) {

        HashMap<String, String> params = new HashMap<>();
        params.put("action", "record_flow_ad");
        params.put("ad_id", adId);
        params.put("event", event);
        decorationCaseBiz.sendRecordFlowAd(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseResponse response) {
                "1000".equals(response.getCode());
            }
        });

    }

    public static void startActivity(Context context, String buildingId) {
        Intent intent = new Intent(context, BuildingCaseDetailActivity.class);
        // The key "building_id" must match the one initParams reads.
        intent.putExtra("building_id", buildingId);
        context.startActivity(intent);
    }

    @Override
    public String getPageId() {
        return "page_building_case_detail";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart here pairs with onPageEnd in onPause, which also stamps the building id into
        // eventData.
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        eventData.put("id", buildingId);
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
    }

    @Override
    public void onLoadMore() {
        fetchDecorationCases(PULL_UP_LOAD_MORE);
    }

    @Override
    public void onRefresh() {
        // 取到此页面的停留时间
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), "", eventData);
        fetchDecorationCases(PULL_DOWN_REFRESH);
        // A refresh of the main list reloads the header too; the error page's refresh below
        // reloads only the cases.
        fetchBuilding();
    }

    protected void initErrorPage() {
        errorPage = (SwipeToLoadLayout) findViewById(R.id.error_page);
        // The error page only supports pull-to-refresh; load-more is turned off.
        errorPage.setLoadMoreEnabled(false);
        tv_network_connect_failed = (TextView) findViewById(R.id.tv_network_connect_failed);
        tv_net_failed_tips = (TextView) findViewById(R.id.tv_net_failed_tips);
        iv_error_pic = (ImageView) findViewById(R.id.iv_error_pic);
        errorPage.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchDecorationCases(PULL_DOWN_REFRESH);
            }
        });
    }

    /**
     * param 0 shows load-failure text, 1 no-data text and 2 login text with the picture; any other
     * value keeps the current text and only swaps the error page in for the list.
     */
    protected void showErrorPage(int param) {
        if (param == 0) {//加载失败
            iv_error_pic.setVisibility(View.GONE);
            tv_network_connect_failed.setText(getString(R.string.network_connect_failed));
            tv_net_failed_tips.setText(getString(R.string.network_connect_failed_tip));
        } else if (param == 1) {//没数据
            iv_error_pic.setVisibility(View.GONE);
            tv_network_connect_failed.setText("未收到通知消息");
            tv_net_failed_tips.setText("");
        } else if (param == 2) { //未登录
            iv_error_pic.setVisibility(View.VISIBLE);
            tv_network_connect_failed.setText("登录之后享有更多功能");
            tv_net_failed_tips.setText("");
        }
        if (errorPage != null) {
            errorPage.setVisibility(View.VISIBLE);
            errorPage.setRefreshing(false);
            errorPage.setLoadingMore(false);
            swipeToLoadLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Shows custom text on the error page without the picture; unlike showErrorPage it leaves the
     * error page's refresh indicators as they are.
     */
    public void setErrorText(String text, String tips) {
        iv_error_pic.setVisibility(View.GONE);
        tv_network_connect_failed.setText(text);
        tv_net_failed_tips.setText(tips);
        if (errorPage != null) {
            errorPage.setVisibility(View.VISIBLE);
            swipeToLoadLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the error page's indicators before hiding it and bringing the list back.
     */
    protected void hideErrorPage() {
        if (errorPage != null) {
            errorPage.setRefreshing(false);
            errorPage.setLoadingMore(false);
            errorPage.setVisibility(View.GONE);
            swipeToLoadLayout.setVisibility(View.VISIBLE);
        }
    }
}
