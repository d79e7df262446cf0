/*
 * A ViewPager that replaces normal paging with a swipe-back gesture, but only on page index 2.
 * There, a rightward drag wider than a third of the screen is intercepted, and lifting the finger
 * moves to the previous page. On every other page, both touch methods defer to ViewPager.
 */
package android.decorate.jiajuol.com.pages.views;

import android.content.Context;
import android.decorate.jiajuol.com.util.Logger;
import android.decorate.jiajuol.com.util.ScreenUtils;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 解决ViewPager中滑动返回
 */
public class WebviewViewPager extends ViewPager {
    private static final String TAG = WebviewViewPager.class.getSimpleName();
    /**
     * The X position of the last ACTION_DOWN seen on page 2, used as the starting point of the
     * drag.
     */
    private int lastTouchX;

    public WebviewViewPager(Context context) {
        super(context);
    }

    public WebviewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getCurrentItem() == 2) {
            boolean intercepted = false;
            int x = (int) ev.getX();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchX = x;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int deltaX = x - lastTouchX;
                    Logger.verbose(TAG, "deltaX: " + deltaX);
                    // Only rightward drags count. For example, on a 1080-pixel-wide screen the
                    // threshold is 360, so moving from x 100 to x 500 (delta 400) is intercepted.
                    if (deltaX > ScreenUtils.getScreenWidth(getContext()) / 3) {
                        intercepted = true;
                    }
                    break;
            }
            Logger.verbose(TAG, "intercepted:" + intercepted + ", action:" + ev.getAction());
            return intercepted;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getCurrentItem() == 2) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                    setCurrentItem(getCurrentItem() - 1);
                    break;
            }
            // On page 2 every event is consumed, so ViewPager's own dragging never runs there;
            // only ACTION_UP has an effect.
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
