/*
 * Fragment that shows one photo as a page of the pager. onCreateView inflates the layout, attaches
 * a tap listener and reads the "imgFile", "des" and "subjectInfo" arguments. When a file is given,
 * the image is loaded with Universal Image Loader, using loading and failure placeholders, exact
 * scaling and memory caching. resetZoom and onPause make the same call on the photo view, and the
 * override of c() recycles the held bitmap once.
 */
package android.decorate.jiajuol.com.pages;

import android.decorate.jiajuol.com.R;
import android.decorate.jiajuol.com.pages.adapter.PhotoPagerAdapter;
import android.decorate.jiajuol.com.pages.views.photoView.PhotoView;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import lib.common.lang.text.StringUtil;

public class PhotoViewFragment extends Fragment {

    private String imageFile;
    private Bitmap bitmap;
    private String description;
    private String subjectInfo;
    private PhotoView photoView;
    PhotoPagerAdapter adapter;

    /**
     * getArguments must return a Bundle, because a missing one makes these reads throw
     * NullPointerException.
     */
    private void readArguments() {

        Bundle args = getArguments();

        this.imageFile = args.getString("imgFile");
        this.description = args.getString("des");
        this.subjectInfo = args.getString("subjectInfo");
    }

    private void setupViews() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_photo_view_show, container, false);

        photoView = (PhotoView) rootView.findViewById(R.id.image_turn_show_gestureImageView);

        photoView.setOnPhotoTapListener(new PhotoTapListener(this));

        // Arguments are read again each time the view is created, so a recreated view reloads from
        // the same Bundle.
        readArguments();

        // An empty or null file leaves the view without an image, with not even a placeholder.
        if (StringUtil.isNotEmpty(imageFile)) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.photo_square_loading)
                    .showImageOnFail(R.mipmap.photo_square_loading_failed)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .cacheInMemory(true)
                    .build();
            ImageLoader.getInstance().displayImage(imageFile, photoView, options);
        }

        return rootView;
    }

    public void setAdapter(PhotoPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupViews();
    }

    /**
     * 保证image view 一直没有过放大操作
     */
    public void resetZoom() {
        photoView.a();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The same call as resetZoom, made each time the fragment pauses.
        photoView.a();
    }

    @Override
    public void c() {
        super.c();
        // The isRecycled check prevents a second recycle, and clearing the field drops the
        // reference afterwards.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

}
