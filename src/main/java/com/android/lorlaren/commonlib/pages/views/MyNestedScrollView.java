package com.android.lorlaren.commonlib.pages.views;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可监听滚动、可暂时禁止手指拖动的 NestedScrollView。
 */
public class MyNestedScrollView extends NestedScrollView {

    public interface OnScrollChanged {
        void onScroll(int l, int t, int oldl, int oldt);
    }

    private OnScrollChanged mOnScrollChanged;
    /** Set from other threads too (a Timer), hence volatile. */
    private volatile boolean mStopMove;

    public MyNestedScrollView(Context context) {
        super(context);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Called after every scroll change, next to any NestedScrollView.OnScrollChangeListener. */
    public void setOnScrollChanged(OnScrollChanged onScrollChanged) {
        mOnScrollChanged = onScrollChanged;
    }

    /**
     * true: touches neither scroll the view nor reach its children, and a running smoothScrollTo
     * is not stopped by them; scrollTo and smoothScrollTo from code still work.
     */
    public void setStopMove(boolean stopMove) {
        mStopMove = stopMove;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mStopMove || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mStopMove || super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChanged != null) {
            mOnScrollChanged.onScroll(l, t, oldl, oldt);
        }
    }
}
