/*
 * Stacks a ClipZoomImageView under a ClipImageBorderView, both filling the layout, and gives them
 * the same horizontal padding so the frame lines up with the zoom view. Image setters and
 * getClippedBitmap pass straight through to the zoom view.
 */
package com.android.lorlaren.commonlib.pages.mine.avatorselect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

/**
 * 图片剪裁布局
 *
 */
public class ClipImageLayout extends RelativeLayout
{

	private ClipZoomImageView zoomImageView;
	private ClipImageBorderView borderView;

	/**
	 * 左右间距
	 */
	private int horizontalPadding = 0;

	public ClipImageLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		zoomImageView = new ClipZoomImageView(context);
		borderView = new ClipImageBorderView(context);

		android.view.ViewGroup.LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		this.addView(zoomImageView, lp);
		// Added second, so the border overlay draws on top of the image.
		this.addView(borderView, lp);

		// 计算padding的px
		horizontalPadding = (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						horizontalPadding, getResources().getDisplayMetrics());

		zoomImageView.setHorizontalPadding(horizontalPadding);
		borderView.setHorizontalPadding(horizontalPadding);

	}
	
	/**
	 * 获取裁剪后的图片
	 */
	public Bitmap getClippedBitmap()
	{
		return zoomImageView.clip();
	}
	
	/**
	 * 对外公布设置边距的方法
	 */
	public void setHorizontalPadding(int mHorizontalPadding)
	{
		this.horizontalPadding = mHorizontalPadding;
		zoomImageView.setHorizontalPadding(horizontalPadding);
		borderView.setHorizontalPadding(horizontalPadding);
	}
	
	public void setImageBitmap(Bitmap bitmap)
	{
		zoomImageView.setImageBitmap(bitmap);
	}
	
	public void setImageDrawable(Drawable drawable)
	{
		zoomImageView.setImageDrawable(drawable);
	}

}
