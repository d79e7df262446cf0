/*
 * Calls a Callback when a NestedScrollView is scrolled to within 100 pixels of the end of its
 * first child, unless setLoadOver(true) has stopped it. The check runs on every scroll change, not
 * only when scrolling stops.
 */
package com.android.lorlaren.commonlib.pages.loadMore;

import android.support.v4.widget.NestedScrollView;

/**
 * Description：ScrollView加载更多工具类
 */
public class NestedScrollViewUtil {
    private boolean isLoadAtLast = false;

    public void setLoadOver(boolean isLoadAtLast) {
        this.isLoadAtLast = isLoadAtLast;
    }

    public void setScrollViewLoadMore(NestedScrollView mNestedScrollView, final Callback callback) {
        mNestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (isLoadAtLast) {
                    return;
                }
                //获取滚动视图内部child view的高度
                int contentHeight = nestedScrollView.getChildAt(0).getMeasuredHeight();
                //获取ScrollView的高度
                int scrollViewHeight = nestedScrollView.getMeasuredHeight();
                //获取当前滚动的距离
                int mScrollY = scrollY;
                // Remaining distance below the viewport: content 2000, view 800 and scrollY 1150
                // leave 50, which fires. Each further change inside this band fires again.
                if (contentHeight - scrollViewHeight - mScrollY <= 100) {
                    callback.handle();
                }
            }
        });
    }
}
