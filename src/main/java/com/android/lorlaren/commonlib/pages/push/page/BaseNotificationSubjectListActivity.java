/*
 * Lists pushed decoration cases in a ListView, loaded page by page through NotificationCommonBiz,
 * and swaps in an error page when nothing can be listed. JSON jump parameters become params, and
 * each fetch either resets or advances its "page" entry and restores the old value on failure.
 * Results are appended to datas, which DecorationCaseAdapter displays. The activity also serves as
 * the adapter's click listener: a click on the img_love view starts a favourite toggle through
 * AddOrRemoveCaseFavourite. An @Subscribe method then adjusts the shown favourite count when an
 * AddFavNumCaseEvent names a loaded case.
 */
package com.android.lorlaren.commonlib.pages.push.page;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import com.android.lorlaren.commonlib.biz.dtos.DecorationCase;
import com.android.lorlaren.commonlib.biz.newBiz.NotificationCommonBiz;
import com.android.lorlaren.commonlib.callbacks.AddFavNumCaseEvent;
import com.android.lorlaren.commonlib.pages.adapter.DecorationCaseAdapter;
import com.android.lorlaren.commonlib.pages.decorationsubject.AddOrRemoveCaseFavourite;
import com.android.lorlaren.commonlib.pages.decorationsubject.DecorationDetailActivity;
import com.android.lorlaren.commonlib.pages.views.HeadView;
import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.android.lorlaren.commonlib.pages.views.swipe.OnRefreshListener;
import com.android.lorlaren.commonlib.pages.views.swipe.SwipeToLoadLayout;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.JsonConverter;
import com.android.lorlaren.commonlib.util.RunTimeConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

/**
 * 推送的案例列表页
 */
public class BaseNotificationSubjectListActivity extends BaseActivity implements View.OnClickListener {

    // header
    private HeadView headView;
    /**
     * The adapter is built with this same list; fetches and favourite events change it in place
     * and then notify the adapter.
     */
    private List<DecorationCase> datas = new ArrayList<>();
    /**
     * Items of the latest response only; set to null at the start of every fetch.
     */
    private List<DecorationCase> pagingDatas = new ArrayList<>();

    /**
     * Decoded jump parameters, sent with every request; the "page" entry is the paging cursor.
     */
    private HashMap<String, String> params;
    /**
     * A refresh loads page 1 and replaces the rows; any other value loads the next page and
     * appends.
     */
    private static final int PULL_DOWN_REFRESH = 17;
    private static final int PULL_UP_LOAD_MORE = 18;

