package com.android.lorlaren.commonlib.pages.adapter;

import android.net.Uri;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.Photo;
import com.chad.library.adapter.base.a_2;
import com.chad.library.adapter.base.b_2;
import com.facebook.drawee.view.SimpleDraweeView;

public class AdRecommendAdapter extends a_2<Photo, b_2> {

    public AdRecommendAdapter() {
        super(R.layout.item_new_ad_recommend);
    }

    @Override
    protected void convert(b_2 helper, Photo item) {


        // When the URL is null, setImageURI is not called, so the view keeps whatever image it
        // already had.
        SimpleDraweeView adPhoto = (SimpleDraweeView) helper.b(R.id.ad_photo);
        if (item.getUrl() != null) {
            adPhoto.setImageURI(Uri.parse(item.getUrl()));
        }

        helper.a(R.id.tv_des, item.getDes());
        helper.a(R.id.tv_title, item.getName());


    }
}
