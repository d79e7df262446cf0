/*
 * Requests the next page when a RecyclerView comes to rest with its last adapter item visible. It
 * uses the position lookup that matches the attached layout manager. setLoadOver(true) suppresses
 * further requests, and the flag is checked on each scroll-state change, so it can be flipped
 * after the listener is added.
 */
package com.android.lorlaren.commonlib.pages.loadMore;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Description：recyclerview分页加载工具类
 */
public class RecyclerViewUtil {
    private boolean isLoadAtLast = false;

    public void setLoadOver(boolean isLoadOver){
        this.isLoadAtLast = isLoadOver;
    }

    public void setRecycleViewLoadMore(RecyclerView mRecyclerView, final Callback callback){
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (isLoadAtLast) {
                    return;
                }
                // Stays -1 for any other layout manager, and then equals totalItem only when the
                // item count is 0.
                int lastVisibleItem = -1;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // GridLayoutManager extends LinearLayoutManager, so this branch makes the same
                    // call the next one would.
                    if (layoutManager instanceof GridLayoutManager) {
                        lastVisibleItem = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                        // One slot per span: each span reports its own last visible position, and
                        // the largest is the list's last visible item, so [7, 9, 8] gives 9.
                        int[] lastVisiblePositions = new int[staggeredGridLayoutManager.getSpanCount()];
                        staggeredGridLayoutManager.findLastVisibleItemPositions(lastVisiblePositions);
                        lastVisibleItem = findMax(lastVisiblePositions);
                    }
                    // Index of the last item. An empty list gives -1, which matches RecyclerView's
                    // NO_POSITION result, so the callback also fires on an empty list.
                    int totalItem = recyclerView.getLayoutManager().getItemCount() - 1;
                    if (lastVisibleItem == totalItem) {
                       callback.handle();
                    }
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            // Expects a non-empty array; the span count gives it at least one slot.
            private int findMax(int[] backimg) {
                int max = backimg[0];
                for (int value : backimg) {
                    if (value > max) {
                        max = value;
                    }
                }
                return max;
            }
        });
    }

}
