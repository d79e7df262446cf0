/*
 * Shows the logged-in user's liked photos in a two-column staggered grid with pull-down refresh.
 * Every load goes through fetchFavouritePhotos. It either puts a login prompt in the empty view,
 * or requests the list from MineBiz and replaces the adapter data on success. Reloads happen when
 * the view is built, when the fragment becomes visible again, on pull-down, on error-page retry
 * and on any RefreshEvent posted to EventBus. Like-count changes arrive as AddFavNumGalleryEvent
 * and are patched into the loaded items in place, and the EventBus subscription lasts from
 * onCreateView to onDestroyView.
 */
package com.android.lorlaren.commonlib.pages.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.lorlaren.commonlib.BaseFragment;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.dtos.Photo;
import com.android.lorlaren.commonlib.biz.newBiz.MineBiz;
import com.android.lorlaren.commonlib.callbacks.AddFavNumGalleryEvent;
import com.android.lorlaren.commonlib.callbacks.RefreshEvent;
import com.android.lorlaren.commonlib.pages.ImageLikeHelp;
import com.android.lorlaren.commonlib.pages.ImageViewActivity;
import com.android.lorlaren.commonlib.pages.adapter.GalleryLibraryRecyclerAdpterNew;
import com.android.lorlaren.commonlib.pages.views.EmptyView;
import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.LoginUtil;
import com.android.lorlaren.commonlib.util.UmengEventUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

