/*
 * A list view that measures to the full height of its items, so inside a scrolling parent it shows
 * every row instead of scrolling itself.
 */
package com.android.lorlaren.commonlib.pages.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 禁止滑动的listview
 *
 */
public class NoScrollListView extends ListView {

    public NoScrollListView(Context context) {
        super(context);
    }

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { // 在此方法中定义listView的高度
        //  在此我们定义listView的高度为最大
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // Only the height spec is replaced; Integer.MAX_VALUE >> 2 fits within the MeasureSpec
        // size bits, and the width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
