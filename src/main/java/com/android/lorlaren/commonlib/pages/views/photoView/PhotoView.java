package com.android.lorlaren.commonlib.pages.views.photoView;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

/**
 * The project's zoomable image view, built on uk.co.senab.photoview.PhotoView (PhotoView 1.2.4).
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    /** The view-tap listener installed for a project OnPhotoTapListener, if any. */
    private uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener clickPhotoForwarder;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A project {@link PhotoViewAttacher.OnPhotoTapListener} also gets
     * {@code onClickPhoto(this)} for single taps that miss the photo (the library only reports
     * those as view taps), so every single tap reaches the listener once.
     */
    @Override
    public void setOnPhotoTapListener(uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener listener) {
        super.setOnPhotoTapListener(listener);
        if (listener instanceof PhotoViewAttacher.OnPhotoTapListener) {
            final PhotoViewAttacher.OnPhotoTapListener projectListener =
                    (PhotoViewAttacher.OnPhotoTapListener) listener;
            clickPhotoForwarder = new uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    projectListener.onClickPhoto(PhotoView.this);
                }
            };
            setOnViewTapListener(clickPhotoForwarder);
        } else if (clickPhotoForwarder != null) {
            if (getOnViewTapListener() == clickPhotoForwarder) {
                setOnViewTapListener(null);
            }
            clickPhotoForwarder = null;
        }
    }

    /**
     * Drops any zoom, pan or rotation so the photo is shown as first laid out.
     */
    public void reset() {
        setDisplayMatrix(new Matrix());
    }
}