public class MineLikePhotosFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener,
        SwipyRefreshLayout.OnRefreshListener {
    private static final String TAG = MineLikePhotosFragment.class.getSimpleName();
    // 刷新
    private static final int PULL_DOWN_REFRESH = 0x11;

    private static final int PULL_UP_LOAD_MORE = 0x22;

    private SwipyRefreshLayout mSwipeRefreshLayout;

    private RecyclerView gridview;

    private GalleryLibraryRecyclerAdpterNew adapter;

    private EmptyView emptyView;

    private float mCurrentY;

    private float mFirstY;

    private int mTouchSlop;

    private int direction;

    private boolean isStartPos = true;

    /**
     * Becoming visible starts the analytics page and refetches. Becoming hidden ends the page with
     * the user id, or with empty user_id and page_index strings when logged out.
     */
    @Override
    public void onVisibleToUserChanged(boolean visible, boolean invokeByVisibleToUser) {
        super.onVisibleToUserChanged(visible, invokeByVisibleToUser);
        if (visible) {
            AnalyzeAgent.getInstance().onPageStart();
            // Visibility can change before onViewCreated has built the views, and fetching then
            // would dereference null fields; initViews issues its own first fetch in that case.
            if (mSwipeRefreshLayout == null || gridview == null) {
                return;
            }
            fetchFavouritePhotos(PULL_DOWN_REFRESH);
        } else {
            AnalyEventMap eventMap = new AnalyEventMap();
            if (LoginUtil.isUserLogin(mContext)) {
                eventMap.put("user_id", LoginUtil.getUserId(mContext));
            } else {
                eventMap.put("user_id", "");
                eventMap.put("page_index", "");
            }
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventMap);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.fragment_love_photo, container, false);
        // Registration is paired with the unregister in onDestroyView, so events are only handled
        // while the adapter and empty view exist.
        EventBus.getDefault().register(this);
        return ret;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View ret) {
        gridview = (RecyclerView) ret.findViewById(R.id.gridview_library_photo);
        gridview.setHasFixedSize(true);
        StaggeredGridLayoutManager sr = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        gridview.setLayoutManager(sr);
        mSwipeRefreshLayout = (SwipyRefreshLayout) ret.findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.color_D2451F, R.color.color_D2451F);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);

        adapter = new GalleryLibraryRecyclerAdpterNew(false);
        // With BaseQuickAdapter, load-more is requested once the list scrolls to within 3 items of
        // its end; onLoadMoreRequested then closes it.
        adapter.setPreLoadNumber(3);
        gridview.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, gridview);//bind RecyclerView
        // Positions index into the adapter's current data list. A tap on ll_container toggles the
        // like through ImageLikeHelp. Any other child opens ImageViewActivity with the whole list
        // and the tapped position.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                List<Photo> dataList = MineLikePhotosFragment.this.adapter.getData();
                if (view.getId() == R.id.ll_container) {
                    ImageLikeHelp help = new ImageLikeHelp(mContext, view, getPageId());
                    help.likePhoto(dataList.get(position).getPhoto_id(), dataList.get(position).getLabel());
                } else {
                    UmengEventUtil.onEvent(getContext(), "clickInspirationList");
                    ImageViewActivity.startActivity(MineLikePhotosFragment.this.getActivity(),
                            dataList, position, "picture", new HashMap<String, String>());
                }
            }
        });
        emptyView = new EmptyView(getContext());
        // The empty view has to be attached before the first fetch, because every fetch outcome
        // writes its title, subtitle or image.
        adapter.setEmptyView(emptyView);

        fetchFavouritePhotos(PULL_DOWN_REFRESH);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onMessageEvent(RefreshEvent event) {
        fetchFavouritePhotos(PULL_DOWN_REFRESH);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Every call fetches the whole list with no page argument, so a successful result replaces the
     * shown items rather than appending to them.
     */
    private void fetchFavouritePhotos(final int refreshtype) {
        // Logged-out users get no request. The spinner stops, load-more is marked failed, and the
        // empty view shows the login prompt with the unlogin image.
        if (!LoginUtil.isUserLogin(getContext())) {
            mSwipeRefreshLayout.setRefreshing(false);
            adapter.loadMoreFail();
            emptyView.setEmptyViewTitle("登录之后享有更多功能");
            emptyView.setEmptyViewImageResource(R.drawable.unlogin);
            return;
        }

        MineBiz mineBiz = new MineBiz(getActivity());
        mineBiz.getMineLikePhotos(new Observer<BaseResponse<List<Photo>>>() {

            // Under the RxJava Observer contract this runs after onNext on success and not after
            // onError, so onError has to stop the spinner itself.
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
                adapter.loadMoreComplete();
            }

            @Override
            public void onError(Throwable e) {
                // getResources and getContext need the fragment to still be attached when the
                // callback arrives; any exception here is logged instead of escaping the callback.
                try {
                    mSwipeRefreshLayout.setRefreshing(false);
                    adapter.loadMoreFail();
                    // Error text goes into the empty view only when nothing is shown. With items
                    // already present, they stay on screen and only the toast appears.
                    if (adapter.getData().size() == 0) {
                        if (LoginUtil.isUserLogin(getContext())) {
                            emptyView.setEmptyViewTitle(getResources().getString(R.string.network_connect_failed));
                            emptyView.setEmptyViewSubTitle(getResources().getString(R.string.network_connect_failed_tip));
                        } else {
                            emptyView.setEmptyViewTitle("登录之后享有更多功能");
                            emptyView.setEmptyViewImageResource(R.drawable.unlogin);
                        }
                    }
                    ToastView.showNetWorkExceptionAutoDissmiss(getContext().getApplicationContext(), e);
                } catch (Exception ec) {
                    JLog.e("onError", ec.toString());
                }
            }

            @Override
            public void onNext(BaseResponse<List<Photo>> response) {
                // Only the code "1000" counts as success; any other code is handled as a failure
                // carrying a server description.
                if ("1000".equals(response.getCode())) {
                    List<Photo> cases = response.getData();
                    // A null result leaves the current items in place. Any other list, even an
                    // empty one, replaces them.
                    if (cases != null) {
                        adapter.setNewData(cases);
                    }
                    // This is checked after setNewData, so an empty success list shows the
                    // no-likes title and subtitle.
                    if (adapter.getData().size() == 0) {
                        emptyView.setEmptyViewTitle(getString(R.string.no_like_case_title));
                        emptyView.setEmptyViewSubTitle(getString(R.string.no_like_case_subtitle));
                    }
                } else {
                    // On failure with an empty list, the server description goes into the empty
                    // view, or the login prompt if the session ended meanwhile. With items
                    // present, the description is shown as a toast.
                    if (adapter.getData().size() == 0) {
                        if (LoginUtil.isUserLogin(getContext())) {
                            emptyView.setEmptyViewTitle(response.getDescription());
                        } else {
                            emptyView.setEmptyViewTitle("登录之后享有更多功能");
                            emptyView.setEmptyViewImageResource(R.drawable.unlogin);
                        }
                    } else {
                        ToastView.showAutoDismiss(getContext(), response.getDescription());
                    }
                }
            }
        });
    }


    /**
     * Retrying from the error page takes the same path as a pull-down refresh.
     */
    @Override
    protected void reloadErrorPage() {
        super.reloadErrorPage();
        onRefresh(SwipyRefreshLayoutDirection.TOP);
    }

    /**
     * There is no page-based request, so a load-more request is closed at once with loadMoreEnd,
     * marking the list as complete.
     */
    @Override
    public void onLoadMoreRequested() {
        adapter.loadMoreEnd();
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        fetchFavouritePhotos(PULL_DOWN_REFRESH);
    }

    /**
     * Adjusts the favourite count of every loaded item whose photo_id matches. Status 1 adds one,
     * -1 subtracts one but not below zero, and any other status writes back the same value. For
     * example, "3" with -1 becomes "2", and "0" with -1 becomes -1, then is clamped to "0". A
     * count string that is not a decimal integer makes parseInt throw.
     */
    @Subscribe
    public void onAddFavEvent(AddFavNumGalleryEvent event) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (event.photoId.equals(adapter.getData().get(i).getPhoto_id())) {
                int favnum = Integer.parseInt(adapter.getData().get(i).getPhoto_fav_nums());
                if (event.status == 1) {
                    favnum++;
                } else if (event.status == -1) {
                    favnum--;
                    favnum = Math.max(0, favnum);
                }
                adapter.getData().get(i).setPhoto_fav_nums(String.valueOf(favnum));
            }
        }
        // The whole list is redrawn once after the scan, even when no item matched.
        adapter.notifyDataSetChanged();
    }

    /**
     * The null check covers calls made before onViewCreated has found the refresh layout.
     */
    public void setRefreshEnabled(boolean enable) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(enable);
        }
    }

    /**
     * Used as the page key in the analytics calls and handed to ImageLikeHelp.
     */
    @Override
    public String getPageId() {
        return "mine_photo_list";
    }
}
