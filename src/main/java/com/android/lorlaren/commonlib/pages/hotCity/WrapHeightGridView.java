/*
 * GridView that measures itself tall enough to show all its rows instead of scrolling them, which
 * suits a grid nested inside another scrolling view.
 */
package com.android.lorlaren.commonlib.pages.hotCity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class WrapHeightGridView extends GridView {
    public WrapHeightGridView(Context context) {
        this(context, null);
    }

    public WrapHeightGridView(Context context,
            AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WrapHeightGridView(Context context,
            AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // 以最大高度测量，使网格展开显示全部内容
    @Override protected void onMeasure(int widthMeasureSpec,
            int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that stays clear of the two mode bits in a
        // MeasureSpec. With AT_MOST the grid therefore reports its full content height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }



}
