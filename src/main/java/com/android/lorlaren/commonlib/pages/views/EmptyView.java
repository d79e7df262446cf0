/*
 * Builds a vertical, centred block by inflating ui_empty_view into this LinearLayout and keeps its
 * image, title and subtitle views for the setters. Each setter changes just one of those views, so
 * they may be called in any order after construction.
 */
package com.android.lorlaren.commonlib.pages.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.lorlaren.commonlib.R;

/**
 * 列表无数据或加载失败时显示的空页面：图片、标题和可隐藏的副标题，居中排列。
 * <p>
 * Until something is set it shows a placeholder picture and "暂无数据", without a subtitle.
 */
public class EmptyView extends LinearLayout {

    private final ImageView mImage;
    private final TextView mTitle;
    private final TextView mSubTitle;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Gives 30 dp of padding on each side, converted with the screen density; for example,
        // density 2.0 gives 60 px.
        int padding = (int) (30 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        // attachToRoot is true, so the inflated views become direct children of this view and
        // findViewById below can find them.
        LayoutInflater.from(context).inflate(R.layout.ui_empty_view, this, true);
        mImage = (ImageView) findViewById(R.id.ui_empty_image);
        mTitle = (TextView) findViewById(R.id.ui_empty_title);
        mSubTitle = (TextView) findViewById(R.id.ui_empty_subtitle);
    }

    public void setEmptyViewTitle(String title) {
        mTitle.setText(title);
    }

    /** Sets the subtitle and shows it. */
    public void setEmptyViewSubTitle(String subTitle) {
        mSubTitle.setText(subTitle);
        // Setting a subtitle always makes it visible again, even after setEmptyViewSubTitleGone.
        mSubTitle.setVisibility(VISIBLE);
    }

    public void setEmptyViewSubTitleGone() {
        // Uses GONE rather than INVISIBLE, so the subtitle takes no space and the image and title
        // stay centred together.
        mSubTitle.setVisibility(GONE);
    }

    public void setEmptyViewImageResource(int resId) {
        mImage.setImageResource(resId);
    }
}
