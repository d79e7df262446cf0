/*
 * A ScrollView that passes each scroll-position change to one optional listener. The framework
 * calls onScrollChanged after the scroll offsets change. The override lets the base class handle
 * the change first, then passes the new and previous horizontal and vertical offsets on unchanged.
 */
package com.android.lorlaren.commonlib.pages.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 有回调方法的ScrollView
 *
 */
public class ObservableScrollView extends ScrollView {

    public ObservableScrollView(Context context) {
        this(context, null);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Holds at most one listener. A later setter call replaces it, and setting null turns the
     * forwarding off.
     */
    private OnObservableScrollViewScrollChanged mOnObservableScrollViewScrollChanged;

    public interface OnObservableScrollViewScrollChanged {
        public void onObservableScrollViewScrollChanged(int l, int t, int oldl, int oldt);
    }

    public void setOnObservableScrollViewScrollChanged(
            OnObservableScrollViewScrollChanged l) {
        this.mOnObservableScrollViewScrollChanged = l;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnObservableScrollViewScrollChanged != null) {
            mOnObservableScrollViewScrollChanged.onObservableScrollViewScrollChanged(l, t, oldl, oldt);
        }
    }
}
