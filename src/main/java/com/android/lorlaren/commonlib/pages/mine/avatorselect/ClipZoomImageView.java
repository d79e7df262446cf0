/*
 * scaleMatrix is the single piece of image state: placeImage sets it once per image and layout,
 * onScale and onTouchEvent post scaling and translation on top of it, and checkBorder then moves
 * it back so the picture still covers the clip square. clip draws the whole view into a bitmap and
 * cuts that square out, so it returns what is on screen at view resolution, not the source image's
 * own pixels.
 */
package com.android.lorlaren.commonlib.pages.mine.avatorselect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放、拖动的图片，裁剪框为居中的正方形（宽度减去左右边距）。
 * 图片始终铺满裁剪框：缩放不小于铺满时的比例，拖动不露出框内空白。
 */
public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener
{
	/**
	 * 最大放大倍数（相对铺满裁剪框的比例）
	 */
	private static final float MAX_SCALE_TIMES = 4.0f;

	private final Matrix scaleMatrix = new Matrix();
	/**
	 * Reused buffer for Matrix.getValues, so getScale allocates nothing per scale event.
	 */
	private final float[] matrixValues = new float[9];
	private final ScaleGestureDetector scaleGestureDetector;

	private int horizontalPadding;
	/**
	 * The cover scale of the current image; onScale uses it as the lower bound and, times
	 * MAX_SCALE_TIMES, as the upper bound.
	 */
	private float initScale = 1.0f;
	/**
	 * Stays false until placeImage succeeds, so onLayout tries again when the size or the drawable
	 * was not ready yet.
	 */
	private boolean placed = false;

	private float lastX;
	private float lastY;
	/**
	 * Pointer count of the previous event; reset to 0 on up or cancel so the next touch re-reads
	 * its start point.
	 */
	private int lastPointerCount;

	public ClipZoomImageView(Context context)
	{
		super(context);
		// MATRIX scale type is needed for setImageMatrix to take effect.
		setScaleType(ScaleType.MATRIX);
		scaleGestureDetector = new ScaleGestureDetector(context, this);
	}

	/**
	 * 设置裁剪框距离水平边界的边距
	 */
	public void setHorizontalPadding(int horizontalPadding)
	{
		this.horizontalPadding = horizontalPadding;
	}

	@Override
	public void setImageDrawable(Drawable drawable)
	{
		super.setImageDrawable(drawable);
		// 新图片在下一次布局时重新铺满裁剪框
		placed = false;
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		if (!placed || changed)
		{
			placeImage();
		}
	}

	/**
	 * 把图片缩放到刚好铺满裁剪框并居中
	 */
	private void placeImage()
	{
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0 || getHeight() == 0)
		{
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		if (dw <= 0 || dh <= 0)
		{
			return;
		}
		float side = getClipSide();
		// The larger ratio makes the shorter side fit the square: a clip side of 600 and a
		// 1200x800 image give max(0.5, 0.75) = 0.75, an image of 900x600 whose width overflows.
		initScale = Math.max(side / dw, side / dh);
		scaleMatrix.reset();
		// Translating first centres the unscaled image; scaling about the view centre then keeps
		// it centred.
		scaleMatrix.postTranslate((getWidth() - dw) / 2f, (getHeight() - dh) / 2f);
		scaleMatrix.postScale(initScale, initScale, getWidth() / 2f, getHeight() / 2f);
		setImageMatrix(scaleMatrix);
		placed = true;
	}

	private float getClipSide()
	{
		// Example: width 720 with padding 30 gives 660; with a height of 1000 the side is 660.
		return Math.min(getWidth() - horizontalPadding * 2, getHeight());
	}

	private RectF getClipRect()
	{
		float side = getClipSide();
		float left = (getWidth() - side) / 2f;
		float top = (getHeight() - side) / 2f;
		return new RectF(left, top, left + side, top + side);
	}

	private float getScale()
	{
		scaleMatrix.getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X];
	}

	private RectF getMatrixRect()
	{
		RectF rect = new RectF();
		Drawable d = getDrawable();
		if (d != null)
		{
			rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			// mapRect turns the image bounds into on-screen coordinates under the current matrix.
			scaleMatrix.mapRect(rect);
		}
		return rect;
	}

	/**
	 * 拖动或缩放后把图片移回，使其仍盖住整个裁剪框
	 */
	private void checkBorder()
	{
		RectF rect = getMatrixRect();
		RectF clip = getClipRect();
		float dx = 0;
		float dy = 0;
		// Because the scale stays at least initScale, the image is at least as large as the
		// square, so at most one edge per axis can lie inside it and one check per axis is enough.
		if (rect.left > clip.left)
		{
			dx = clip.left - rect.left;
		} else if (rect.right < clip.right)
		{
			dx = clip.right - rect.right;
		}
		if (rect.top > clip.top)
		{
			dy = clip.top - rect.top;
		} else if (rect.bottom < clip.bottom)
		{
			dy = clip.bottom - rect.bottom;
		}
		scaleMatrix.postTranslate(dx, dy);
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector)
	{
		if (getDrawable() == null)
		{
			return true;
		}
		float scale = getScale();
		float factor = detector.getScaleFactor();
		// 限制在 [铺满比例, 铺满比例 * MAX_SCALE_TIMES] 之间
		if (scale * factor < initScale)
		{
			// Example: initScale 0.75, current scale 0.8 and factor 0.9 would give 0.72, so the
			// factor becomes 0.75 / 0.8 = 0.9375 and the scale stops at 0.75.
			factor = initScale / scale;
		}
		if (scale * factor > initScale * MAX_SCALE_TIMES)
		{
			factor = initScale * MAX_SCALE_TIMES / scale;
		}
		// Scaling about the gesture focus keeps the point between the fingers still; the border
		// check then corrects any gap this opens.
		scaleMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
		checkBorder();
		setImageMatrix(scaleMatrix);
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector)
	{
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector)
	{
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		scaleGestureDetector.onTouchEvent(event);

		// 多指时取各触点的中心，触点数变化时重新记起点
		float x = 0;
		float y = 0;
		int pointerCount = event.getPointerCount();
		for (int i = 0; i < pointerCount; i++)
		{
			x += event.getX(i);
			y += event.getY(i);
		}
		x = x / pointerCount;
		y = y / pointerCount;
		// The start point is reset whenever the finger count changes, so putting down or lifting a
		// finger moves the centre without a jump of the image.
		if (pointerCount != lastPointerCount)
		{
			lastX = x;
			lastY = y;
			lastPointerCount = pointerCount;
		}

		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_MOVE:
				if (getDrawable() != null)
				{
					scaleMatrix.postTranslate(x - lastX, y - lastY);
					checkBorder();
					setImageMatrix(scaleMatrix);
				}
				lastX = x;
				lastY = y;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The next down event then re-reads its start point in the check above.
				lastPointerCount = 0;
				break;
		}
		return true;
	}

	/**
	 * 剪切图片，返回裁剪框内的部分
	 */
	public Bitmap clip()
	{
		// The bitmap has the view's full size and holds whatever the view draws, background
		// included; the crop below truncates the square's bounds to whole pixels.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		draw(canvas);
		RectF clip = getClipRect();
		return Bitmap.createBitmap(bitmap, (int) clip.left, (int) clip.top,
				(int) clip.width(), (int) clip.height());
	}
}
