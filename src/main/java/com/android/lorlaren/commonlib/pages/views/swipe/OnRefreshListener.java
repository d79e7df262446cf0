package com.android.lorlaren.commonlib.pages.views.swipe;

/**
 * SwipeToLoadLayout 下拉刷新回调
 */
public interface OnRefreshListener {
    /**
     * Called once each time the layout starts refreshing, by a pull or by setRefreshing(true).
     * The listener ends it with setRefreshing(false).
     */
    void onRefresh();
}
