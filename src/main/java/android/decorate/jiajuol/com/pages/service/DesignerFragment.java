/*
 * Shows designers in a pull-to-refresh list that supports both refresh and load-more.
 * onViewCreated builds the request parameters (act designer_list, page 1, pagesize 20), wires the
 * list, and starts a DesignerLoadTask on the TaskExecutor with action 17. A pull calls onRefresh
 * with 17, and the load-more gesture calls onLoadMore with 34. onLoadFinished then ends the
 * refreshing state and appends the designers list to shownDesigners, which the DesignerAdapter
 * wraps by reference. setUserVisibleHint reports page start and end to the analytics agent once
 * onCreate has run.
 */
package android.decorate.jiajuol.com.pages.service;

import android.decorate.jiajuol.com.R;
import android.decorate.jiajuol.com.biz.RequestParams;
import android.decorate.jiajuol.com.biz.dtos.DesignerInfo;
import android.decorate.jiajuol.com.pages.adapters.DesignerAdapter;
import android.decorate.jiajuol.com.pages.views.pull2refresh.OnListRefreshListener;
import android.decorate.jiajuol.com.pages.views.pull2refresh.PullToRefreshListView;
import android.decorate.jiajuol.com.util.TaskExecutor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class DesignerFragment extends Fragment implements OnListRefreshListener {
    static final String TAG = DesignerFragment.class.getSimpleName();

    /**
     * Set in onCreate. A pager can call setUserVisibleHint before onCreate, so this flag holds the
     * analytics calls back until the fragment exists.
     */
    private boolean isCreated;

    private PullToRefreshListView pullToRefreshListView;
    private View emptyView;

    private ListView listView;
    private DesignerAdapter adapter;

    /**
     * Latest fetched batch, read by onLoadFinished. shownDesigners is the list the adapter
     * actually displays.
     */
    List<DesignerInfo> designers = new ArrayList<DesignerInfo>();
    List<DesignerInfo> shownDesigners = new ArrayList<DesignerInfo>();

    RequestParams requestParams;

    DesignerLoader designerLoader;

    private void initParams() {
        requestParams = new RequestParams();
        requestParams.put("act", "designer_list");
        requestParams.put("page", "1");
        requestParams.put("pagesize", "20");
        requestParams.put("flash", "true");
        requestParams.put("v", "5.0");
    }

    /**
     * Each non-empty call grows shownDesigners by designers.size(). For example, two batches of 20
     * leave 40 rows, because this method never clears the shown list itself.
     */
    void onLoadFinished() {
        pullToRefreshListView.onRefreshComplete();
        pullToRefreshListView.setMode(3);

        // On null or empty data it sets the empty view and returns without notifying the adapter,
        // so rows already shown stay on screen.
        if (designers == null || designers.size() == 0) {
            pullToRefreshListView.setEmptyView(emptyView);
            return;
        }

        shownDesigners.addAll(designers);
        adapter.notifyDataSetChanged();
    }

    private void initViews(View view) {
        designerLoader = new DesignerLoader(this);

        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listview_designer);
        pullToRefreshListView.setMode(1);
        pullToRefreshListView.setOnRefreshListener(this);

        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, null);

        listView = pullToRefreshListView.getRefreshableView();
        adapter = new DesignerAdapter(getActivity(), shownDesigners);
        listView.setAdapter(adapter);
    }

    // action 17 reloads the list, 34 loads the next page
    private void loadDesigners(int action) {
        // Skips setRefreshing when a pull gesture has already put the view into the refreshing
        // state.
        if (!pullToRefreshListView.isRefreshing()) {
            pullToRefreshListView.setRefreshing(true);
        }

        TaskExecutor.getInstance().execute(new DesignerLoadTask(this, action));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_service_designer, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isCreated = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initParams();
        initViews(view);

        // Must follow initViews, because loadDesigners touches pullToRefreshListView, which
        // initViews assigns.
        loadDesigners(17);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);

        if (isCreated) {
            if (visible) {
                com.umeng.analytics.MobclickAgent.onPageStart("DesignerFragment");
            } else {
                com.umeng.analytics.MobclickAgent.onPageEnd("DesignerFragment");
            }
        }
    }

    @Override
    public void onLoadMore() {
        pullToRefreshListView.setMode(2);
        loadDesigners(34);
    }

    @Override
    public void onRefresh() {
        pullToRefreshListView.setMode(1);
        loadDesigners(17);
    }
}
