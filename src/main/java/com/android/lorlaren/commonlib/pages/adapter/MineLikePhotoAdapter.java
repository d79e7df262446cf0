/*
 * Shows the user's liked photos as square cells in a list-style adapter, reusing row views through
 * a ViewHolder stored in the view tag. Tapping a photo logs an analytics event and opens
 * ImageViewActivity over the whole list at that position.
 */
package com.android.lorlaren.commonlib.pages.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.Photo;
import com.android.lorlaren.commonlib.pages.ImageViewActivity;
import com.android.lorlaren.commonlib.util.ActivityUtil;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.UmengEventUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.List;

public class MineLikePhotoAdapter extends BaseAdapter {
    private final static String TAG = MineLikePhotoAdapter.class.getSimpleName();
    private final Activity activity;
    /**
     * Kept as given; the same list is handed to ImageViewActivity on click.
     */
    private final List<Photo> mData;
    private final LayoutInflater layoutInflater;

    public MineLikePhotoAdapter(Activity activity, List<Photo> mData) {
        this.activity = activity;
        this.mData = mData;
        layoutInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final Photo photo = mData.get(position);
        // The first use of a row inflates the layout and caches its views in the tag; recycled
        // rows read the holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_item_4_mine_like_photo, null);
            viewHolder.photoView = (SimpleDraweeView) convertView.findViewById(R.id.gallery_photo);
            viewHolder.tv_collection_count = (TextView) convertView.findViewById(R.id.tv_collection_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Errors while binding are logged under TAG, and the row is still returned.
        try {
            ViewGroup.LayoutParams lp = viewHolder.photoView.getLayoutParams();
            // Each cell is square at half the screen width, for example 540x540 on a 1080px
            // screen.
            lp.width = ActivityUtil.getScreenWidth(activity) / 2;
            lp.height = lp.width;
            viewHolder.photoView.setLayoutParams(lp);
            viewHolder.photoView.setImageURI(Uri.parse(photo.getPhoto_img_m()));
            // A new listener is set on every bind, so it captures this row's position rather than
            // the one the view last showed.
            viewHolder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //发送友盟事件
                    UmengEventUtil.onEvent(activity, "clickInspirationList");
                    // Opens the viewer with the source "picture" and an empty map of extra
                    // parameters.
                    ImageViewActivity.startActivity(activity, mData, position, "picture", new HashMap<String, String>());
                }
            });
            viewHolder.tv_collection_count.setText(photo.getPhoto_fav_nums() + "");
        } catch (Exception e) {
            JLog.e(TAG, e.toString());
        }
        return convertView;
    }

    /**
     * Caches the two per-row views that change on each bind.
     */
    class ViewHolder {
        SimpleDraweeView photoView;
        TextView tv_collection_count;
    }
}
