/*
 * Callback asking its implementer to reset the like image for one photo id.
 */
package com.android.lorlaren.commonlib.callbacks;

public interface DoLikeInterface {
	public void resetLoveImage(String photoId);
}
