/*
 * Draws the crop frame overlay: a translucent dark mask around a centred square, with a white
 * outline on the square's edge. The square's side is the view width minus twice the horizontal
 * padding, capped by the view height, and is recomputed on every draw.
 */
package com.android.lorlaren.commonlib.pages.mine.avatorselect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 自定义带边框的View
 *
 */
public class ClipImageBorderView extends View
{
	private int horizontalPadding;
	private int verticalPadding;
	private int squareSize;
	private int borderColor = Color.parseColor("#FFFFFF");
	private int strokeWidth = 1;

	private Paint paint;

	public ClipImageBorderView(Context context)
	{
		this(context, null);
	}

	public ClipImageBorderView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ClipImageBorderView(Context context, AttributeSet attrs,
                               int defStyle)
	{
		super(context, attrs, defStyle);
		// Converts the 1 dp default stroke into pixels for this screen.
		strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				strokeWidth, getResources().getDisplayMetrics());

		paint = new Paint();
		paint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		// For a 1080x1920 view with padding 20, the square is min(1040, 1920) = 1040, hPad is 20
		// and verticalPadding is 440. The four rectangles cover everything outside the square.
		squareSize = Math.min(getWidth() - horizontalPadding * 2, getHeight());
		int hPad = (getWidth() - squareSize) / 2;
		verticalPadding = (getHeight() - squareSize) / 2;

		// 左边的阴影
		paint.setColor(Color.parseColor("#aa000000"));
		paint.setStyle(Style.FILL);
		canvas.drawRect(0, 0, hPad, getHeight(), paint);
		// 右边的阴影
		canvas.drawRect(getWidth() - hPad, 0, getWidth(), getHeight(),
				paint);
		// 上边的阴影
		canvas.drawRect(hPad, 0, getWidth() - hPad,
				verticalPadding, paint);
		// 下边的阴影
		canvas.drawRect(hPad, getHeight() - verticalPadding,
				getWidth() - hPad, getHeight(), paint);
		
		// 画矩形边框
		paint.setColor(borderColor);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Style.STROKE);
		canvas.drawRect(hPad, verticalPadding,
				getWidth() - hPad, getHeight() - verticalPadding,
				paint);

	}
	
	/**
	 * 设置距离水平边界的边距
	 */
	public void setHorizontalPadding(int mHorizontalPadding)
	{
		// Takes effect the next time the view draws.
		this.horizontalPadding = mHorizontalPadding;
	}

}
