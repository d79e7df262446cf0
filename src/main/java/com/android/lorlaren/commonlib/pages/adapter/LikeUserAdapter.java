/*
 * Binds users who favorited an item into rows that show a round avatar, the nickname and a
 * relative favorite time.
 */
package com.android.lorlaren.commonlib.pages.adapter;

import android.widget.ImageView;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.LikeUserList;
import com.android.lorlaren.commonlib.util.DateHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class LikeUserAdapter extends BaseQuickAdapter<LikeUserList, BaseViewHolder> {
    /**
     * Display options are built once in the constructor and reused for every avatar load.
     */
    private DisplayImageOptions op;

    /**
     * Avatars show default_logo while loading, for an empty URI and on failure. They are cached in
     * memory and drawn by a rounded displayer with radius 100.
     */
    public LikeUserAdapter() {
        super(R.layout.item_like_user_list);
        //头像显示参数
        op = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_logo)
                .showImageForEmptyUri(R.drawable.default_logo)
                .showImageOnFail(R.drawable.default_logo)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .displayer(new RoundedBitmapDisplayer(100))
                .build();
    }

    @Override
    protected void convert(BaseViewHolder helper, LikeUserList item) {
        // Any exception during binding is swallowed silently, which can leave a row with only some
        // of its fields updated.
        try {
            ImageView headPhoto = helper.getView(R.id.user_photo);
            ImageLoader.getInstance().displayImage(item.getUser_imgfile(), headPhoto, op);
            // DateHelper's getRencentTime turns the favorite time into display text before both
            // texts are set in one chain.
            String time = DateHelper.getInstance().getRencentTime(item.getFavorite_time());
            helper.setText(R.id.user_name, item.getUser_nickname()).setText(R.id.user_time, time);
        } catch (Exception e) {
        }
    }
}
