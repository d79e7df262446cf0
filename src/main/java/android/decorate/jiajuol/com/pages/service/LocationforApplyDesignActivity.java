/*
 * Shows Province groups in a pull-to-refresh expandable list and refetches them each time the
 * screen resumes. onCreate sets the layout, then initData passes the application context to
 * AppUtils.init, reads the isForRequest extra and builds the loader and request parameters (act
 * province_city_list, v 5.0). initViews then wires the header, expandable list, adapter and the
 * group and child click listeners. onResume calls loadProvinces, which hides the list and runs a
 * LoadProvincesTask on the TaskExecutor. onDataLoaded then copies provinces into shownProvinces,
 * or shows an empty view when provinces is null.
 */
package android.decorate.jiajuol.com.pages.service;

import android.app.Activity;
import android.content.Intent;
import android.decorate.jiajuol.com.R;
import android.decorate.jiajuol.com.biz.RequestParams;
import android.decorate.jiajuol.com.biz.dtos.Province;
import android.decorate.jiajuol.com.pages.BaseActivity;
import android.decorate.jiajuol.com.pages.adapters.ProvinceAdapter;
import android.decorate.jiajuol.com.pages.views.HeadView;
import android.decorate.jiajuol.com.pages.views.pull2refresh.PullToRefreshExpandableListView;
import android.decorate.jiajuol.com.util.AppUtils;
import android.decorate.jiajuol.com.util.Logger;
import android.decorate.jiajuol.com.util.TaskExecutor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class LocationforApplyDesignActivity extends BaseActivity {

    private HeadView headView;

    private PullToRefreshExpandableListView pullToRefreshListView;
    private View emptyView;

    ExpandableListView expandableListView;
    private ProvinceAdapter adapter;
    /**
     * Backing list handed to ProvinceAdapter by reference. onDataLoaded clears and refills it in
     * place, so each reload replaces the groups rather than appending, and the adapter keeps
     * seeing the same list object.
     */
    List<Province> shownProvinces = new ArrayList<Province>();

    /**
     * Read from the isForRequest extra. start() puts false explicitly, and a missing extra or
     * intent also leaves it false.
     */
    private boolean forRequest = false;

    RequestParams requestParams;
    /**
     * Result slot read by onDataLoaded. It is package-private, so classes in this package can set
     * it; null selects the empty-view branch.
     */
    List<Province> provinces;
    ProvinceLoader provinceLoader;

    private void initViews() {
        initHead();
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null);

        pullToRefreshListView = (PullToRefreshExpandableListView) findViewById(R.id.pull_to_refresh_province_city_expandable);
        pullToRefreshListView.setMode(1);
        pullToRefreshListView.setPullLabel(getResources().getString(R.string.loading));
        pullToRefreshListView.setReleaseLabel(getResources().getString(R.string.loading));
        pullToRefreshListView.setRefreshingLabel(getResources().getString(R.string.loading));

        expandableListView = pullToRefreshListView.getRefreshableView();
        adapter = new ProvinceAdapter(this, shownProvinces);
        expandableListView.setAdapter(adapter);
        expandableListView.setOnChildClickListener(new ProvinceChildClickListener(this));
        expandableListView.setOnGroupClickListener(new ProvinceGroupClickListener(this));
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, LocationforApplyDesignActivity.class);
        intent.putExtra("isForRequest", false);
        activity.startActivity(intent);
    }

    private void initData() {
        AppUtils.init(getApplicationContext());

        Intent intent = getIntent();
        if (intent != null) {
            forRequest = intent.getBooleanExtra("isForRequest", false);
        }

        // Loader and params
        provinceLoader = new ProvinceLoader(this);

        requestParams = new RequestParams();
        requestParams.put("act", "province_city_list");
        requestParams.put("v", "5.0");
    }

    private void initHead() {
        Logger.debug(TAG, "initHead");
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_ed5d36);
        headView.setTitle(getString(R.string.select_location));
        headView.setLeftBtn(R.mipmap.back_white, new LocationBackClickListener(this));
        headView.setRightOneBtnGone();
        headView.setRightTwoBtnGone();
    }

    /**
     * Ends the refreshing state, then shows the list again in both branches. loadProvinces hid
     * only the inner expandable list, not the pull view, so only the inner list is made visible
     * here.
     */
    void onDataLoaded() {
        pullToRefreshListView.onRefreshComplete();

        if (provinces != null) {
            pullToRefreshListView.setMode(4);
            expandableListView.setVisibility(View.VISIBLE);
            shownProvinces.clear();
            shownProvinces.addAll(provinces);
            adapter.notifyDataSetChanged();
        } else {
            // addView throws if the view already has a parent. This check stops repeated null
            // results, one per resume, from adding the empty view twice.
            if (emptyView.getParent() == null) {
                ((ViewGroup) expandableListView.getParent()).addView(emptyView);
            }
            expandableListView.setVisibility(View.VISIBLE);
            expandableListView.setEmptyView(emptyView);
        }
    }

    /**
     * Runs on every resume, so coming back from another screen refetches the list.
     */
    private void loadProvinces() {
        pullToRefreshListView.setRefreshing(true);
        // The list stays GONE until onDataLoaded sets it back to VISIBLE.
        expandableListView.setVisibility(View.GONE);

        TaskExecutor.getInstance().execute(new LoadProvincesTask(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before initViews, whose lookups by id need the inflated layout.
        setContentView(R.layout.activity_location_4_apply_design);
        setActivityColor(R.color.color_ed5d36);

        initData();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        loadProvinces();
    }
}
