/*
 * Feeds Photo items to a RecyclerView as cells half of the screen width less 20 dp, with a height
 * that keeps each photo's aspect ratio or falls back to square. Each bind also picks a placeholder
 * by background mode, records the photo's recommend algorithm under its id in a shared map, and
 * sets the favourite count and heart. Clicks and long clicks are forwarded with the position to an
 * OnItemClickListener. The map read through getIdsMap collects an entry for each photo bound so
 * far.
 */
package com.android.lorlaren.commonlib.pages.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.Photo;
import com.android.lorlaren.commonlib.util.ActivityUtil;
import com.android.lorlaren.commonlib.util.DensityUtil;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.PhotoLoveSPUtil;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GalleryLibraryRecyclerAdpter extends
		RecyclerView.Adapter<GalleryLibraryRecyclerAdpter.MyViewHolder> {
	private Context mContext;
	private List<Photo> mDatas;
	private LayoutInflater inflater;
	private boolean isBlackBg;
	private OnItemClickListener mOnItemClickListener;
	/**
	 * Maps photo id to recommend algorithm; it is filled in onBindViewHolder and never cleared,
	 * and a repeated id overwrites its earlier entry.
	 */
	private Map<String, String> idsMap = new HashMap<>();

	/**
	 * Hands out the live map, so callers see entries added by later binds.
	 */
	public Map<String, String> getIdsMap() {
		return idsMap;
	}

	public GalleryLibraryRecyclerAdpter(Context context, List<Photo> data, boolean isBlackBg) {
		this.mContext = context;
		this.mDatas = data;
		inflater = LayoutInflater.from(mContext);
		this.isBlackBg = isBlackBg;
	}

	class MyViewHolder extends RecyclerView.ViewHolder {
		SimpleDraweeView photoView;
		TextView tv_collection_count;
		LinearLayout ll_container;
		ImageView iv_like;

		public MyViewHolder(View view) {
			super(view);
			photoView = view.findViewById(R.id.gallery_photo);
			tv_collection_count = view.findViewById(R.id.tv_collection_count);
			ll_container = view.findViewById(R.id.ll_container);
			iv_like = view.findViewById(R.id.iv_like);
		}
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating against the parent without attaching gives the row layout params from the
		// RecyclerView, which attaches the view itself.
		View view = inflater.inflate(R.layout.list_item_4_gallery_library_photo, parent, false);
		MyViewHolder holder = new MyViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {
		Photo photo = mDatas.get(position);
		ViewGroup.LayoutParams layoutParams = holder.photoView.getLayoutParams();
		// 横线间距
		layoutParams.width = (ActivityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 20)) / 2;
		// 0 marks a missing size; a zero, infinite or NaN ratio falls back to a square cell, while
		// height "765" and width "510" give 1.5 and a 765-pixel height.
		float proportion = 0;
		if (!TextUtils.isEmpty(photo.getHeight()) && !TextUtils.isEmpty(photo.getWidth())) {
			proportion = Float.valueOf(photo.getHeight()) / Float.valueOf(photo.getWidth());
		}
		if (proportion == 0 || Float.isInfinite(proportion) || Float.isNaN(proportion)) {
			layoutParams.height = layoutParams.width;
		} else {
			layoutParams.height = (int) (layoutParams.width * proportion);
		}
		idsMap.put(photo.getPhoto_id(), photo.getRecommend_algorithm());
		JLog.e("width-height", proportion + "-" + layoutParams.width + "-" + layoutParams.height);
		// The hierarchy is rebuilt on each bind so the placeholder follows isBlackBg: a large
		// default page image for black backgrounds, otherwise the square loading shape.
		if (isBlackBg) {
			GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(mContext.getResources())
					.setPlaceholderImage(ContextCompat.getDrawable(mContext, R.mipmap.big_page_default)).build();
			holder.photoView.setHierarchy(hierarchy);
		} else {
			GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(mContext.getResources())
					.setPlaceholderImage(ContextCompat.getDrawable(mContext, R.drawable.shape_photo_square_loading)).build();
			holder.photoView.setHierarchy(hierarchy);
		}
		holder.photoView.setLayoutParams(layoutParams);
		holder.photoView.setImageURI(Uri.parse(photo.getPhoto_img_m()));
		// The photo's click and long-click handlers are attached only if a listener is already set
		// when the cell binds, unlike the container below, which checks on each click.
		if (mOnItemClickListener != null) {
			holder.photoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnItemClickListener.onClick(position, v);
				}
			});

			holder.photoView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					mOnItemClickListener.onLongClick(position, v);
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
		}
		// 点赞
		holder.tv_collection_count.setText(photo.getPhoto_fav_nums() + "");
		// The container checks for a listener at click time, so it works even if the listener was
		// set after binding.
		holder.ll_container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onClick(position, v);
				}
			}
		});
		if (PhotoLoveSPUtil.isPhotoLoved(mContext, photo.getPhoto_id())) {
			holder.iv_like.setImageResource(R.mipmap.ic_image_heart);
		} else {
			holder.iv_like.setImageResource(R.mipmap.ic_image_heart_normal);
		}
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	public interface OnItemClickListener {
		void onClick(int position, View v);

		void onLongClick(int position, View v);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}
}
