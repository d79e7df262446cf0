/*
 * Supplies a ListView as the view PullToRefreshBase wraps, which adds the header, footer and
 * refresh handling.
 */
package com.android.lorlaren.commonlib.pages.views.pull2refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可下拉刷新的列表，见 PullToRefreshBase。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called from the base constructor, before this class's constructor body, so only the context
     * is available here.
     */
    @Override
    protected ListView createRefreshableView(Context context) {
        return new ListView(context);
    }
}
