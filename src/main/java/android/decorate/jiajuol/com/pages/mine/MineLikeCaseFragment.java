/*
 * Lists the cases the logged-in user has liked in a pull-to-refresh list, loading on resume, on
 * pull-down and on load-more. loadData clears the cases batch. When logged out it posts a message
 * straight to CaseHandler; otherwise it runs CaseLoadTask on TaskExecutor's executor. Either way
 * it carries the pull code, 17 from resume and refresh and 34 from load-more. onDataLoaded ends
 * the refresh indicator and then either appends the batch to caseList, which the adapter shows, or
 * picks the empty view that matches the login state.
 */
package android.decorate.jiajuol.com.pages.mine;

import android.decorate.jiajuol.com.R;
import android.decorate.jiajuol.com.biz.RequestParams;
import android.decorate.jiajuol.com.biz.dtos.Subject;
import android.decorate.jiajuol.com.pages.adapters.CaseAdapter;
import android.decorate.jiajuol.com.pages.views.pull2refresh.OnListRefreshListener;
import android.decorate.jiajuol.com.pages.views.pull2refresh.PullToRefreshListView;
import android.decorate.jiajuol.com.util.AccountUtils;
import android.decorate.jiajuol.com.util.TaskExecutor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MineLikeCaseFragment extends Fragment implements OnListRefreshListener {
    private static final String logTag = MineLikeCaseFragment.class.getSimpleName();
    private PullToRefreshListView listView;
    private ListView innerListView;

    RequestParams requestParams;
    private CaseAdapter adapter;
    CaseHandler handler;

    /**
     * Latest fetched batch. loadData sets it to null before each load so that an earlier batch is
     * not appended a second time.
     */
    List<Subject> cases = new ArrayList<Subject>();
    /**
     * Backing list for CaseAdapter; it grows by each non-empty batch.
     */
    List<Subject> caseList = new ArrayList<Subject>();

    private View mineEmptyView;
    private View unloginEmptyView;

    /**
     * Set in onCreate so that setUserVisibleHint, which a pager can call before the fragment is
     * created, reports analytics only after creation.
     */
    private boolean created;

    public MineLikeCaseFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine_like_case, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData(17);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initParams();
        initViews(view);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (created) {
            if (isVisibleToUser) {
                MobclickAgent.onPageStart("MineLikeCaseFragment");
            } else {
                MobclickAgent.onPageEnd("MineLikeCaseFragment");
            }
        }
    }

    private void initParams() {
        requestParams = new RequestParams();
    }

    private void initViews(View view) {
        handler = new CaseHandler(this);

        listView = (PullToRefreshListView) view.findViewById(R.id.listview_cases);
        listView.setMode(1);
        listView.setOnRefreshListener(this);

        unloginEmptyView =  LayoutInflater.from(getActivity()).inflate(R.layout.unlogin_empty_view, null);
        mineEmptyView = LayoutInflater.from(getActivity()).inflate(R.layout.nolike_empty_view, null);

        innerListView = listView.getRefreshableView();
        adapter = new CaseAdapter(getActivity(), caseList);
        innerListView.setAdapter(adapter);
    }

    /**
     * Both empty views are hidden first, then exactly one is shown and set as the list's empty
     * view: the no-likes view when logged in, the login prompt otherwise. A null or zero-size
     * batch takes this branch. Nothing in this method clears caseList before appending.
     */
    final void onDataLoaded() {
        listView.onRefreshComplete();

        if (cases == null || cases.size() == 0) {
            mineEmptyView.setVisibility(View.GONE);
            unloginEmptyView.setVisibility(View.GONE);
            if (AccountUtils.isLoggedIn(getContext())) {
                mineEmptyView.setVisibility(View.VISIBLE);
                listView.setEmptyView(mineEmptyView);
            } else {
                unloginEmptyView.setVisibility(View.VISIBLE);
                listView.setEmptyView(unloginEmptyView);
            }
        } else {
            caseList.addAll(cases);
            adapter.notifyDataSetChanged();
        }
    }

    private void loadData(int pull) {
        // Avoids restarting the refresh indicator when a pull gesture has already started it.
        if (!listView.isRefreshing()) {
            listView.setRefreshing(true);
        }

        cases = null;
        // Without a login there is nothing to fetch, so the handler is told right away
        if (!AccountUtils.isLoggedIn(getContext())) {
            handler.obtainMessage(pull).sendToTarget();
        } else {
            TaskExecutor.getExecutor().execute(new CaseLoadTask(this, pull));
        }
    }


    @Override
    public void onLoadMore() {
        // Load-more sets mode 2 and sends pull code 34; onRefresh sets mode 1 and sends 17.
        listView.setMode(2);
        loadData(34);
    }

    @Override
    public void onRefresh() {
        listView.setMode(1);
        loadData(17);
    }
}
