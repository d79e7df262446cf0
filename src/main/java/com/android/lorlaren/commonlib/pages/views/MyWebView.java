package com.android.lorlaren.commonlib.pages.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.webkit.WebView;

/**
 * 项目通用的 WebView。
 * <p>
 * With setHorizontalScroll(true) a horizontal drag scrolls the page first: while the page can
 * still scroll that way, the parents (e.g. a ViewPager) may not take the touch; at the page's
 * edge they may again, so the pager can turn.
 */
public class MyWebView extends WebView {

    private boolean mHorizontalScroll;
    private float mLastX;

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHorizontalScroll(boolean horizontalScroll) {
        mHorizontalScroll = horizontalScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ViewParent parent = getParent();
        if (mHorizontalScroll && parent != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mLastX = event.getX();
                    parent.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getX() - mLastX;
                    mLastX = event.getX();
                    // A finger moving right scrolls the page towards its left edge.
                    if (dx != 0 && !canScrollHorizontally(dx > 0 ? -1 : 1)) {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(event);
    }
}
