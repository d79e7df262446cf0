/*
 * Shows a paged list of push notifications with pull-to-refresh and an error page that stands in
 * for the list when it is empty. onCreate seeds the request params, wires the views and starts the
 * first fetch. fetchNotificationList rewrites the shared "page" param and fills datas, the list
 * the adapter reads, replacing it on refresh or appending on load-more. Tapping a row opens a
 * photo or subject list for that row's batch.
 */
package com.android.lorlaren.commonlib.pages.push.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.lorlaren.commonlib.BaseActivity;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.BaseListResponseData;
import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.dtos.PushMessage;
import com.android.lorlaren.commonlib.biz.newBiz.NotificationCommonBiz;
import com.android.lorlaren.commonlib.pages.views.HeadView;
import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.android.lorlaren.commonlib.pages.views.swipe.OnRefreshListener;
import com.android.lorlaren.commonlib.pages.views.swipe.SwipeToLoadLayout;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.RunTimeConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observer;

public class BaseNotificationListActivity extends BaseActivity {


    private ListView notificationListView;
    /**
     * The adapter holds this same list instance, so it is cleared and appended in place and then
     * followed by notifyDataSetChanged, never reassigned.
     */
    private List<PushMessage> datas = new ArrayList<>();
    private NotificationListAdapter notificationAdapter;
    private HeadView headView;
    /**
     * Refresh type passed to fetchNotificationList; any other value is treated as loading the next
     * page.
     */
    private static final int PULL_DOWN_REFRESH = 0x11;
    private static final int PULL_UP_LOAD_MORE = 0x12;
    private SwipeToLoadLayout swipeToLoadLayout;//刷新加载布局
    private TextView tv_network_connect_failed, tv_net_failed_tips; //网络异常提示，异常标题信息
    private SwipeToLoadLayout errorPage;//异常界面

