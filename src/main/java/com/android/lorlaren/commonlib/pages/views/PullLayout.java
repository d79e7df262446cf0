package com.android.lorlaren.commonlib.pages.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.lorlaren.commonlib.R;

/**
 * 下拉刷新、上拉加载的容器：头部在内容之上，底部在内容之下，拖动时内容跟着手指走。
 * <p>
 * Every child other than the header and footer is content and fills the layout (less padding);
 * the first visible one is the target. A drag down while the target (or a view inside it) cannot
 * scroll further up, or up while it cannot scroll further down, moves the content at half the
 * finger's speed. Let go at least the header's (footer's) height away and onPullReleased is
 * called; anything shorter springs back. Base of swipe.SwipeToLoadLayout and
 * pull2refresh.PullToRefreshBase, which decide when a pull may start and what it does.
 */
public abstract class PullLayout extends ViewGroup {

    private static final float DRAG_RATE = 0.5f;
    private static final int ANIMATION_DURATION = 200;

    private final Indicator mHeader;
    private final Indicator mFooter;
    private final int mTouchSlop;

    /** Content displacement: above 0 the header shows, below 0 the footer. */
    private int mOffset;
    private float mInitialY;
    private float mDragStartY;
    /** 1 while dragging down, -1 while dragging up, 0 otherwise. */
    private int mDragDirection;
    private ValueAnimator mAnimator;

    public PullLayout(Context context) {
        this(context, null);
    }

    public PullLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = new Indicator(context, R.string.ui_pull_down_label,
                R.string.ui_pull_down_release, R.string.ui_refreshing);
        mFooter = new Indicator(context, R.string.ui_pull_up_label,
                R.string.ui_pull_up_release, R.string.ui_loading_more);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Whether a drag down may start now. */
    protected abstract boolean canPullDown();

    /** Whether a drag up may start now. */
    protected abstract boolean canPullUp();

    /** A drag was let go far enough: down is true for the header, false for the footer. */
    protected abstract void onPullReleased(boolean down);

    /** Shows the header (true) or the footer (false) busy and keeps it in view. */
    protected void showWorking(boolean header) {
        Indicator indicator = header ? mHeader : mFooter;
        indicator.setState(Indicator.STATE_WORKING);
        animateOffsetTo(header ? indicator.threshold() : -indicator.threshold());
    }

    /** Puts the content back in place, the header and footer out of view. */
    protected void hideIndicators() {
        animateOffsetTo(0);
    }

