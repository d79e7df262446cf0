/*
 * Shows a list of house areas fetched from the server and stores the one the user taps, then
 * closes. Each onResume starts a fetch: the pull-to-refresh wrapper is hidden and put into its
 * refreshing state, and the observer's onNext keeps a successful response in tmpList. When the
 * stream ends, by completion or by error, fetchDataFinished copies tmpList into the adapter's list
 * and shows the wrapper again, or attaches an empty view if no data ever arrived. A tap writes the
 * area's id and name to ApplyDesignerSPUtil; no result intent is set, so callers read the choice
 * from that store.
 */
package com.android.lorlaren.commonlib.pages.freeapply;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.lorlaren.commonlib.BaseActivity;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.dtos.HouseArea;
import com.android.lorlaren.commonlib.biz.newBiz.IntegratedServiceBiz;
import com.android.lorlaren.commonlib.pages.adapter.HouseAreaListViewAdapter;
import com.android.lorlaren.commonlib.pages.views.HeadView;
import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.android.lorlaren.commonlib.pages.views.pull2refresh.PullToRefreshListView;
import com.android.lorlaren.commonlib.util.ApplyDesignerSPUtil;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.RunTimeConstant;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class HouseAreaforApplyDesignActivity extends BaseActivity{
    /**
     * Keys under which the chosen area's id and name are stored in ApplyDesignerSPUtil.
     */
    public static final String  HOUSE_AREA_ID  = "area_id";
    public static final String  HOUSE_AREA_NAME  = "area_name";

    private ListView listview;
    private HeadView mHeadView;
    private HouseAreaListViewAdapter adapter;
    private PullToRefreshListView pull_to_refresh_budget_listview;
    private View emptyView;
    /**
     * Set by onNext only for a "1000" response and never reset, so it keeps the last good result
     * across refetches and stays null until the first success.
     */
    private List<HouseArea> tmpList;
    /**
     * The adapter holds this list instance, so it is refilled in place with clear and addAll
     * rather than replaced.
     */
    private List<HouseArea> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_budget_4_apply_design);
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        initViews();
    }

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, HouseAreaforApplyDesignActivity.class);
        activity.startActivity(intent);
    }

    private void initViews() {
        initHead();
        // Inflated without a parent; it is attached only when a fetch ends with no data.
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null);
        pull_to_refresh_budget_listview = (PullToRefreshListView)findViewById(R.id.pull_to_refresh_budget_listview);
        // Mode starts at 1 and is switched to 4 in fetchDataFinished once data has arrived.
        pull_to_refresh_budget_listview.setMode(1);
        pull_to_refresh_budget_listview.setPullLabel(getResources()
                .getString(R.string.loading));
        pull_to_refresh_budget_listview.setReleaseLabel(getResources()
                .getString(R.string.loading));
        pull_to_refresh_budget_listview.setRefreshingLabel(getResources()
                .getString(R.string.loading));
        listview = pull_to_refresh_budget_listview.getRefreshableView();
        adapter = new HouseAreaListViewAdapter(this, list);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ApplyDesignerSPUtil.putData(getApplicationContext(), HOUSE_AREA_ID , list.get(position).getId());
                ApplyDesignerSPUtil.putData(getApplicationContext(), HOUSE_AREA_NAME , list.get(position).getName());
                finish();
            }
        });

    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView)findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        mHeadView.setTitle(getString(R.string.select_area));
        mHeadView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);
        int leftIcon = R.drawable.back_white;
        if(RunTimeConstant.APP_NAME.equals("zxtk") || RunTimeConstant.APP_NAME.equals("zxsj")) {
            leftIcon = R.drawable.back_gray;
        }
        mHeadView.setLeftBtn(leftIcon, new HeadView.OnButtonClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so coming back to this screen fetches the
        // areas again.
        fetchBudgetList();
    }

    @Override
    protected String getPageId() {
        return null;
    }


    private void fetchDataFinished(){
        pull_to_refresh_budget_listview.onRefreshComplete();
        // tmpList is still null here after an error or a non-"1000" response if no earlier fetch
        // succeeded; the wrapper then stays hidden and the empty view is used instead.
        if(tmpList != null) {
            pull_to_refresh_budget_listview.setMode(4);
            pull_to_refresh_budget_listview.setVisibility(View.VISIBLE);
            list.clear();
            list.addAll(tmpList);
            adapter.notifyDataSetChanged();
        } else {
            // The parent check stops a repeated empty fetch from adding the same view twice, which
            // ViewGroup.addView rejects for a view that already has a parent.
            if (emptyView.getParent() == null) {
                ((ViewGroup) pull_to_refresh_budget_listview.getParent()).addView(emptyView);
            }
            listview.setEmptyView(emptyView);
        }
    }


    private void fetchBudgetList() {

        // The wrapper stays hidden for the whole request and is shown again only by
        // fetchDataFinished when data exists.
        pull_to_refresh_budget_listview.setRefreshing(true);
        pull_to_refresh_budget_listview.setVisibility(View.GONE);
        IntegratedServiceBiz biz = new IntegratedServiceBiz(this);
        // Under the RxJava Observer contract, the stream ends with either onCompleted or onError,
        // so fetchDataFinished runs once per fetch; onNext only stores data or shows a message.
        rx.Observer<BaseResponse<List<HouseArea>>> subscriber = new rx.Observer<BaseResponse<List<HouseArea>>>() {
            @Override
            public void onCompleted() {
                fetchDataFinished();
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                fetchDataFinished();
            }

            @Override
            public void onNext(BaseResponse<List<HouseArea>> response) {
                // Example: code "1000" stores the response data; any other code leaves the
                // previous tmpList in place and toasts the server's description.
                if("1000".equals(response.getCode())){
                    tmpList = response.getData();
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            }
        };
        biz.getHouseAreaList(subscriber);
    }


}
