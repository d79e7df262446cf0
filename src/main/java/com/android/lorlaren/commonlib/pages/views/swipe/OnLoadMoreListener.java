package com.android.lorlaren.commonlib.pages.views.swipe;

/**
 * SwipeToLoadLayout 上拉加载更多回调
 */
public interface OnLoadMoreListener {
    /**
     * Called once each time the layout starts loading more, by a pull or by setLoadingMore(true).
     * The listener ends it with setLoadingMore(false).
     */
    void onLoadMore();
}
