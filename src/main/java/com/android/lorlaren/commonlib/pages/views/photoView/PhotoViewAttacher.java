package com.android.lorlaren.commonlib.pages.views.photoView;

import android.widget.ImageView;

/**
 * The project's listener types for PhotoView, on top of uk.co.senab.photoview (PhotoView 1.2.4);
 * the zoom behaviour is the library's.
 */
public class PhotoViewAttacher {

    /**
     * Told the displayed rectangle of the photo whenever its matrix changes.
     */
    public interface OnMatrixChangedListener
            extends uk.co.senab.photoview.PhotoViewAttacher.OnMatrixChangedListener {
    }

    /**
     * {@link #onPhotoTap} is told about single taps that land on the photo, with x and y as
     * fractions (0..1) of the photo's width and height. {@link #onClickPhoto} is told about the
     * other single taps on the view: outside the photo, or while no photo is shown. One tap
     * calls exactly one of the two.
     */
    public interface OnPhotoTapListener
            extends uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener {
        void onClickPhoto(ImageView view);
    }
}
