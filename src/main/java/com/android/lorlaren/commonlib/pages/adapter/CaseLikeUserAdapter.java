/*
 * Shows at most maxIamgeCount avatars of users who liked a case, with the last slot turned into a
 * "more" image when the limit is reached. Each row's root view is tagged with the user's id,
 * nickname and image address so a click handler can read them.
 */
package com.android.lorlaren.commonlib.pages.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.LikeUserList;

import java.util.List;

public class CaseLikeUserAdapter extends BaseAdapter<LikeUserList> {

    public List<LikeUserList> getDatas() {
        return datas;
    }

    private int maxIamgeCount = 14;

    public int getMaxIamgeCount() {
        return maxIamgeCount;
    }

    public CaseLikeUserAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseDataViewHolder getDataViewHolder(View rootView) {
        return new DataViewHolder(rootView);
    }

    @Override
    protected void initDataView(BaseDataViewHolder dataViewHolder1, int position) {
        DataViewHolder dataViewHolder = (DataViewHolder) dataViewHolder1;
        dataViewHolder.rootView.setTag(R.id.tag_first, datas.get(position).getUser_base_id());
        dataViewHolder.rootView.setTag(R.id.tag_second, datas.get(position).getUser_nickname());
        dataViewHolder.rootView.setTag(R.id.tag_third, datas.get(position).getUser_imgfile());
        // Slot 13, the 14th, shows the bundled "more" drawable instead of that user's avatar, but
        // still carries that user's tags.
        if (position == maxIamgeCount - 1) {
            dataViewHolder.ivCover.setImageURI(Uri.parse("res://com.lorlaren.decoration/" + R.drawable.like_user_more));
        } else {
            dataViewHolder.ivCover.setImageURI(Uri.parse(datas.get(position).getUser_imgfile()));
        }
    }

    @Override
    public int getCount() {
        // Caps the count, so 20 likers give 14 cells; with no likers the count is 0, so the base
        // class placeholder row is never requested.
        if (datas != null && datas.size() >= maxIamgeCount) {
            return maxIamgeCount;
        } else {
            return datas.size();
        }
    }

    @Override
    protected int getDataViewLayout() {
        return R.layout.item_like_user;
    }

    public static class DataViewHolder extends BaseAdapter.BaseDataViewHolder {

        public View rootView;
        private ImageView ivCover;

        public DataViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            ivCover = (ImageView) rootView.findViewById(R.id.iv_cover);
        }
    }

}
