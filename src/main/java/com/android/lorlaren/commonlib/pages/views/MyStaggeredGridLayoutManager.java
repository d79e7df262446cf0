/*
 * Wraps StaggeredGridLayoutManager's layout pass so that the exception described below is logged
 * under TAG instead of being thrown.
 */
package com.android.lorlaren.commonlib.pages.views;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.android.lorlaren.commonlib.util.JLog;

/**
 * 瀑布流布局管理器：数据在布局途中被替换时，RecyclerView 可能抛出 IndexOutOfBoundsException
 * ("Inconsistency detected")，这里只记日志，不让应用崩溃；下一次布局按新数据排列。
 */
public class MyStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    private static final String TAG = "MyStaggeredGridLayoutManager";

    public MyStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            JLog.e(TAG, e.toString());
        }
    }
}
