/*
 * Declares what a tag view exposes: its four edges, its measured size, a layout call, and a
 * readable and settable DIRECTION.
 */
package com.android.lorlaren.commonlib.pages.tagImage;

public interface ITagView {
    int getLeft();

    int getTop();

    int getRight();

    int getBottom();

    int getMeasuredWidth();

    int getMeasuredHeight();

    void layout(int left, int top, int right, int bottom);

    DIRECTION getDirection();

    void setDirection(DIRECTION direction);
}
