/*
 * Arranges adapter-supplied tag views in rows, wrapping to a new row when the next tag's width
 * plus margins would pass the padded width, and keeps a set of checked positions that it paints
 * onto the tags. setAdapter and the adapter's change notifications both go through reloadTags,
 * which rebuilds every child, drops checks past the new count and reapplies the checked state.
 * Taps reach onTagClick, which acts only in click mode. onMeasure and onLayout apply the same wrap
 * test in the same child order, so the rows laid out match the size measured when the given width
 * equals the measured one.
 */
package com.android.lorlaren.commonlib.pages.views.TagFlow;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式标签布局：标签由 adapter 提供，从左到右排列，一行放不下就换行。
 * <p>
 * The tags are rebuilt whenever the adapter's data changes. The checked mode decides what a tap
 * does; a checked tag is shown with setSelected(true) (and setChecked(true) if it is Checkable).
 */
public class FlowTagLayout extends ViewGroup {

    /** Taps do nothing. */
    public static final int FLOW_TAG_CHECKED_NONE = 0;
    /** 点击即选中：a tap checks exactly the tapped tag, every time, and reports it. */
    public static final int FLOW_TAG_CHECKED_CLICK = 3;

    private ListAdapter mAdapter;
    private int mTagCheckedMode = FLOW_TAG_CHECKED_NONE;
    /**
     * Maps a child position to true for each checked tag; a position missing from the map reads as
     * false in showCheckedState.
     */
    private final SparseBooleanArray mChecked = new SparseBooleanArray();
    private OnTagSelectListener mOnTagSelectListener;

    /**
     * Both notifications rebuild all tags from the adapter, so any data change replaces every tag
     * view.
     */
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reloadTags();
        }

        @Override
        public void onInvalidated() {
            reloadTags();
        }
    };

    public FlowTagLayout(Context context) {
        this(context, null);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        // The observer moves from the old adapter to the new one, so the old adapter's changes no
        // longer rebuild this layout; checks are cleared because old positions mean nothing for
        // new data. A null adapter leaves the layout empty.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        mChecked.clear();
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        reloadTags();
    }

    public void setTagCheckedMode(int mode) {
        // The mode is read at tap time, so a change affects the next tap; any value other than
        // FLOW_TAG_CHECKED_CLICK makes taps do nothing.
        mTagCheckedMode = mode;
    }

    public void setOnTagSelectListener(OnTagSelectListener listener) {
        mOnTagSelectListener = listener;
    }

    /** Checks exactly the given positions (an empty list unchecks all); the listener is not called. */
    public void setCurrentCheck(List<Integer> positions) {
        mChecked.clear();
        if (positions != null) {
            for (Integer position : positions) {
                // A duplicate position just overwrites the same key; a position past the current
                // tags is shown on no tag and is dropped by the next reloadTags if the count is
                // still at or below it.
                mChecked.put(position, true);
            }
        }
        showCheckedState();
    }

    private void reloadTags() {
        removeAllViews();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        // Positions that no longer exist lose their check.
        for (int i = mChecked.size() - 1; i >= 0; i--) {
            if (mChecked.keyAt(i) >= count) {
                mChecked.removeAt(i);
            }
        }
        for (int i = 0; i < count; i++) {
            // A final copy per iteration, so each click listener reports its own position.
            final int position = i;
            // convertView is null, so the adapter builds a fresh view for every position on each
            // reload.
            View tag = mAdapter.getView(i, null, this);
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagClick(position);
                }
            });
            // ViewGroup gives a view without params the defaults below and converts non-margin
            // params through generateLayoutParams, so the MarginLayoutParams casts in onMeasure
            // and onLayout hold.
            addView(tag);
        }
        // Needed because the freshly built views start unselected.
        showCheckedState();
    }

    private void onTagClick(int position) {
        if (mTagCheckedMode != FLOW_TAG_CHECKED_CLICK) {
            return;
        }
        // Single choice: clearing first leaves only the tapped position checked, even when it was
        // already checked, and the listener gets a new one-element list each tap.
        mChecked.clear();
        mChecked.put(position, true);
        showCheckedState();
        if (mOnTagSelectListener != null) {
            List<Integer> selected = new ArrayList<Integer>();
            selected.add(position);
            mOnTagSelectListener.onItemSelect(this, selected);
        }
    }

    private void showCheckedState() {
        for (int i = 0; i < getChildCount(); i++) {
            View tag = getChildAt(i);
            // Child index is used as the adapter position because reloadTags adds one child per
            // position in order.
            boolean checked = mChecked.get(i);
            tag.setSelected(checked);
            if (tag instanceof Checkable) {
                ((Checkable) tag).setChecked(checked);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // An UNSPECIFIED width never wraps, so all tags go in one row.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int usedHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // No used width is passed, so each tag is measured as if alone in a row, inside the
            // padding and its own margins.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // lineWidth > 0 keeps an over-wide tag from leaving an empty row before it. Example:
            // limit 300, tags 120, 120, 120 give rows 240 and 120, so usedWidth is 240.
            if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
                usedWidth = Math.max(usedWidth, lineWidth);
                usedHeight += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // Closes the last row, which the loop never flushes; with no visible tags only padding is
        // requested.
        usedWidth = Math.max(usedWidth, lineWidth);
        usedHeight += lineHeight;
        // resolveSize lets an EXACTLY spec override the content size and caps it at an AT_MOST
        // limit.
        setMeasuredDimension(
                resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(usedHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the view's own width, since children are placed in this view's coordinates.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The same wrap test as onMeasure: x past the left padding means the row already holds
            // a tag.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            // The margins offset the tag inside its slot, while x advances by the full slot width
            // including both margins.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
