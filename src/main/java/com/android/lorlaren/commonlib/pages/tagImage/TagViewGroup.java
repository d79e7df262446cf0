package com.android.lorlaren.commonlib.pages.tagImage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * One product tag on a photo: a white dot at a point given as fractions of this view's size (it
 * fills the box its parent gives it), a ripple ring around the dot, and any ITagView children
 * placed beside the dot on the side their DIRECTION names. Touches that hit neither the dot nor a
 * tag text are not taken, so they reach the tag groups and the photo below.
 */
public class TagViewGroup extends ViewGroup {

    /** Hit target of a touch: the dot, or no part of this group. Children are 0 and up. */
    private static final int TARGET_CIRCLE = -1;
    private static final int TARGET_NONE = -2;
    private static final long RIPPLE_DURATION = 1500;
    private static final long SHOW_HIDE_DURATION = 300;

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRipplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mRadius;
    private final int mRippleRadius;
    private final int mTagMargin;
    private final int mTouchSlop;

    private float mPercentX;
    private float mPercentY;
    private float mRippleFraction;
    private boolean mRippleOn;
    private ValueAnimator mRippleAnimator;

    private OnTagGroupClickListener mClickListener;
    private OnTagGroupDragListener mDragListener;

    private int mTouchTarget = TARGET_NONE;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;
    private boolean mLongPressed;
    private final Runnable mLongPress = new Runnable() {
        @Override
        public void run() {
            mLongPressed = true;
            if (mClickListener != null) {
                mClickListener.onLongPress(TagViewGroup.this);
            }
        }
    };

    public TagViewGroup(Context context) {
        super(context);
        setWillNotDraw(false);
        mRadius = DipConvertUtils.dip2px(context, 5);
        mRippleRadius = DipConvertUtils.dip2px(context, 14);
        mTagMargin = DipConvertUtils.dip2px(context, 4);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mCirclePaint.setColor(Color.WHITE);
        mCirclePaint.setShadowLayer(4, 0, 0, Color.BLACK);
        mRipplePaint.setColor(Color.WHITE);
        mRipplePaint.setStyle(Paint.Style.STROKE);
        mRipplePaint.setStrokeWidth(DipConvertUtils.dip2px(context, 1));
    }

    /**
     * The dot's centre as fractions of this view's width and height, e.g. 0.5, 0.5 for the middle.
     */
    public void setPercent(float percentX, float percentY) {
        mPercentX = percentX;
        mPercentY = percentY;
        requestLayout();
        invalidate();
    }

    /**
     * Starts a ring that grows out of the dot and fades, over and over, while this view is
     * attached.
     */
    public void addRipple() {
        mRippleOn = true;
        if (ViewCompat.isAttachedToWindow(this)) {
            startRipple();
        }
    }

    /**
     * Fades the group in from invisible.
     */
    public void startShowAnimator() {
        setAlpha(0f);
        setVisibility(VISIBLE);
        animate().alpha(1f).setDuration(SHOW_HIDE_DURATION).setListener(null);
    }

    /**
     * Fades the group out and leaves it INVISIBLE.
     */
    public void startHideAnimator() {
        animate().alpha(0f).setDuration(SHOW_HIDE_DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(INVISIBLE);
                setAlpha(1f);
            }
        });
    }

    public void setOnTagGroupClickListener(OnTagGroupClickListener listener) {
        mClickListener = listener;
    }

    /**
     * With a drag listener the dot can be moved; the listener gets the new fractions when the
     * finger lifts.
     */
    public void setOnTagGroupDragListener(OnTagGroupDragListener listener) {
        mDragListener = listener;
    }

    private int centerX() {
        return (int) (mPercentX * getWidth());
    }

    private int centerY() {
        return (int) (mPercentY * getHeight());
    }

    private void startRipple() {
        if (mRippleAnimator != null) {
            return;
        }
        mRippleAnimator = ValueAnimator.ofFloat(0f, 1f);
        mRippleAnimator.setDuration(RIPPLE_DURATION);
        mRippleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mRippleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRippleFraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mRippleAnimator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRippleOn) {
            startRipple();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mRippleAnimator != null) {
            mRippleAnimator.cancel();
            mRippleAnimator = null;
        }
        removeCallbacks(mLongPress);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // The group covers the whole box, so the fractions are taken of the photo's size.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cx = centerX();
        int cy = centerY();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            int top = cy - height / 2;
            int left = cx + mRadius + mTagMargin;
            if (child instanceof ITagView && ((ITagView) child).getDirection() == DIRECTION.LEFT) {
                left = cx - mRadius - mTagMargin - width;
            }
            child.layout(left, top, left + width, top + height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int cx = centerX();
        int cy = centerY();
        if (mRippleOn) {
            mRipplePaint.setAlpha((int) (255 * (1 - mRippleFraction)));
            canvas.drawCircle(cx, cy, mRadius + (mRippleRadius - mRadius) * mRippleFraction, mRipplePaint);
        }
        canvas.drawCircle(cx, cy, mRadius, mCirclePaint);
    }

    /**
     * The dot counts as hit within the ripple's radius, so a finger can find it; then the tag
     * texts, topmost first.
     */
    private int hitTarget(float x, float y) {
        float dx = x - centerX();
        float dy = y - centerY();
        if (dx * dx + dy * dy <= mRippleRadius * mRippleRadius) {
            return TARGET_CIRCLE;
        }
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                return i;
            }
        }
        return TARGET_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchTarget = hitTarget(event.getX(), event.getY());
                if (mTouchTarget == TARGET_NONE) {
                    return false;
                }
                mDownX = event.getX();
                mDownY = event.getY();
                mDragging = false;
                mLongPressed = false;
                postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mTouchTarget == TARGET_NONE) {
                    return false;
                }
                if (!mDragging && mDragListener != null && !mLongPressed
                        && Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                    removeCallbacks(mLongPress);
                }
                if (mDragging && getWidth() > 0 && getHeight() > 0) {
                    mPercentX = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
                    mPercentY = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
                    requestLayout();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mTouchTarget == TARGET_NONE) {
                    return false;
                }
                removeCallbacks(mLongPress);
                if (mDragging) {
                    mDragListener.onDrag(this, mPercentX, mPercentY);
                } else if (!mLongPressed) {
                    performClick();
                }
                mTouchTarget = TARGET_NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mLongPress);
                mTouchTarget = TARGET_NONE;
                return true;
            default:
                return mTouchTarget != TARGET_NONE;
        }
    }

    /**
     * A tap on the dot goes to onCircleClick and a tap on a tag text to onTagClick with its index.
     */
    @Override
    public boolean performClick() {
        super.performClick();
        if (mClickListener == null) {
            return false;
        }
        if (mTouchTarget >= 0) {
            mClickListener.onTagClick(this, (ITagView) getChildAt(mTouchTarget), mTouchTarget);
        } else {
            mClickListener.onCircleClick(this);
        }
        return true;
    }

    public interface OnTagGroupClickListener {
        void onCircleClick(TagViewGroup viewGroup);

        void onTagClick(TagViewGroup viewGroup, ITagView iTagView, int position);

        void onLongPress(TagViewGroup viewGroup);
    }

    public interface OnTagGroupDragListener {
        void onDrag(TagViewGroup viewGroup, float percentX, float percentY);
    }
}
