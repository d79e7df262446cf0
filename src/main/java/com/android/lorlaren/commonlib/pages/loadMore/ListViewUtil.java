/*
 * Watches a ListView and calls a Callback each time scrolling stops with the last item visible,
 * unless setLoadOver(true) has been called. The flag is read on every scroll event, so it can be
 * changed after the listener is attached.
 */
package com.android.lorlaren.commonlib.pages.loadMore;

import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Description：ListView加载更多工具类
 */
public class ListViewUtil {
    private boolean isLoadAtLast = false;

    public void setLoadOver(boolean isLoadOver){
        this.isLoadAtLast = isLoadOver;
    }

    public void setListViewLoadMore(ListView mListView, final Callback callback){
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // 判断是否有继续上拉的需求
                if (isLoadAtLast) {
                    return;
                }
                // 当不滚动时
                if (i == SCROLL_STATE_IDLE) {
                    // 判断到达底部的条件
                    if (absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                        // Runs again on every idle stop at the bottom, so the callback can fire
                        // more than once for the same page.
                        callback.handle();
                    }
                }
            }
            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });
    }
}
