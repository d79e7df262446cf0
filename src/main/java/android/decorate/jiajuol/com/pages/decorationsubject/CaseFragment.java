/*
 * Shows a pull-to-refresh list of decoration cases inside MainActivity and sets up that activity's
 * head view whenever the fragment is shown. onViewCreated builds the request parameters for page 1
 * at 20 per page, wires the list to its adapter, and starts a reload. Each load runs a
 * FetchCasesTask on the load executor. onDataLoaded then stops the spinner and appends the fetched
 * cases to displayedCases, the list the adapter renders. The pull and load-more gestures set the
 * list mode and the request type before loading.
 */
package android.decorate.jiajuol.com.pages.decorationsubject;

import android.decorate.jiajuol.com.R;
import android.decorate.jiajuol.com.biz.RequestParams;
import android.decorate.jiajuol.com.biz.dtos.DecorationCase;
import android.decorate.jiajuol.com.pages.MainActivity;
import android.decorate.jiajuol.com.pages.adapter.CaseListAdapter;
import android.decorate.jiajuol.com.pages.views.HeadView;
import android.decorate.jiajuol.com.pages.views.pull2refresh.OnListRefreshListener;
import android.decorate.jiajuol.com.pages.views.pull2refresh.PullToRefreshListView;
import android.decorate.jiajuol.com.util.Logger;
import android.decorate.jiajuol.com.util.TaskExecutor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class CaseFragment extends Fragment implements OnListRefreshListener {

	static final String TAG = CaseFragment.class.getSimpleName();
	private View emptyView;
	private PullToRefreshListView pullRefreshListView;
	private HeadView headView;
	private CaseListAdapter caseAdapter;
	CaseRefreshHelper refreshHelper;
	private ListView refreshableListView;
	/**
	 * Package-private, like cases and displayedCases, so classes in this package can reach it.
	 */
	RequestParams requestParams;
	/**
	 * Batch read by onDataLoaded; this class never adds to it itself.
	 */
	List<DecorationCase> cases = new ArrayList<DecorationCase>();
	/**
	 * Handed to CaseListAdapter; onDataLoaded appends here and then calls notifyDataSetChanged.
	 */
	List<DecorationCase> displayedCases = new ArrayList<DecorationCase>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_case, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views must exist before loadCases, which uses pullRefreshListView.
		initRequestParams();
		initViews(view);
		initHead();
		loadCases(17);
	}

	@Override
	public void onHiddenChanged(boolean flag) {
		super.onHiddenChanged(flag);
		// A false flag means the fragment is visible again, so the activity-owned head view is
		// reconfigured.
		if (!flag) {
			initHead();
		}
	}

	private void initHead() {
		Logger.log(TAG, "initHead");
		// getActivity is null once detached; the cast requires the host to be MainActivity.
		if (getActivity() != null) {
			headView = ((MainActivity) getActivity()).getHeadView();
			headView.setBackgroundResource(R.color.color_ed5d36);
			headView.setTitle(getResources().getString(R.string.case_title_text));
			headView.setRightOneBtnGone();
			headView.setRightTwoBtnGone();
			headView.setLeftBtnGone();
			headView.setLeftTextGone();
		}

	}

	private void initRequestParams() {
		requestParams = new RequestParams();
		requestParams.put("act", "subject_list");
		requestParams.put("page", "1");
		requestParams.put("pagesize", "20");
		requestParams.put("v", "5.0");
	}

	private void initViews(View view) {
		refreshHelper = new CaseRefreshHelper(this);
		pullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listview_cases);
		// The list mode is 1 before a reload, 2 for load-more, and 3 after each finished load.
		pullRefreshListView.setMode(1);
		pullRefreshListView.setOnRefreshListener(this);

		// Inflated with no parent; attached only when a load returns nothing.
		emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, null);
		refreshableListView = (ListView) pullRefreshListView.getRefreshableView();
		caseAdapter = new CaseListAdapter(getActivity(), displayedCases);

		refreshableListView.setAdapter(caseAdapter);
	}

	final void onDataLoaded() {
		// The refresh indicator is ended whether or not data arrived.
		pullRefreshListView.onRefreshComplete();
		pullRefreshListView.setMode(3);
		// A batch of 20 adds 20 rows. A null or empty batch installs emptyView and leaves the
		// existing rows as they are.
		if (null != cases && cases.size() != 0) {
			displayedCases.addAll(cases);
			caseAdapter.notifyDataSetChanged();
		} else {
			pullRefreshListView.setEmptyView(emptyView);
		}
	}

	// requestType is 17 for a reload and 34 for loading more
	private void loadCases(int requestType) {
		// Skips setRefreshing when a pull gesture has already started the indicator.
		if (!pullRefreshListView.isRefreshing()) {
			pullRefreshListView.setRefreshing(true);
		}
		// The fetch runs off the UI thread and gets this fragment and the request type.
		TaskExecutor.getLoadExecutor().execute(new FetchCasesTask(this, requestType));
	}

	@Override
	public void a() {
		super.a();
		// Page-start event for MobclickAgent; onPause records the matching page end.
		com.umeng.analytics.MobclickAgent.onPageStart("CaseFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("CaseFragment");
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onRefresh() {
		pullRefreshListView.setMode(1);
		loadCases(17);
	}

	@Override
	public void onLoadMore() {
		pullRefreshListView.setMode(2);
		loadCases(34);
	}
}
