/*
 * A ViewPager that leaves horizontal drags to its child pages until the finger has moved more than
 * a third of the screen width from its down point. Only then does onInterceptTouchEvent return
 * true, and the pager takes the gesture for paging. Down, up and other actions are never
 * intercepted.
 */
package com.android.lorlaren.commonlib.pages.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.android.lorlaren.commonlib.util.ActivityUtil;
import com.android.lorlaren.commonlib.util.JLog;

/**
 * 有webview的ViewPager，当拖动当前页大于一定距离时，才能切换其它页
 *
 */

public class WebviewViewPager extends ViewPager {

    private static final String TAG = "WebviewViewPager";

    public WebviewViewPager(Context context) {
        super(context);
    }

    public WebviewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * X of the latest ACTION_DOWN, which the move threshold is measured from.
     */
    private int mLastXIntercept;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        boolean intercepted = false;
        int x = (int) ev.getX();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                intercepted = false;
                mLastXIntercept = x;
                break;
            case MotionEvent.ACTION_MOVE:

                // If the screen width is 1080, integer division gives 360, so the drag must cover
                // at least 361 pixels in either direction.
                if (Math.abs(x - mLastXIntercept) > ActivityUtil.getScreenWidth(getContext()) / 3) {
                    intercepted = true;
                } else {
                    intercepted = false;
                }

                break;

            case MotionEvent.ACTION_UP:
                intercepted = false;
                break;
            default:
                break;
        }

        JLog.e(TAG, "intercepted:" + intercepted + ", action:" + ev.getAction());

        return intercepted;
    }

}
