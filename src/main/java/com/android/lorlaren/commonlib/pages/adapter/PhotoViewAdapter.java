/*
 * Pages through a list of photos full-screen by creating one PhotoViewFragment per position and
 * passing it the photo as JSON, plus an optional parent photo id, in its arguments. Each fragment
 * also gets a back-reference to this adapter, so its taps can travel through switchFooter and
 * exitFullScreen to the ImageViewClickInterface given at construction. setPrimaryItem records the
 * page the pager currently shows, which getCurrentFragment and getCurrentIndex then report.
 */
package com.android.lorlaren.commonlib.pages.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.android.lorlaren.commonlib.biz.dtos.Photo;
import com.android.lorlaren.commonlib.callbacks.ImageViewClickInterface;
import com.android.lorlaren.commonlib.pages.PhotoViewFragment;
import com.android.lorlaren.commonlib.util.JsonConverter;

import java.util.List;

/**
 * 全屏展示图片的适配器
 */
public class PhotoViewAdapter extends FragmentStatePagerAdapter {

    private List<Photo> photoList;
    private Context mContext;
    /**
     * Null until the pager first calls setPrimaryItem; it is replaced on every primary-page
     * change.
     */
    private PhotoViewFragment mCurrentFragment;
    private int mPosition;
    /**
     * Stays null when the four-argument constructor is used, so the fragment then receives a null
     * "PARENTS_PHOTO_ID" argument.
     */
    String  parentsPhotoId;

    ImageViewClickInterface viewClickInterface;


    public PhotoViewAdapter(final FragmentManager fm, final Context context, final List<Photo> photoList, ImageViewClickInterface viewClickInterface) {
        super(fm);
        this.photoList = photoList;
        this.mContext = context;
        this.viewClickInterface = viewClickInterface;
    }

    public PhotoViewAdapter(final FragmentManager fm, final Context context, final List<Photo> photoList,String  parentsPhotoId, ImageViewClickInterface viewClickInterface) {
        super(fm);
        this.photoList = photoList;
        this.mContext = context;
        this.viewClickInterface = viewClickInterface;
        this.parentsPhotoId = parentsPhotoId;
    }

    @Override
    public int getCount() {
        // The list is the caller's own instance, so a caller that changes it must notify the
        // adapter before the pager asks for pages again.
        return photoList.size();
    }

    @Override
    public Fragment getItem(int position) {
        PhotoViewFragment photoViewFragment = new PhotoViewFragment();
        // This reference is what lets the fragment's gestures reach switchFooter and
        // exitFullScreen.
        photoViewFragment.setAdapter(this);

        Photo photo = photoList.get(position);
        Bundle bundle = new Bundle();
        // The Bundle is kept when FragmentStatePagerAdapter destroys and restores a page, so the
        // photo goes in as a JSON string under "image_data" and is not set on the instance.
        bundle.putString("image_data", JsonConverter.toJsonString(photo));
        bundle.putString("PARENTS_PHOTO_ID", parentsPhotoId);
        photoViewFragment.setArguments(bundle);
        return photoViewFragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The cast holds because getItem only ever creates PhotoViewFragment pages.
        mCurrentFragment = (PhotoViewFragment) object;
        mPosition = position;
    }

    public PhotoViewFragment getCurrentFragment(){
        return mCurrentFragment;
    }

    public int getCurrentIndex(){
        return mPosition;
    }

    public void switchFooter() {
        viewClickInterface.onGestureImageViewClick();
    }


    public void exitFullScreen() {
        viewClickInterface.onClickExitFullScreen();
    }
}
