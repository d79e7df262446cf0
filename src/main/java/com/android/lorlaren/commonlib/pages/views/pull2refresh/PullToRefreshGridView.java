/*
 * Supplies a GridView as the view PullToRefreshBase wraps, which adds the header, footer and
 * refresh handling.
 */
package com.android.lorlaren.commonlib.pages.views.pull2refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 可下拉刷新的网格，见 PullToRefreshBase。
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A GridView with default settings; columns and adapter are set afterwards through
     * getRefreshableView().
     */
    @Override
    protected GridView createRefreshableView(Context context) {
        return new GridView(context);
    }
}
