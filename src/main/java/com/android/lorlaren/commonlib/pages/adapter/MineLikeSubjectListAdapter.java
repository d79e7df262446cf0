/*
 * Binds the user's favorited decoration cases into full-width cards with a cover image, a title,
 * picture and favorite counts, a favorite toggle and a line of hashtag labels. The cover height
 * comes from the cover's stored height and width strings, with a 4:3 fallback. Tapping the cover
 * opens DecorationDetailActivity for the case. Tapping the favorite icon hands the case to
 * AddOrRemoveCaseFavourite, and the icon's filled state is read from SubjectLoveSPUtil.
 */
package com.android.lorlaren.commonlib.pages.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.DecorationCase;
import com.android.lorlaren.commonlib.pages.decorationsubject.AddOrRemoveCaseFavourite;
import com.android.lorlaren.commonlib.pages.decorationsubject.DecorationDetailActivity;
import com.android.lorlaren.commonlib.util.ActivityUtil;
import com.android.lorlaren.commonlib.util.SubjectLoveSPUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

public class MineLikeSubjectListAdapter extends BaseQuickAdapter<DecorationCase, BaseViewHolder> {
    private static final String TAG = MineLikeSubjectListAdapter.class.getSimpleName();

    public MineLikeSubjectListAdapter() {
        super(R.layout.list_item_4_mine_like_subject_list);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final DecorationCase item) {
        SimpleDraweeView imageView = helper.getView(R.id.subject_photo);
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // Cards span the full screen width.
        lp.width = ActivityUtil.getScreenWidth(mContext);
        float photoHW = 0;
        if (!TextUtils.isEmpty(item.getSubject_title_img_height()) && !TextUtils.isEmpty(item.getSubject_title_img_width())) {
            photoHW = Float.valueOf(item.getSubject_title_img_height()) / Float.valueOf(item.getSubject_title_img_width());
        }
        // Missing, zero or unusable dimensions fall back to a 0.75 ratio; for example, a card
        // 1080px wide becomes (int)(1080*0.75) = 810px tall.
        if (photoHW == 0 || Float.isInfinite(photoHW) || Float.isNaN(photoHW)) {
            lp.height = (int) ((double) lp.width * 0.75);
        } else {
            // Stored sizes give the real aspect; for example, height "1600" and width "1200" on a
            // 1080px card give 1440px.
            lp.height = (int) ((lp.width) * photoHW);
        }
        imageView.setLayoutParams(lp);
        imageView.setImageURI(Uri.parse(item.getSubject_title_img_m()));

        // When the name is null the title is hidden, so a reused row does not show its old title.
        if (item.getSubject_name() != null) {
            helper.setVisible(R.id.subject_title, true).setText(R.id.subject_title, item.getSubject_name());
        } else {
            helper.setVisible(R.id.subject_title, false);
        }
        // The else branch clears the listener, so a recycled card without a subject id does not
        // open the previous card's case.
        if (item.getSubject_id() != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DecorationDetailActivity.startActivity(mContext, item.getSubject_id(), "my_case_list");
                }
            });
        } else {
            imageView.setOnClickListener(null);
        }

        // The counts are concatenated with an empty string so they are set as text.
        helper.setText(R.id.tv_pic_count, item.getSubject_nums() + "")
                .setText(R.id.tv_collection_count, item.getSubject_fav_nums() + "");

        ImageView iv_collection = helper.getView(R.id.iv_collection);
        // Shows the selected or the plain collection icon depending on whether this subject id is
        // stored as loved.
        if (SubjectLoveSPUtil.isSubjectLoved(mContext.getApplicationContext(), item.getSubject_id())) {
            iv_collection.setImageResource(R.mipmap.collection_count_selected);
        } else {
            iv_collection.setImageResource(R.mipmap.collection_count);
        }
        iv_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new AddOrRemoveCaseFavourite is created on each click with the source
                // "mine_case_list"; it receives the subject id, the label and the tapped view.
                AddOrRemoveCaseFavourite favourite = new AddOrRemoveCaseFavourite(mContext, "mine_case_list");
                favourite.likeSubject(item.getSubject_id(), item.getLabel(), v);
            }
        });

        // Each non-empty part is appended as " #value" in the order house type, style, area,
        // building. For example, style "Modern" and area "90" give " #Modern #90", with a leading
        // space.
        final StringBuilder labelBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(item.getHouse_type_name())) {
            labelBuilder.append(" #" + item.getHouse_type_name());
        }
        if (!TextUtils.isEmpty(item.getStyle_name())) {
            labelBuilder.append(" #" + item.getStyle_name());
        }
        if (!TextUtils.isEmpty(item.getSubject_area())) {
            labelBuilder.append(" #" + item.getSubject_area());
        }
        if (!TextUtils.isEmpty(item.getSubject_building_name())) {
            labelBuilder.append(" #" + item.getSubject_building_name());
        }
        // When no part was appended, the labels view is hidden; otherwise it is shown with the
        // built text.
        if (TextUtils.isEmpty(labelBuilder)) {
            helper.setVisible(R.id.case_labels, false);
        } else {
            helper.setVisible(R.id.case_labels, true).setText(R.id.case_labels, labelBuilder);
        }

    }
}