    /**
     * Holds only the page from the latest response and is reset to null at the start of each
     * fetch.
     */
    private List<PushMessage> pagingDatas = new ArrayList<PushMessage>();
    /**
     * Query sent to the notification API: page_size is fixed at "10", and "page" is rewritten
     * before every request.
     */
    private HashMap<String, String> params;
    private ImageView iv_error_pic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_notification_list);
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        // Params must exist before initViews, because initViews ends by fetching, which reads and
        // writes params.
        initParams();
        initViews();
    }

    @Override
    protected String getPageId() {
        return null;
    }

    private void initParams() {
        params = new HashMap<>();
        params.put("page_size", "10");
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, BaseNotificationListActivity.class);
        context.startActivity(intent);
    }

    protected void initErrorPage() {
        errorPage = (SwipeToLoadLayout) findViewById(R.id.error_page);
        errorPage.setLoadMoreEnabled(false);
        tv_network_connect_failed = (TextView) findViewById(R.id.tv_network_connect_failed);
        tv_net_failed_tips = (TextView) findViewById(R.id.tv_net_failed_tips);
        iv_error_pic = (ImageView) findViewById(R.id.iv_error_pic);
        // Pulling on the error page reloads from page 1, the same as pulling on the list.
        errorPage.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchNotificationList(PULL_DOWN_REFRESH);
            }
        });
    }

    /**
     * 显示错误界面 0：网络异常  1：无数据  2:没登录
     */
    protected void showErrorPage(int pageType) {
        // pageType 0 is a network error, 1 is an empty list and 2 is not logged in. Other values
        // leave the texts as they were but still show the page.
        if (pageType == 0) {
            iv_error_pic.setVisibility(View.GONE);
            tv_network_connect_failed.setText(getString(R.string.network_connect_failed));
            tv_net_failed_tips.setText(getString(R.string.network_connect_failed_tip));
        } else if (pageType == 1) {
            iv_error_pic.setVisibility(View.GONE);
            tv_network_connect_failed.setText("未收到通知消息");
            tv_net_failed_tips.setText("");
        }  else if (pageType == 2) {
            iv_error_pic.setVisibility(View.VISIBLE);
            tv_network_connect_failed.setText("登录之后享有更多功能");
            tv_net_failed_tips.setText("");
        }
        // Swaps the visibility of the two layouts so that only the error page shows, and stops its
        // indicators.
        if (errorPage != null) {
            errorPage.setVisibility(View.VISIBLE);
            errorPage.setRefreshing(false);
            errorPage.setLoadingMore(false);
            swipeToLoadLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 控制呈显的tipText，统一错误界面的tip提示接口
     */
    public void setErrorText(String tipText, String errorMsg) {
        // Used for server replies that are not successes, so the server's description appears as
        // the title.
        iv_error_pic.setVisibility(View.GONE);
        tv_network_connect_failed.setText(tipText);
        tv_net_failed_tips.setText(errorMsg);
        if (errorPage != null) {
            errorPage.setRefreshing(false);
            errorPage.setVisibility(View.VISIBLE);
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏错误界面
     */
    protected void hideErrorPage() {
        if (errorPage != null) {
            errorPage.setRefreshing(false);
            errorPage.setLoadingMore(false);
            errorPage.setVisibility(View.GONE);
            swipeToLoadLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        initHead();
        notificationListView = (ListView) findViewById(R.id.listview_notification);
        // The adapter wraps datas, the same list instance the fetch callbacks change.
        notificationAdapter = new NotificationListAdapter(datas);
        notificationListView.setAdapter(notificationAdapter);
        notificationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Type "1" opens the photo list and "2" the subject list, passing batch as the
                // only query param; any other type does nothing.
                String type = notificationAdapter.getItem(position).getType();
                String batch = notificationAdapter.getItem(position).getBatch();
                HashMap<String, String> queryParams = new HashMap<>();
                queryParams.put("batch", batch);
                if ("1".equals(type)) {
                    BaseNotificationPhotoListActivity.startActivity(BaseNotificationListActivity.this, queryParams);
                } else if ("2".equals(type)) {
                    BaseNotificationSubjectListActivity.startActivity(BaseNotificationListActivity.this, queryParams);
                }
            }
        });
        // The error page is set up before swipeToLoadLayout is assigned. showErrorPage and
        // hideErrorPage use both, and the first fetch runs only after both exist.
        initErrorPage();
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchNotificationList(PULL_DOWN_REFRESH);
            }
        });
        fetchNotificationList(PULL_DOWN_REFRESH);
    }

    public void initHead() {
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        headView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);
        headView.setTitle("通知消息");
        headView.setRightTextGone();
        int res = R.drawable.back_white;
        // The "zxtk" app gets a gray back icon instead of the white one.
        if (RunTimeConstant.APP_NAME.equals("zxtk")) {
            res = R.drawable.back_gray;
        }
        headView.setLeftBtn(res, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void fetchNotificationList(final int refreshType) {
        pagingDatas = null;
        // A pull gesture has already turned the spinner on; the call from initViews turns it on
        // here.
        if (!swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(true);
        }
        // Saved so a failed or unsuccessful request can restore the page counter, and a later
        // load-more asks for the same page again.
        final String previousPage = params.get("page");
        // Refresh resets to page 1; otherwise "3" becomes "4". If "page" is missing or not a
        // number, parseInt throws, the error is logged and page 1 is requested.
        if (refreshType == PULL_DOWN_REFRESH) {
            params.put("page", "1");
        } else {
            int pageNo = 1;
            try {
                pageNo = Integer.parseInt(params.get("page"));
                pageNo++;
            } catch (Exception e) {
                JLog.e(TAG, e.toString());
            }
            params.put("page", Integer.toString(pageNo));
        }
        NotificationCommonBiz.getInstance(getApplicationContext()).getPushMessageList(params, new Observer<BaseResponse<BaseListResponseData<PushMessage>>>() {
            @Override
            public void onCompleted() {
                // Both indicators are stopped, since either a refresh or a load-more may have
                // started this request.
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
            }

            @Override
            public void onError(Throwable e) {
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                // With page "2" saved and "3" requested, a failure puts back "2".
                params.put("page", previousPage);
                if (datas.size() == 0) {
                    // The error page replaces the list only when nothing is loaded yet; otherwise
                    // the toast alone reports the failure.
                    showErrorPage(0);
                }
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<PushMessage>> response) {
                // "1000" is the success code; any other code follows the else branch.
                if ("1000".equals(response.getCode())) {
                    pagingDatas = response.getData().getList();
                    // The total count is compared with the rows held before this page is appended,
                    // so a count equal to that size triggers the no-more-data toast.
                    if(refreshType == PULL_UP_LOAD_MORE && response.getData().getCount() == datas.size()) {
                        ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.no_more_data));
                    }
                    if (pagingDatas != null) {
                        // Refresh replaces the rows and load-more appends them; a null list leaves
                        // datas untouched.
                        if (refreshType == PULL_DOWN_REFRESH) {
                            datas.clear();
                        }
                        datas.addAll(pagingDatas);
                        notificationAdapter.notifyDataSetChanged();
                        // After a refresh with rows, the list scrolls back to the first item.
                        if (refreshType == PULL_DOWN_REFRESH && datas.size() > 0 ) {
                            notificationListView.smoothScrollToPosition(0);
                        }
                    }
                    // An empty result shows the "no notifications" error page; otherwise the list
                    // replaces the error page.
                    if(datas.size() == 0){
                        BaseNotificationListActivity.this.showErrorPage(1);
                    }else{
                        BaseNotificationListActivity.this.hideErrorPage();
                    }
                } else {
                    params.put("page", previousPage);
                    if (datas.size() == 0) {
                        // With nothing loaded, the server description fills the error page; with
                        // rows already shown, it appears as a toast.
                        setErrorText(response.getDescription(), "");
                    } else {
                        ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    }
                }
            }
        });
    }
}
