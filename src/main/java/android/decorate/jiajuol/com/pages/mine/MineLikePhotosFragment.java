/*
 * Shows the photos the logged-in user has liked in a three-column pull-to-refresh grid.
 * onViewCreated builds the views and starts a first load, and onResume starts another, so a first
 * display calls loadData twice. loadData clears the photos batch. When logged out it posts the
 * pull code straight to PhotoHandler; otherwise it runs PhotoLoadTask on TaskExecutor's photo
 * executor. onDataLoaded ends the refresh and either appends a non-empty batch to photoList, which
 * PhotoAdapter shows, or shows the empty view for the current login state.
 */
package android.decorate.jiajuol.com.pages.mine;

import android.content.Context;
import android.decorate.jiajuol.com.R;
import android.decorate.jiajuol.com.biz.RequestParams;
import android.decorate.jiajuol.com.biz.dtos.Photo;
import android.decorate.jiajuol.com.pages.adapters.PhotoAdapter;
import android.decorate.jiajuol.com.pages.views.pull2refresh.OnListRefreshListener;
import android.decorate.jiajuol.com.pages.views.pull2refresh.PullToRefreshGridView;
import android.decorate.jiajuol.com.util.AccountUtils;
import android.decorate.jiajuol.com.util.ScreenUtils;
import android.decorate.jiajuol.com.util.TaskExecutor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MineLikePhotosFragment extends Fragment implements OnListRefreshListener {
    private static final String logTag = MineLikePhotosFragment.class.getSimpleName();
    private PullToRefreshGridView gridView;
    private GridView innerGridView;

    RequestParams requestParams;
    private PhotoAdapter adapter;
    PhotoHandler handler;

    /**
     * Latest batch from a load; it is set to null at the start of each loadData.
     */
    List<Photo> photos = new ArrayList<Photo>();
    /**
     * Shared with PhotoAdapter; every non-empty batch is appended here.
     */
    List<Photo> photoList = new ArrayList<Photo>();
    private View unloginEmptyView;
    private View noLikeEmptyView;

    /**
     * Lets setUserVisibleHint skip analytics for visibility calls the pager makes before onCreate.
     */
    private boolean created;

    public MineLikePhotosFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_love_photo, container, false);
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
        // Must come after initViews, since loadData uses gridView and handler.
        loadData(17);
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (created) {
            if (isVisibleToUser) {
                MobclickAgent.onPageStart("MineLikePhotosFragment");
            } else {
                MobclickAgent.onPageEnd("MineLikePhotosFragment");
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void initParams() {
        requestParams = new RequestParams();
    }

    private void initViews(View view) {
        handler = new PhotoHandler(this);

        gridView = (PullToRefreshGridView) view.findViewById(R.id.gridview_mine_love_photo);
        gridView.setMode(1);
        gridView.setOnRefreshListener(this);

        unloginEmptyView =  LayoutInflater.from(getActivity()).inflate(R.layout.unlogin_empty_view, null);
        noLikeEmptyView = LayoutInflater.from(getActivity()).inflate(R.layout.nolike_empty_view, null);

        innerGridView = gridView.getRefreshableView();
        // Each column takes a third of the screen width; a 1080 px screen, for example, gives 360
        // px columns, with dimen_3 spacing between rows and between columns.
        innerGridView.setNumColumns(3);
        innerGridView.setColumnWidth(ScreenUtils.getScreenWidth((Context) getActivity()) / 3);
        innerGridView.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.dimen_3));
        innerGridView.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.dimen_3));

        adapter = new PhotoAdapter(getActivity(), photoList);
        innerGridView.setAdapter(adapter);
    }

    final void onDataLoaded() {
        gridView.onRefreshComplete();

        // Hides both empty views, then shows and attaches only the one for the login state: the
        // no-likes view when logged in, the login prompt when not. Nothing here clears photoList
        // before a non-empty batch is appended.
        if (photos == null || photos.size() == 0) {
            noLikeEmptyView.setVisibility(View.GONE);
            unloginEmptyView.setVisibility(View.GONE);
            if (AccountUtils.isLoggedIn(getContext())) {
                noLikeEmptyView.setVisibility(View.VISIBLE);
                gridView.setEmptyView(noLikeEmptyView);
            } else {
                unloginEmptyView.setVisibility(View.VISIBLE);
                gridView.setEmptyView(unloginEmptyView);
            }
        } else {
            photoList.addAll(photos);
            adapter.notifyDataSetChanged();
        }
    }

    private void loadData(int pull) {
        // Skips setRefreshing when a pull gesture has already started the indicator.
        if (!gridView.isRefreshing()) {
            gridView.setRefreshing(true);
        }

        photos = null;
        // Without a login there is nothing to fetch, so the handler is told right away
        if (!AccountUtils.isLoggedIn(getContext())) {
            handler.obtainMessage(pull).sendToTarget();
        } else {
            TaskExecutor.getPhotoExecutor().execute(new PhotoLoadTask(this, pull));
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more uses mode 2 and code 34; refresh uses mode 1 and code 17.
        gridView.setMode(2);
        loadData(34);
    }

    @Override
    public void onRefresh() {
        gridView.setMode(1);
        loadData(17);
    }
}
