/*
 * Shows a pull-to-refresh list of budgets loaded from the server and stores the tapped budget's id
 * and name through ApplyDesignerSPUtil before closing. Each onResume calls fetchBudgetList, which
 * hides the list and sends the request. onNext keeps the data in tmpBudgetList when the code is
 * "1000", and onCompleted or onError then call fetchDataFinished. That method either copies
 * tmpBudgetList into the adapter's list or attaches the empty view. The choice is handed back only
 * through storage under BUDGET_ID and BUDGET_NAME, since no activity result is set.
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
import com.android.lorlaren.commonlib.biz.dtos.Budget;
import com.android.lorlaren.commonlib.biz.newBiz.IntegratedServiceBiz;
import com.android.lorlaren.commonlib.pages.adapter.BudgetListViewAdapter;
import com.android.lorlaren.commonlib.pages.views.HeadView;
import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.android.lorlaren.commonlib.pages.views.pull2refresh.PullToRefreshListView;
import com.android.lorlaren.commonlib.util.ApplyDesignerSPUtil;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.RunTimeConstant;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class BudgetforApplyDesignActivity extends BaseActivity {

    public static final int REQUEST_BUDGET = 0x0020;// 预算
    /**
     * Storage key for the chosen budget's id, written in onItemClick. BUDGET_NAME below is the
     * matching key for its name.
     */
    public static final String BUDGET_ID="budget_id";
    public static final String BUDGET_NAME="budget_name";

    private HeadView mHeadView;  //标题
    private PullToRefreshListView pull_to_refresh_budget_listview;
    private ListView budget_listview;
    private BudgetListViewAdapter adapter;
    /**
     * The adapter is built on this exact list object, so it is cleared and refilled in place
     * rather than reassigned. notifyDataSetChanged then makes the adapter show the new contents.
     */
    private List<Budget> budgetList=new ArrayList<>();
    /**
     * Stays null until a response with code "1000" arrives. It is not reset before each fetch, so
     * after one success a later failed fetch still shows the earlier data.
     */
    private List<Budget> tmpBudgetList;
    /**
     * Inflated once with no parent. It is attached to the list's parent only when a fetch ends
     * with no data.
     */
    private View emptyView;//空试图

    /** 获取预算 */
    private static final int FETCH_BUDGET_DETAIL = 0x0011;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_budget_4_apply_design);
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        initViews();
    }

    public static void startActivity(Activity activity){
        Intent intent = new Intent(activity,BudgetforApplyDesignActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected String getPageId() {
        return null;
    }

    private void initViews(){
        initHead();
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null);
        pull_to_refresh_budget_listview  = (PullToRefreshListView)findViewById(R.id.pull_to_refresh_budget_listview);
        pull_to_refresh_budget_listview.setMode(1);
        pull_to_refresh_budget_listview.setPullLabel(getResources().getString(R.string.loading));
        pull_to_refresh_budget_listview.setReleaseLabel(getResources().getString(R.string.loading));
        pull_to_refresh_budget_listview.setRefreshingLabel(getResources().getString(R.string.loading));
        // The ListView inside the pull-to-refresh wrapper is the one that gets the adapter and the
        // click listener.
        budget_listview=pull_to_refresh_budget_listview.getRefreshableView();
        adapter=new BudgetListViewAdapter(this,budgetList);
        budget_listview.setAdapter(adapter);
        budget_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saves the tapped budget's id and name, then finish closes the screen without
                // setting a result.
                ApplyDesignerSPUtil.putData(getApplicationContext(),BUDGET_ID,budgetList.get(position).getId());
                ApplyDesignerSPUtil.putData(getApplicationContext(),BUDGET_NAME,budgetList.get(position).getName());
                finish();
            }
        });
    }

    /**
     * 初始化顶部标题槽.
     */
    private void initHead() {
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        mHeadView.setTitle(this.getString(R.string.select_budget));
        mHeadView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);
        int imageResource = R.drawable.back_white;
        if (RunTimeConstant.APP_NAME.equals("zxtk") || RunTimeConstant.APP_NAME.equals("zxsj"))
            imageResource = R.drawable.back_gray;
        mHeadView.setLeftBtn(imageResource, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the list each time the screen returns to
        // the foreground.
        fetchBudgetList();
    }

    /**
     * Called from both onCompleted and onError. It ends the refresh spinner in either case. The
     * list is filled if some response has stored data, otherwise the empty view is shown.
     */
    private void fetchDataFinished(){
        pull_to_refresh_budget_listview.onRefreshComplete();
        if(tmpBudgetList!=null) {
            pull_to_refresh_budget_listview.setMode(4);
            pull_to_refresh_budget_listview.setVisibility(View.VISIBLE);
            budgetList.clear();
            // Copies rather than aliases, so budgetList stays the adapter's list.
            budgetList.addAll(tmpBudgetList);
            adapter.notifyDataSetChanged();
        }else{
            // A View can have only one parent, so the check keeps repeated empty results from
            // adding emptyView a second time.
            if (emptyView.getParent() == null) {
                ((ViewGroup) budget_listview.getParent()).addView(emptyView);
            }
            pull_to_refresh_budget_listview.setVisibility(View.VISIBLE);
            budget_listview.setEmptyView(emptyView);
        }
    }

    /**
     * 拉取预算列表
     */
    private void fetchBudgetList() {
        // The list stays hidden while loading. fetchDataFinished makes it visible again, with the
        // data or with the empty view.
        pull_to_refresh_budget_listview.setRefreshing(true);
        pull_to_refresh_budget_listview.setVisibility(View.GONE);
        // A new IntegratedServiceBiz is created for each fetch.
        IntegratedServiceBiz biz = new IntegratedServiceBiz(this);
        biz.getBudgetList(new Observer<BaseResponse<List<Budget>>>() {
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
            public void onNext(BaseResponse<List<Budget>> baseResponse) {
                // Any code other than "1000" only shows the server's description and leaves
                // tmpBudgetList as it was.
                if ("1000".equals(baseResponse.getCode())) {
                    tmpBudgetList=baseResponse.getData();
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }
}