    /**
     * Sets one text of both the header and the footer. state is Indicator.STATE_PULL,
     * STATE_RELEASE or STATE_WORKING.
     */
    protected void setIndicatorLabel(int state, CharSequence label) {
        mHeader.setLabel(state, label);
        mFooter.setLabel(state, label);
    }

    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter && child.getVisibility() == VISIBLE) {
                return child;
            }
        }
        return null;
    }

    /** Whether the view or a visible view inside it can scroll vertically (-1 up, 1 down). */
    private static boolean canScroll(View view, int direction) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            int count = list.getChildCount();
            if (count == 0) {
                return false;
            }
            if (direction < 0) {
                return list.getFirstVisiblePosition() > 0
                        || list.getChildAt(0).getTop() < list.getPaddingTop();
            }
            return list.getLastVisiblePosition() < list.getCount() - 1
                    || list.getChildAt(count - 1).getBottom() > list.getHeight() - list.getPaddingBottom();
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int contentWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int paddingV = getPaddingTop() + getPaddingBottom();
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Content fills an exact height; otherwise the layout wraps its tallest content child.
        int contentHeightSpec = heightMode == MeasureSpec.EXACTLY
                ? MeasureSpec.makeMeasureSpec(Math.max(0, heightSize - paddingV), MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(Math.max(0, heightSize - paddingV), heightMode);
        int contentWidthSpec = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY);
        int tallest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (child == mHeader || child == mFooter) {
                child.measure(contentWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            } else {
                child.measure(contentWidthSpec, contentHeightSpec);
                tallest = Math.max(tallest, child.getMeasuredHeight());
            }
        }
        int height = heightMode == MeasureSpec.EXACTLY ? heightSize : resolveSize(tallest + paddingV, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int right = r - l - getPaddingRight();
        int top = getPaddingTop() + mOffset;
        int bottom = b - t - getPaddingBottom() + mOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int height = child.getMeasuredHeight();
            if (child == mHeader) {
                child.layout(left, top - height, right, top);
            } else if (child == mFooter) {
                child.layout(left, bottom, right, bottom + height);
            } else {
                child.layout(left, top, left + child.getMeasuredWidth(), top + height);
            }
        }
    }

    private void setOffset(int offset) {
        int delta = offset - mOffset;
        if (delta == 0) {
            return;
        }
        mOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetTopAndBottom(delta);
        }
        invalidate();
    }

    private void animateOffsetTo(int offset) {
        cancelAnimation();
        if (offset == mOffset) {
            return;
        }
        mAnimator = ValueAnimator.ofInt(mOffset, offset);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // An animation cut short here would leave the content half way; jump to its end.
        if (mAnimator != null) {
            mAnimator.end();
            mAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    /** Starts a drag once the finger has moved past the touch slop in a direction that may pull. */
    private void startDragIfNeeded(float y) {
        float dy = y - mInitialY;
        if (dy > mTouchSlop && canPullDown() && !canScroll(getTarget(), -1)) {
            mDragDirection = 1;
            mDragStartY = mInitialY + mTouchSlop;
        } else if (dy < -mTouchSlop && canPullUp() && !canScroll(getTarget(), 1)) {
            mDragDirection = -1;
            mDragStartY = mInitialY - mTouchSlop;
        } else {
            return;
        }
        cancelAnimation();
        (mDragDirection > 0 ? mHeader : mFooter).setState(Indicator.STATE_PULL);
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mDragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragDirection == 0) {
                    startDragIfNeeded(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragDirection = 0;
                break;
            default:
                break;
        }
        return mDragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch; keep the gesture if a pull may follow.
                mInitialY = ev.getY();
                mDragDirection = 0;
                return canPullDown() || canPullUp();
            case MotionEvent.ACTION_MOVE:
                if (mDragDirection == 0) {
                    startDragIfNeeded(ev.getY());
                }
                if (mDragDirection != 0) {
                    int offset = (int) ((ev.getY() - mDragStartY) * DRAG_RATE);
                    offset = mDragDirection > 0 ? Math.max(0, offset) : Math.min(0, offset);
                    setOffset(offset);
                    Indicator indicator = mDragDirection > 0 ? mHeader : mFooter;
                    indicator.setState(Math.abs(offset) >= indicator.threshold()
                            ? Indicator.STATE_RELEASE : Indicator.STATE_PULL);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragDirection != 0) {
                    boolean down = mDragDirection > 0;
                    mDragDirection = 0;
                    Indicator indicator = down ? mHeader : mFooter;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP
                            && Math.abs(mOffset) >= indicator.threshold()) {
                        onPullReleased(down);
                    } else {
                        hideIndicators();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /** The header or footer: a spinner while busy and a text for each state. */
    public static class Indicator extends LinearLayout {

        public static final int STATE_PULL = 0;
        public static final int STATE_RELEASE = 1;
        public static final int STATE_WORKING = 2;

        private final CharSequence[] mLabels = new CharSequence[3];
        private final View mProgress;
        private final TextView mText;
        private final int mDefaultHeight;
        private int mState = -1;

        Indicator(Context context, int pullLabel, int releaseLabel, int workingLabel) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            mDefaultHeight = getResources().getDimensionPixelSize(R.dimen.ui_pull_indicator_height);
            setMinimumHeight(mDefaultHeight);
            LayoutInflater.from(context).inflate(R.layout.ui_pull_indicator, this, true);
            mProgress = findViewById(R.id.ui_pull_progress);
            mText = (TextView) findViewById(R.id.ui_pull_text);
            mLabels[STATE_PULL] = context.getString(pullLabel);
            mLabels[STATE_RELEASE] = context.getString(releaseLabel);
            mLabels[STATE_WORKING] = context.getString(workingLabel);
            setState(STATE_PULL);
        }

        /** The distance a drag must reach: the measured height, or the default before measuring. */
        int threshold() {
            int height = getMeasuredHeight();
            return height > 0 ? height : mDefaultHeight;
        }

        void setLabel(int state, CharSequence label) {
            mLabels[state] = label;
            if (state == mState) {
                mText.setText(label);
            }
        }

        void setState(int state) {
            if (state == mState) {
                return;
            }
            mState = state;
            mText.setText(mLabels[state]);
            mProgress.setVisibility(state == STATE_WORKING ? VISIBLE : GONE);
        }
    }
}
