/*
 * Binds a list of Photo items to rows that show a full-width image, an optional caption and a
 * one-based index number. getView reuses recycled row views through a ViewHolder kept in the view
 * tag. It then sizes the image from the photo's height-to-width ratio, loads it with Universal
 * Image Loader, and sets the caption, number and margins. An exception while setting the data is
 * logged, the rest of that row's binding is skipped, and the view is still returned.
 */
package com.android.lorlaren.commonlib.pages.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.Photo;
import com.android.lorlaren.commonlib.util.ActivityUtil;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.RunTimeConstant;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DecorationCasePhotoListAdapter extends android.widget.BaseAdapter {

  private static final String TAG = DecorationCasePhotoListAdapter.class.getSimpleName();
  private List<Photo> mData;
  private LayoutInflater layoutInflater;
  private Context mContext;

  public DecorationCasePhotoListAdapter(Context context, List<Photo> data) {
    this.mContext = context;
    layoutInflater = LayoutInflater.from(mContext);
    this.mData = data;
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
    // The position doubles as the id, so ids are not tied to a photo and shift whenever the list
    // changes.
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {

    ViewHolder holder = null;
    Photo photo = mData.get(position);
    // A fresh row is inflated and its child views looked up once; storing the holder in the tag
    // lets recycled rows skip findViewById.
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = layoutInflater.inflate(R.layout.list_item_4_decoration_photo_list, null);
      holder.photo = convertView.findViewById(R.id.photo);
      holder.photo_description = convertView.findViewById(R.id.photo_description);
      holder.ll_num = convertView.findViewById(R.id.ll_num);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    // 设置数据
    try {
      // 图片
      if (StringUtils.isNotBlank(photo.getPhoto_img_m())) {
        // 图片大小
        ViewGroup.LayoutParams layoutParams = holder.photo.getLayoutParams();
        // Height over width gives the display ratio: 600 over 800 is 0.75, so on a 1080-pixel
        // screen the image becomes 1080 by 810. A zero width yields Infinity, or NaN when both are
        // zero, and that case collapses the image to 0 by 0 rather than using a meaningless
        // height.
        float proportion =
            Float.valueOf(photo.getHeight()) / Float.valueOf(photo.getWidth());
        if (Float.isInfinite(proportion) || Float.isNaN(proportion)) {
          layoutParams.width = 0;
          layoutParams.height = 0;
        } else {
          layoutParams.width = ActivityUtil.getScreenWidth(mContext);
          layoutParams.height = (int) (layoutParams.width * proportion);
        }
        holder.photo.setLayoutParams(layoutParams);

        // Shows a loading shape until the image arrives and a failure drawable if it cannot load,
        // scales the image to the exact view size and keeps decoded bitmaps in memory.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.shape_photo_square_loading)
            .showImageOnFail(R.drawable.photo_rectangle_loading_failed)
            .imageScaleType(ImageScaleType.EXACTLY)
            .cacheInMemory(true)
            .build();
        ImageLoader.getInstance().
            displayImage(photo.getPhoto_img_m(), holder.photo, options, new ImageLoadingListener() {
              @Override
              public void onLoadingStarted(String imageUri, View view) {
              }

              @Override
              public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
              }

              @Override
              public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
              }

              @Override
              public void onLoadingCancelled(String imageUri, View view) {
              }
            });
      } else {
        // Without an image URL the recycled view must drop any pending load for its previous photo
        // and clear its old bitmap, then shrink to zero so the row takes no image space.
        ImageLoader.getInstance().cancelDisplayTask(holder.photo);
        holder.photo.setImageDrawable(null);
        ViewGroup.LayoutParams layoutParams = holder.photo.getLayoutParams();
        layoutParams.width = 0;
        layoutParams.height = 0;
        holder.photo.setLayoutParams(layoutParams);
      }

      // 图片描述
      if (photo.getPhoto_des() != null) {
        // A null caption hides the text view, while an empty caption still shows it.
        holder.photo_description.setVisibility(View.VISIBLE);
        holder.photo_description.setText(photo.getPhoto_des());
      } else {
        holder.photo_description.setVisibility(View.GONE);
      }
      // 序号
      holder.ll_num.setText("" + (position + 1));

      if (RunTimeConstant.APP_NAME != "zxal") {
        // Both branches set all four margins because rows are recycled: a view last used as the
        // final row would otherwise keep its large bottom margin. The cast needs the photo to sit
        // in a RelativeLayout; otherwise the ClassCastException is caught and logged below.
        if ((position + 1) == mData.size()) {// 最后一项留出底部间距
          RelativeLayout.LayoutParams params =
              ((RelativeLayout.LayoutParams) holder.photo.getLayoutParams());
          params.setMargins(0, mContext.getResources().getDimensionPixelSize(R.dimen.dimen_10), 0,
              mContext.getResources().getDimensionPixelSize(R.dimen.dimen_60));
          holder.photo.setLayoutParams(params);
        } else {
          RelativeLayout.LayoutParams params =
              ((RelativeLayout.LayoutParams) holder.photo.getLayoutParams());
          params.setMargins(0, mContext.getResources().getDimensionPixelSize(R.dimen.dimen_10), 0, 0);
          holder.photo.setLayoutParams(params);
        }
      }
    } catch (Exception e) {
      JLog.e(TAG, e.toString());
    }

    return convertView;
  }

  /**
   * Changes margins only when the view's layout params support margins and does nothing otherwise;
   * requestLayout makes the new margins apply on the next layout pass.
   */
  public static void setMargins(View v, int l, int t, int r, int b) {
    if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
      ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
      p.setMargins(l, t, r, b);
      v.requestLayout();
    }
  }

  class ViewHolder {
    ImageView photo;
    TextView photo_description;
    TextView ll_num;
  }
}
