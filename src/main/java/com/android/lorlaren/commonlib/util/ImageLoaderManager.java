/*
 * Wraps Universal Image Loader display calls with a set of display options chosen at construction:
 * placeholder images, memory and disk caching, EXIF-aware orientation and optionally rounded
 * corners. show fades an image in the first time its URI is displayed, tracked in a static list
 * shared by all instances. showByHigh and showBigIcon resize the ImageView after loading to keep
 * the bitmap's aspect ratio for a given height or width.
 */
package com.android.lorlaren.commonlib.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.lorlaren.commonlib.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 描述：图片加载。<br>
 */
public class ImageLoaderManager {

    /**
     * Built once per instance and passed to every display call; the shared ImageLoader singleton
     * has to be configured before the first call.
     */
    DisplayImageOptions options;

    public ImageLoaderManager() {
        // A RoundedBitmapDisplayer with radius 0 draws square corners.
        this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.shape_photo_square_loading)
                .showImageForEmptyUri(R.drawable.photo_rectangle_loading_failed)
                .showImageOnFail(R.drawable.photo_rectangle_loading_failed)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(0))
                .build();
    }

    /**
     * @param resourceId 背景
     */
    public ImageLoaderManager(int resourceId) {
        // -1 means no placeholder images; any other value serves as the loading, empty-URI and
        // failure image. No displayer is set, so the loader's default is used.
        if (resourceId == -1){
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                    .build();
        }else {
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(resourceId).showImageForEmptyUri(resourceId)
                    .showImageOnFail(resourceId).cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true)
                    .build();
        }
    }

    /**
     * Same placeholder choice as above, with corners rounded by dp. The value is handed to
     * RoundedBitmapDisplayer unchanged, with no dp-to-pixel conversion here.
     */
    public ImageLoaderManager(int resourceId, int dp){
        if (resourceId == -1){
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(null).showImageForEmptyUri(null)
                    .showImageOnFail(null).cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(dp))
                    .build();
        } else {
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(resourceId).showImageForEmptyUri(resourceId)
                    .showImageOnFail(resourceId).cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(dp))
                    .build();
        }
    }

    /**
     * @param resourceId            背景图
     * @param animateFirstListener
     */
    public ImageLoaderManager(int resourceId, ImageLoadingListener animateFirstListener) {
        // Field initializers run inside the chained constructor, so this assignment replaces the
        // default fade-in listener.
        this(resourceId);
        this.animateFirstListener = animateFirstListener;
    }

    /**
     * Initialized before any constructor body runs, even though it is declared after the
     * constructors.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * Uses the listener chosen at construction, which is the fade-in one unless another was passed
     * in.
     */
    public void show(String uri, ImageView imageView) {
        ImageLoader.getInstance().displayImage(uri, imageView, options,
                animateFirstListener);
    }

    /**
     * Sets the view to height high and a width that keeps the bitmap's aspect ratio: a 300x200
     * bitmap with high 100 gets 100*300/200 = 150. Multiplying first means integer division
     * truncates only the final result. New LinearLayout params replace any margins or weight the
     * view had.
     */
    public void showByHigh(String uri, ImageView imageView,final int high) {
        ImageLoader.getInstance().displayImage(uri, imageView, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                int h = bitmap.getHeight();
                int w = bitmap.getWidth();
                int max_w = high * w / h;//根据给定高度和图片尺寸确定宽度
                ImageView imageview = (ImageView) view;
                LinearLayout.LayoutParams imagebtn_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                imagebtn_params.height = high;
                imagebtn_params.width = max_w;
                imageview.setLayoutParams(imagebtn_params);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * Sets the view to width max_w and a height that keeps the aspect ratio: a 400x300 bitmap with
     * max_w 200 gets 300*200/400 = 150. A null bitmap leaves the layout as it was.
     */
    public void showBigIcon(String uri, ImageView imageView, final int max_w){
        // Created once per call and filled in when loading completes.
        final RelativeLayout.LayoutParams imagebtn_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ImageLoader.getInstance().displayImage(uri, imageView, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if(bitmap == null){
                    return;
                }
                int h = bitmap.getHeight();
                int w = bitmap.getWidth();
                int max_h =  h * max_w / w;//根据给定宽度和图片尺寸确定高度
                ImageView imageview = (ImageView) view;
                imagebtn_params.height = max_h;
                imagebtn_params.width = max_w;
                imageview.setLayoutParams(imagebtn_params);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * Static, so every instance shares it, and wrapped as a synchronized list. Entries are only
     * added, one per distinct URI faded in.
     */
    private static final List<String> displayedImages = Collections
            .synchronizedList(new LinkedList<String>());

    /**
     * Fades the image in over 400 ms the first time a URI completes, then records the URI so later
     * loads show without animation. A null bitmap is ignored.
     */
    class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 400);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
