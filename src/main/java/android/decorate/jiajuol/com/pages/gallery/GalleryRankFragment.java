/*
 * Shows ranked photos in a three-column pull-to-refresh grid, loading them in the background
 * through RankLoadRunnable on the shared TaskExecutor. onViewCreated builds the request parameters
 * and the views, then starts the first load with code 17. Pull-to-refresh also loads with code 17,
 * while load-more uses code 34. appendPhotos moves the batch stored in loadedPhotos into photos,
 * which backs the adapter. Un-hiding the fragment restyles the host activity's head view, and page
 * visibility is reported to MobclickAgent once onCreate has run.
 */
package android.decorate.jiajuol.com.pages.gallery;

import android.content.Context;
import android.decorate.jiajuol.com.R;
import android.decorate.jiajuol.com.biz.RequestParams;
import android.decorate.jiajuol.com.biz.dtos.Photo;
import android.decorate.jiajuol.com.pages.MainActivity;
import android.decorate.jiajuol.com.pages.adapter.RankPhotoAdapter;
import android.decorate.jiajuol.com.pages.views.HeadView;
import android.decorate.jiajuol.com.pages.views.pull2refresh.OnListRefreshListener;
import android.decorate.jiajuol.com.pages.views.pull2refresh.PullToRefreshGridView;
import android.decorate.jiajuol.com.util.Logger;
import android.decorate.jiajuol.com.util.ScreenUtils;
import android.decorate.jiajuol.com.util.TaskExecutor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public class GalleryRankFragment extends Fragment implements OnListRefreshListener {

	static final String TAG = GalleryLibraryFragment.class.getSimpleName();

	RequestParams requestParams;
	List<Photo> loadedPhotos = new ArrayList<Photo>();
	/**
	 * photos is the list the adapter displays, while loadedPhotos holds the most recent batch,
	 * which is waiting to be appended by appendPhotos.
	 */
	List<Photo> photos = new ArrayList<Photo>();

	/**
	 * setUserVisibleHint can be called before onCreate, so this flag keeps page start and end from
	 * being reported for a fragment that has not been created yet.
	 */
	private boolean isCreated;

	private PullToRefreshGridView refreshView;
	private GridView gridView;
	private View emptyView;

	private RankPhotoAdapter photoAdapter;
	RankRefreshHelper rankHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isCreated = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_gallery_rank, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initRequestParams();
		initViews(view);

		loadPhotos(17);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			initHead();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isCreated) {
			if (isVisibleToUser) {
				com.umeng.analytics.MobclickAgent.onPageStart("GalleryRankFragment");
			} else {
				com.umeng.analytics.MobclickAgent.onPageEnd("GalleryRankFragment");
			}
		}
	}

	/**
	 * Every value is stored as a string. A page size of 24 fills exactly eight rows of the
	 * three-column grid.
	 */
	private void initRequestParams() {
		requestParams = new RequestParams();
		requestParams.put("act", "like_photo_list");
		requestParams.put("page", "1");
		requestParams.put("pagesize", "24");
		requestParams.put("time", "day");
		requestParams.put("v", "5.0");
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void initViews(View view) {
		rankHelper = new RankRefreshHelper(this);

		refreshView = (PullToRefreshGridView) view.findViewById(R.id.gridview_rank_photo);
		refreshView.setMode(1);
		refreshView.setOnRefreshListener(this);

		emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, null);

		gridView = refreshView.getRefreshableView();
		gridView.setNumColumns(3);
		// Integer division splits the screen width evenly: a 1080 px screen gives 360 px columns,
		// and so does a 1081 px screen, because the remainder is dropped.
		gridView.setColumnWidth(ScreenUtils.getScreenWidth((Context) getActivity()) / 3);
		gridView.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.dimen_3));
		gridView.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.dimen_3));

		photoAdapter = new RankPhotoAdapter(getActivity(), photos);
		gridView.setAdapter(photoAdapter);
	}

	/**
	 * Turns refreshing on only when refreshView.c() returns false, then hands the code to a
	 * RankLoadRunnable on the shared executor so that the fetch does not run on the calling
	 * thread.
	 */
	private void loadPhotos(int code) {
		if (!refreshView.c()) {
			refreshView.setRefreshing(true);
		}
		TaskExecutor.getExecutor().execute(new RankLoadRunnable(this, code));
	}

	/**
	 * refreshView.d() and mode 3 are applied before the batch is checked, so they take effect even
	 * when nothing arrived. A null or empty batch installs emptyView and leaves photos untouched.
	 * Otherwise the batch is appended after the existing items; this method never replaces or
	 * clears them.
	 */
	final void appendPhotos() {
		refreshView.d();
		refreshView.setMode(3);

		if (loadedPhotos == null || loadedPhotos.size() == 0) {
			refreshView.setEmptyView(emptyView);
			return;
		}

		photos.addAll(loadedPhotos);
		photoAdapter.notifyDataSetChanged();
	}

	/**
	 * Uses mode 1 and code 17, the same pair used by the first load in onViewCreated.
	 */
	@Override
	public void onRefresh() {
		refreshView.setMode(1);
		loadPhotos(17);
	}

	/**
	 * Uses mode 2 and code 34, the only place in this fragment that issues code 34.
	 */
	@Override
	public void onLoadMore() {
		refreshView.setMode(2);
		loadPhotos(34);
	}

	private HeadView headView;

	/**
	 * The getActivity() check skips the restyling while the fragment is detached. The cast
	 * requires the host to be a MainActivity; any other host throws ClassCastException.
	 */
	public void initHead() {
		Logger.log(TAG, "initHead");
		if (getActivity() != null) {
			headView = ((MainActivity) getActivity()).getHeadView();
			headView.setBackgroundResource(R.color.color_ed5d36);
			headView.setTitle(getResources().getString(R.string.gallery_title_text));
			headView.setRightOneBtnGone();
			headView.setLeftBtnGone();
			headView.setLeftTextGone();
		}
	}
}
