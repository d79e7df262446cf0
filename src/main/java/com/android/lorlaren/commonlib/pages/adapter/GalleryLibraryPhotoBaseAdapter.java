/*
 * Binds Photo items to square grid cells, each half the screen width with no gap, showing the
 * image, the favourite count and a heart that reflects the stored loved state. Clicks on the image
 * or on the count container are forwarded, with the row position, to an OnItemClickListener
 * supplied from outside. The listener is read when the click happens, so it can be set before or
 * after rows are bound. Exceptions during binding are logged and the partly bound view is still
 * returned.
 */
package com.android.lorlaren.commonlib.pages.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.Photo;
import com.android.lorlaren.commonlib.util.ActivityUtil;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.PhotoLoveSPUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class GalleryLibraryPhotoBaseAdapter extends android.widget.BaseAdapter {
  protected static final String TAG = GalleryLibraryPhotoBaseAdapter.class.getSimpleName();

  protected final Activity activity;
  protected final List<Photo> mData;
  protected final LayoutInflater layoutInflater;
  private OnItemClickListener mOnItemClickListener;

  public GalleryLibraryPhotoBaseAdapter(Activity activity, List<Photo> data) {
    this.activity = activity;
    this.mData = data;
    layoutInflater = LayoutInflater.from(activity);
  }

  @Override
  public int getCount() {
    return mData.size();
  }

  @Override
  public Object getItem(int position) {
    return mData.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    Photo photo = mData.get(position);
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = layoutInflater.inflate(R.layout.list_item_4_gallery_library_photo, null);
      holder.photoView = convertView.findViewById(R.id.gallery_photo);
      holder.tv_collection_count = convertView.findViewById(R.id.tv_collection_count);
      holder.ll_container = convertView.findViewById(R.id.ll_container);
      holder.iv_like = convertView.findViewById(R.id.iv_like);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    try {
      // 图片
      ViewGroup.LayoutParams layoutParams = holder.photoView.getLayoutParams();
      // 无横线间距
      layoutParams.width = ActivityUtil.getScreenWidth(activity) / 2;
      // Height equals width, so a 1080-pixel screen gives 540 by 540 cells; an odd screen width
      // rounds down through integer division.
      layoutParams.height = layoutParams.width;

      holder.photoView.setLayoutParams(layoutParams);
      holder.photoView.setImageURI(Uri.parse(photo.getPhoto_img_m()));

      // 点赞
      holder.tv_collection_count.setText(photo.getPhoto_fav_nums() + "");
      // The container and the image forward to the same callback, and a tap does nothing until
      // setOnItemClickListener has supplied one.
      holder.ll_container.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (mOnItemClickListener != null) {
            mOnItemClickListener.onClick(position, v);
          }
        }
      });
      // The heart is chosen by whether the photo id is stored as loved, and it is set on every
      // bind because rows are recycled.
      if (PhotoLoveSPUtil.isPhotoLoved(activity, photo.getPhoto_id())) {
        holder.iv_like.setImageResource(R.mipmap.ic_image_heart);
      } else {
        holder.iv_like.setImageResource(R.mipmap.ic_image_heart_normal);
      }

      holder.photoView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (mOnItemClickListener != null) {
            mOnItemClickListener.onClick(position, v);
          }
        }
      });
    } catch (Exception e) {
      JLog.e(TAG, e.toString());
    }

    return convertView;
  }

  class ViewHolder {
    SimpleDraweeView photoView;
    TextView tv_collection_count;
    LinearLayout ll_container;
    ImageView iv_like;
  }

  /**
   * Receives the adapter position of the tapped row and the view that was tapped, either the image
   * or the count container.
   */
  public interface OnItemClickListener {
    void onClick(int position, View v);
  }

  public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
    this.mOnItemClickListener = onItemClickListener;
  }
}
