package com.android.lorlaren.commonlib.pages.views.swipe;

import android.content.Context;
import android.util.AttributeSet;

import com.android.lorlaren.commonlib.pages.views.PullLayout;

/**
 * 下拉刷新、上拉加载更多的布局。
 * <p>
 * Its children in the layout are the content (normally one list or scroll view); the header and
 * footer are its own. It is either idle, refreshing or loading more. Pulling down at the top of
 * the content starts refreshing and pulling up at its bottom starts loading more, just as
 * setRefreshing(true) and setLoadingMore(true) do. Starting calls the listener once, on the next
 * message of the main thread; the listener's code ends the state with setRefreshing(false) or
 * setLoadingMore(false). Nothing starts while another state is on.
 */
public class SwipeToLoadLayout extends PullLayout {

    private static final int STATUS_IDLE = 0;
    private static final int STATUS_REFRESHING = 1;
    private static final int STATUS_LOADING_MORE = 2;

    private int mStatus = STATUS_IDLE;
    private boolean mLoadMoreEnabled = true;
    private OnRefreshListener mOnRefreshListener;
    private OnLoadMoreListener mOnLoadMoreListener;

    private final Runnable mNotifyRefresh = new Runnable() {
        @Override
        public void run() {
            if (mStatus == STATUS_REFRESHING && mOnRefreshListener != null) {
                mOnRefreshListener.onRefresh();
            }
        }
    };

    private final Runnable mNotifyLoadMore = new Runnable() {
        @Override
        public void run() {
            if (mStatus == STATUS_LOADING_MORE && mOnLoadMoreListener != null) {
                mOnLoadMoreListener.onLoadMore();
            }
        }
    };

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    /**
     * false stops pulling up and setLoadingMore(true); a load already running still ends with
     * setLoadingMore(false).
     */
    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    public boolean isRefreshing() {
        return mStatus == STATUS_REFRESHING;
    }

    /**
     * true shows the header busy and calls onRefresh, unless the layout is already refreshing or
     * loading more; false ends a refresh and hides the header.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            if (mStatus == STATUS_IDLE) {
                mStatus = STATUS_REFRESHING;
                showWorking(true);
                removeCallbacks(mNotifyRefresh);
                post(mNotifyRefresh);
            }
        } else if (mStatus == STATUS_REFRESHING) {
            mStatus = STATUS_IDLE;
            hideIndicators();
        }
    }

    /**
     * true shows the footer busy and calls onLoadMore, unless load more is disabled or the layout
     * is already refreshing or loading more; false ends loading and hides the footer.
     */
    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore) {
            if (mStatus == STATUS_IDLE && mLoadMoreEnabled) {
                mStatus = STATUS_LOADING_MORE;
                showWorking(false);
                removeCallbacks(mNotifyLoadMore);
                post(mNotifyLoadMore);
            }
        } else if (mStatus == STATUS_LOADING_MORE) {
            mStatus = STATUS_IDLE;
            hideIndicators();
        }
    }

    @Override
    protected boolean canPullDown() {
        return mStatus == STATUS_IDLE && mOnRefreshListener != null;
    }

    @Override
    protected boolean canPullUp() {
        return mStatus == STATUS_IDLE && mLoadMoreEnabled && mOnLoadMoreListener != null;
    }

    @Override
    protected void onPullReleased(boolean down) {
        if (down) {
            setRefreshing(true);
        } else {
            setLoadingMore(true);
        }
    }
}
