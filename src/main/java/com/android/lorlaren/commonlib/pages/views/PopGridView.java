package com.android.lorlaren.commonlib.pages.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class PopGridView extends GridView {

    private OnTouchInvalidPositionListener mTouchInvalidPosListener;

    public interface OnTouchInvalidPositionListener {
        /**
         * @return true if the event is consumed, else false
         */
        boolean onTouchInvalidPosition(int motionEvent);
    }

    public PopGridView(Context context) {
        super(context);
    }

    public PopGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PopGridView(Context context, AttributeSet attrs, int defStyleAttr,
                       int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setOnTouchInvalidPositionListener(
            OnTouchInvalidPositionListener listener) {
        mTouchInvalidPosListener = listener;
    }

    /**
     * With no listener set, touches are handled exactly as by a plain GridView.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (this.mTouchInvalidPosListener == null) {
            return super.onTouchEvent(ev);
        }

        // This check comes first, so a disabled grid never reaches the position lookup.
        if (!isEnabled()) {
            // A disabled view that is clickable still consumes the touch
            // events, it just doesn't respond to them.
            return isClickable() || isLongClickable();
        }

        // Touches that land between or outside items still go to the GridView, and the listener's
        // result is returned. If that is false for ACTION_DOWN, the rest of the gesture is not delivered here.
        int pos = pointToPosition((int) ev.getX(), (int) ev.getY());
        if (pos == INVALID_POSITION) {
            super.onTouchEvent(ev);
            return mTouchInvalidPosListener.onTouchInvalidPosition(ev.getActionMasked());
        } else {
            return super.onTouchEvent(ev);
        }
    }
}
