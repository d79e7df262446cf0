/*
 * Callback pair for leaving full-screen mode and for taps on a gesture image view.
 */
package com.android.lorlaren.commonlib.callbacks;

public interface ImageViewClickInterface {
	public void onClickExitFullScreen();
	public void onGestureImageViewClick();
}
