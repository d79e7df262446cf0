/*
 * Shows a list of budget strings in a pull-to-refresh list and refetches it each time the screen
 * resumes. onCreate sets the layout, then initData builds the loader and request parameters (act
 * get_budget_list, v 5.0), and initViews wires the header, list and adapter. onResume calls
 * loadBudgets, which puts the view into the refreshing state, hides it and hands a LoadBudgetsTask
 * to the TaskExecutor instance. onDataLoaded then copies budgetList into the adapter's items list,
 * or shows an empty view when budgetList is null.
 */
package android.decorate.jiajuol.com.pages.service;

import android.app.Activity;
import android.content.Intent;
import android.decorate.jiajuol.com.R;
import android.decorate.jiajuol.com.biz.RequestParams;
import android.decorate.jiajuol.com.pages.BaseActivity;
import android.decorate.jiajuol.com.pages.adapters.BudgetAdapter;
import android.decorate.jiajuol.com.pages.views.HeadView;
import android.decorate.jiajuol.com.pages.views.pull2refresh.PullToRefreshListView;
import android.decorate.jiajuol.com.util.Logger;
import android.decorate.jiajuol.com.util.TaskExecutor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class BudgetforApplyDesignActivity extends BaseActivity {

    private HeadView headView;

    private PullToRefreshListView pullToRefreshListView;
    private View emptyView;

    private ListView listView;
    private BudgetAdapter adapter;
    /**
     * Backing list handed to BudgetAdapter by reference. onDataLoaded clears and refills it in
     * place, so each reload replaces the rows instead of adding to them. Assigning a new list to
     * this field would leave the adapter showing the old one.
     */
    List<String> items = new ArrayList<String>();

    private static String extraIsForResult = "isForResult";
    /**
     * Read from the isForResult extra in initData. start() never puts that extra, so any launch
     * through start() leaves this false.
     */
    boolean forResult = false;

    RequestParams requestParams;
    /**
     * Result slot read by onDataLoaded. It is package-private, so classes in this package can set
     * it; null selects the empty-view branch.
     */
    List<String> budgetList;
    BudgetLoader budgetLoader;

    private void initViews() {
        initHead();
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null);

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_budget_listview);
        pullToRefreshListView.setMode(1);
        pullToRefreshListView.setPullLabel(getResources().getString(R.string.loading));
        pullToRefreshListView.setReleaseLabel(getResources().getString(R.string.loading));
        pullToRefreshListView.setRefreshingLabel(getResources().getString(R.string.loading));

        listView = pullToRefreshListView.getRefreshableView();
        adapter = new BudgetAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new BudgetItemClickListener(this));
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, BudgetforApplyDesignActivity.class);
        activity.startActivity(intent);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            forResult = intent.getBooleanExtra(extraIsForResult, false);
        }

        // Loader and params
        budgetLoader = new BudgetLoader(this);

        requestParams = new RequestParams();
        requestParams.put("act", "get_budget_list");
        requestParams.put("v", "5.0");
    }

    private void initHead() {
        Logger.debug(TAG, "initHead");
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_ed5d36);
        headView.setTitle(getString(R.string.select_budget));
        headView.setLeftBtn(R.mipmap.back_white, new BudgetBackClickListener(this));
        headView.setRightOneBtnGone();
        headView.setRightTwoBtnGone();
    }

    /**
     * Runs after a load. It ends the refreshing state, then either swaps in budgetList or shows
     * the empty view. Both branches make the pull view visible again, undoing the GONE set by
     * loadBudgets.
     */
    void onDataLoaded() {
        pullToRefreshListView.onRefreshComplete();

        if (budgetList != null) {
            pullToRefreshListView.setMode(4);
            pullToRefreshListView.setVisibility(View.VISIBLE);
            items.clear();
            items.addAll(budgetList);
            adapter.notifyDataSetChanged();
        } else {
            pullToRefreshListView.setVisibility(View.VISIBLE);
            // A view can have only one parent, and addView throws if it already has one. This
            // check stops repeated null results, one per resume, from adding the empty view twice.
            if (emptyView.getParent() == null) {
                ((ViewGroup) listView.getParent()).addView(emptyView);
            }
            listView.setEmptyView(emptyView);
        }
    }

    /**
     * Called on every resume, so coming back to this screen refetches the list.
     */
    private void loadBudgets() {
        pullToRefreshListView.setRefreshing(true);
        // The whole pull-to-refresh view stays hidden until onDataLoaded makes it visible.
        pullToRefreshListView.setVisibility(View.GONE);

        TaskExecutor.getInstance().execute(new LoadBudgetsTask(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initViews, because initViews and initHead look views
        // up by id.
        setContentView(R.layout.activity_budget_4_apply_design);
        setActivityColor(R.color.color_ed5d36);

        initData();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loading here rather than in onCreate means the views already exist, and each resume
        // starts a fresh fetch.
        loadBudgets();
    }
}