    // items
    private ListView notificationListView;
    /**
     * Holds the error or empty message; it can be pulled down to reload page 1 but cannot load
     * more.
     */
    private SwipeToLoadLayout errorPage;
    private TextView tv_network_connect_failed;
    private TextView tv_net_failed_tips;
    private ImageView iv_error_pic;
    private SwipeToLoadLayout swipeToLoadLayout;
    private DecorationCaseAdapter notificationAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // params must be set before initViews, whose last step fetches with them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_case_list);
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        initParams();
        initViews();
    }

    private void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            String paramString = intent.getStringExtra("PAGE_JUMP_PARAMS");
            // Parsed as a raw HashMap; the fetch reads and writes its values as strings.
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
        Intent intent = new Intent(context, BaseNotificationSubjectListActivity.class);
        // The parameters travel as one JSON string under the key initParams reads back, and
        // nothing starts if no activity resolves for the intent.
        String jsonString = JsonConverter.toJsonString(params);
        intent.putExtra("PAGE_JUMP_PARAMS", jsonString);
        if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Binds the views that showErrorPage and setErrorText write to; a pull on the error page
     * reloads from page 1.
     */
    protected void initErrorPage(){
        errorPage=(SwipeToLoadLayout) findViewById(R.id.error_page);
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
     * type 0 is a network failure, 1 means no notifications and 2 is a login prompt with the
     * picture shown; other values keep the texts. The list layout is hidden only when the error
     * page exists.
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

        if(errorPage!=null){
            errorPage.setVisibility(View.VISIBLE);
            errorPage.setRefreshing(false);
            errorPage.setLoadingMore(false);
            swipeToLoadLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Used for server-side failures with the response description; it does not stop the error
     * page's indicators, which onCompleted does in this class.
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
     * Stops both indicators on the error page before showing the list, so a refresh begun there
     * ends.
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
        // initErrorPage runs before the list layout is assigned; the fetch callbacks use both, so
        // the first fetch is issued last.
        initHead();
        // listView
        notificationListView = (ListView) findViewById(R.id.rv_notification);
        // The activity itself is given to the adapter; onClick below expects clicked views to
        // carry tag_first and tag_second.
        notificationAdapter = new DecorationCaseAdapter(getApplicationContext(), datas, this);
        notificationListView.setAdapter(notificationAdapter);
        notificationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail for the tapped row's subject id, passing the string
                // "case_list".
                DecorationDetailActivity.startActivity(BaseNotificationSubjectListActivity.this, datas.get(position).getSubject_id(), "case_list");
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
        headView.setTitle("案例");
        headView.setRightTextGone();
        int leftIcon=R.drawable.back_white;
        // The "zxtk" app uses the gray back arrow; every other app keeps the white one.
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
     * 获取案例分页数据
     *
     * @param what
     */
    private void fetchGalleryLibraryPhotos(final int what) {
        // Cleared so that a response without a list cannot reuse items from an earlier page.
        pagingDatas = null;
        // A pull has already started the spinner; for the initial load it is turned on here.
        if (!swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(true);
        }
        // Kept so the cursor can be rolled back when the request fails or returns a non-success
        // code.
        final String previousPage = params.get("page");
        if (what == PULL_DOWN_REFRESH) {
            params.put("page", "1");
        } else {
            // The next page is the stored page plus one. A missing or non-numeric value makes
            // parseInt throw, and page stays 1. Example: "2" becomes "3".
            int page = 1;
            try {
                page = 1 + Integer.parseInt(params.get("page"));
            } catch (Exception e) {
                JLog.e(TAG, e.toString());
            }
            params.put("page", Integer.toString(page));
        }

        NotificationCommonBiz.getInstance(getApplicationContext()).getUserPushSubjectList(params, new Subscriber<BaseResponse<BaseListResponseData<DecorationCase>>>() {

            @Override
            public void onCompleted() {
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
                // Stopping the error page's indicators here also covers the setErrorText path,
                // which leaves them running.
                errorPage.setRefreshing(false);
                errorPage.setLoadingMore(false);
            }

            @Override
            public void onError(Throwable e) {
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                // The cursor returns to its value from before this call, even after a refresh.
                params.put("page", previousPage);
                // With items already shown, only the toast reports the failure and the list stays
                // visible.
                if(datas.size() == 0){
                    showErrorPage(0);
                }
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<DecorationCase>> dataBaseResponse) {
                // Code "1000" means success; other codes fall to the else branch.
                if ("1000".equals(dataBaseResponse.getCode())) {
                    pagingDatas = dataBaseResponse.getData().getList();

                    // 如果集合个数和总条数一样则提示用户没有下一页
                    if (what == PULL_UP_LOAD_MORE && dataBaseResponse.getData().getCount() == datas.size()) {
                        ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.no_more_data));
                    }

                    if (pagingDatas != null) {
                        if (what == PULL_DOWN_REFRESH) {
                            // Only a refresh drops the old rows.
                            datas.clear();
                        }
                        datas.addAll(pagingDatas);
                        notificationAdapter.notifyDataSetChanged();
                        if (what == PULL_DOWN_REFRESH && datas.size() > 0) {
                            notificationListView.smoothScrollToPosition(0);
                        }
                    }
                    // An empty result shows the no-notifications message; otherwise the list is
                    // brought back.
                    if(datas.size() == 0){
                        showErrorPage(1);
                    }else{
                        hideErrorPage();
                    }
                } else {
                    // For a non-success code the cursor is rolled back, and the description goes
                    // to the error page if nothing is loaded, or to a toast otherwise.
                    params.put("page", previousPage);
                    if(datas.size() == 0){
                        setErrorText(dataBaseResponse.getDescription(),"");
                    }else{
                        ToastView.showAutoDismiss(getApplicationContext(), dataBaseResponse.getDescription());
                    }
                }
            }
        });
    }

    /**
     * 列表的点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Both tags are cast to String, so a view carrying any other tag type makes the cast
        // throw; the tags are passed to likeSubject along with the view.
        String tagFirst = (String) v.getTag(R.id.tag_first);
        String tagSecond = (String) v.getTag(R.id.tag_second);
        // Only the img_love view acts; clicks on other views are ignored.
        if (v.getId() == R.id.img_love) {
            AddOrRemoveCaseFavourite caseFavourite = new AddOrRemoveCaseFavourite(this, getPageId());
            caseFavourite.likeSubject(tagFirst, tagSecond, v);
        }
    }

    /**
     * 收藏之后的监听方法
     * @param event
     */
    @Subscribe
    public void onAddFavEvent(AddFavNumCaseEvent event) {
        // Every loaded case whose subject id equals event.message is updated, so duplicate entries
        // all change.
        for(int i = 0;i<datas.size();i++) {
            if(event.message.equals(datas.get(i).getSubject_id())){
                // The count is stored as a string and parsed here; a non-numeric value makes
                // parseInt throw.
                int num = Integer.parseInt(datas.get(i).getSubject_fav_nums());
                // Status 1 adds one, -1 subtracts one but never goes below 0, and any other status
                // keeps the count. Example: "0" with -1 stays "0".
                if(event.status == 1){
                    num++;
                }else if(event.status == -1){
                    num--;
                    num = Math.max(0, num);
                }
                datas.get(i).setSubject_fav_nums(String.valueOf(num));
            }
        }
        // Runs after the loop even when no case matched.
        notificationAdapter.notifyDataSetChanged();
    }

    @Override
    protected String getPageId() {
        return null;
    }
}
