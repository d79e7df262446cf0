package com.android.lorlaren.commonlib.pages.adapter;

import android.net.Uri;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.Photo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

public class AdRecommendAdapter extends BaseQuickAdapter<Photo, BaseViewHolder> {

    public AdRecommendAdapter() {
        super(R.layout.item_new_ad_recommend);
    }

    @Override
    protected void convert(BaseViewHolder helper, Photo item) {


        // When the URL is null, the image is cleared so the view does not keep whatever image it
        // already had.
        SimpleDraweeView adPhoto = (SimpleDraweeView) helper.getView(R.id.ad_photo);
        if (item.getUrl() != null) {
            adPhoto.setImageURI(Uri.parse(item.getUrl()));
        } else {
            adPhoto.setImageURI((Uri) null);
        }

        helper.setText(R.id.tv_des, item.getDes());
        helper.setText(R.id.tv_title, item.getName());


    }
}
