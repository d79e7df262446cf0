/*
 * Binds DecorationCase items to rows showing a cover image, title, description and a like heart.
 * getView reuses rows through a ViewHolder, sizes the image to screen width with a height taken
 * from the stored size strings, and loads it through a Fresco SimpleDraweeView. It wires a row
 * click that opens the case detail screen and a heart click that toggles the favourite. Rows
 * without a subject id get no click action and no heart. An exception while setting the data is
 * logged and the row is returned as far as it was bound.
 */
package com.android.lorlaren.commonlib.pages.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.DecorationCase;
import com.android.lorlaren.commonlib.pages.decorationsubject.AddOrRemoveCaseFavourite;
import com.android.lorlaren.commonlib.pages.decorationsubject.DecorationDetailActivity;
import com.android.lorlaren.commonlib.util.ActivityUtil;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.SubjectLoveSPUtil;
import com.android.lorlaren.commonlib.util.UmengEventUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class DesignerSubjectListAdapter extends android.widget.BaseAdapter {
	private static final String TAG = DesignerSubjectListAdapter.class.getSimpleName();
	private List<DecorationCase> mData;
	private LayoutInflater layoutInflater;
	private Context mContext;

	public DesignerSubjectListAdapter(Context context, List<DecorationCase> data) {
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		final DecorationCase subject = mData.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.list_item_4_designer_subject_list, null);
			holder.subject_photo = convertView.findViewById(R.id.subject_photo);
			holder.subject_title = convertView.findViewById(R.id.subject_title);
			holder.subject_description = convertView.findViewById(R.id.subject_description);
			holder.iv_like = convertView.findViewById(R.id.iv_like);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置数据
		try {
			// 图片大小
			ViewGroup.LayoutParams layoutParams = holder.subject_photo.getLayoutParams();
			layoutParams.width = ActivityUtil.getScreenWidth(mContext);
			// The ratio stays 0 when either size string is empty. A non-numeric string is
			// logged and also leaves the ratio at 0.
			float proportion = 0;
			if (!TextUtils.isEmpty(subject.getSubject_title_img_height()) && !TextUtils
					.isEmpty(subject.getSubject_title_img_width())) {
				try {
					proportion = Float.valueOf(subject.getSubject_title_img_height()) / Float
							.valueOf(subject.getSubject_title_img_width());
				} catch (NumberFormatException e) {
					JLog.e(TAG, e.toString());
				}
			}
			// With no usable ratio the image falls back to 4:3, so a 1080-pixel width gives a
			// height of 810; with height "1600" and width "1200" the ratio is about 1.333 and the
			// height becomes 1440.
			if (proportion == 0 || Float.isInfinite(proportion) || Float.isNaN(proportion)) {
				layoutParams.height = (int) (layoutParams.width * 0.75);
			} else {
				layoutParams.height = (int) (layoutParams.width * proportion);
			}
			holder.subject_photo.setLayoutParams(layoutParams);
			// A null URL passes a null Uri, which clears whatever image the recycled view showed
			// before.
			holder.subject_photo.setImageURI(subject.getSubject_title_img_m() != null
					? Uri.parse(subject.getSubject_title_img_m()) : null);

			// Null fields hide their text views so a reused row does not show the previous item's
			// text.
			if (subject.getSubject_name() != null) {
				holder.subject_title.setVisibility(View.VISIBLE);
				holder.subject_title.setText(subject.getSubject_name());
			} else {
				holder.subject_title.setVisibility(View.GONE);
			}
			if (subject.getSubject_description() != null) {
				holder.subject_description.setVisibility(View.VISIBLE);
				holder.subject_description.setText(subject.getSubject_description());
			} else {
				holder.subject_description.setVisibility(View.GONE);
			}

			if (subject.getSubject_id() != null) {
				// The listener reads mData at click time with the captured position, logs an
				// analytics event, then opens the detail screen with the source tag
				// "designer_detail".
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UmengEventUtil.onEvent(mContext, "DESIGNER_DETAIL_CELL_CLICK");
						DecorationDetailActivity.startActivity(mContext, mData.get(position).getSubject_id(), "designer_detail");
					}
				});
			} else {
				// Clearing the listener matters because the recycled row may still carry one from
				// an item that had an id.
				convertView.setOnClickListener(null);
			}
			if (subject.getSubject_id() != null) {
				holder.iv_like.setVisibility(View.VISIBLE);
				// 点赞
				if (SubjectLoveSPUtil.isSubjectLoved(mContext.getApplicationContext(), subject.getSubject_id())) {
					holder.iv_like.setImageResource(R.mipmap.collection_count_selected);
				} else {
					holder.iv_like.setImageResource(R.mipmap.heart_normal);
				}
				holder.iv_like.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A new AddOrRemoveCaseFavourite is made on each tap and receives the
						// subject id, its label and the tapped heart view.
						AddOrRemoveCaseFavourite likeSubjectManager = new AddOrRemoveCaseFavourite(mContext, "details_designer");
						likeSubjectManager.likeSubject(subject.getSubject_id(), subject.getLabel(), v);
					}
				});
			} else {
				holder.iv_like.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			JLog.e(TAG, e.toString());
		}

		return convertView;
	}

	class ViewHolder {
		SimpleDraweeView subject_photo;
		TextView subject_title;
		TextView subject_description;
		ImageView iv_like;
	}
}
