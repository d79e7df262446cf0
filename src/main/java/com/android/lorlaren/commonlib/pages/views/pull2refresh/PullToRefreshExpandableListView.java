/*
 * Supplies an ExpandableListView as the view PullToRefreshBase wraps, so pulling, the header and
 * footer, and the refresh calls all come from the base class.
 */
package com.android.lorlaren.commonlib.pages.views.pull2refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 可下拉刷新的可展开列表，见 PullToRefreshBase。
 */
public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

    public PullToRefreshExpandableListView(Context context) {
        super(context);
    }

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs from the base constructor before this class's constructor body, so it may use only the
     * given context.
     */
    @Override
    protected ExpandableListView createRefreshableView(Context context) {
        return new ExpandableListView(context);
    }
}
