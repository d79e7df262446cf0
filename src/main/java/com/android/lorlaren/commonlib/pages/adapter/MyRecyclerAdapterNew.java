/*
 * Does the same binding as MyRecyclerAdapter but on BaseQuickAdapter, which holds the data and
 * calls convert for each row. The constructor registers one layout per view type through a
 * MultiTypeDelegate, so an item's type decides both its layout and the branch convert takes.
 * Unlike MyRecyclerAdapter, this one can switch off the designer avatar, and only the heart is
 * wired for clicks here.
 */
package com.android.lorlaren.commonlib.pages.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.DecorationCase;
import com.android.lorlaren.commonlib.pages.decorationsubject.DesignerDetailActivity;
import com.android.lorlaren.commonlib.util.ActivityUtil;
import com.android.lorlaren.commonlib.util.SubjectLoveSPUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Full-width decoration case list. A row whose ad_type is "1" is a flow ad (view type AD_ITEM);
 * every other row is a case (NORMAL_ITEM) whose heart, R.id.img_love, goes to the item child
 * click listener. setShowDesiger(false) hides the designer avatar, e.g. on a designer's own page.
 */
public class MyRecyclerAdapterNew extends BaseQuickAdapter<DecorationCase, BaseViewHolder> {
    /**
     * These keys must match the ones passed to registerItemType in the constructor.
     */
    public static final int NORMAL_ITEM = -1;
    public static final int AD_ITEM = 1;
    private boolean showDesigner = true;

    public MyRecyclerAdapterNew() {
        // The layout passed to super is the case row; the delegate set next supplies the layout
        // for each type.
        super(R.layout.list_item_4_decoration_case);
        setMultiTypeDelegate(new MultiTypeDelegate<DecorationCase>() {
            @Override
            protected int getItemType(DecorationCase item) {
                // Only an ad_type of exactly "1" selects the ad layout.
                return "1".equals(item.getAd_type()) ? AD_ITEM : NORMAL_ITEM;
            }
        });
        getMultiTypeDelegate().registerItemType(AD_ITEM, R.layout.list_item_4_decoration_ad)
                .registerItemType(NORMAL_ITEM, R.layout.list_item_4_decoration_case);
    }

    /**
     * Applies to rows bound after the call; rows already on screen change only when rebound.
     */
    public void setShowDesiger(boolean showDesigner) {
        this.showDesigner = showDesigner;
    }

    @Override
    protected void convert(BaseViewHolder helper, final DecorationCase item) {
        // Ad rows get a 4:3 full-width photo, for example 1080 by 810 px, plus the title and
        // description when content exists.
        if (helper.getItemViewType() == AD_ITEM) {
            SimpleDraweeView adPhoto = helper.getView(R.id.ad_photo);
            ViewGroup.LayoutParams lp = adPhoto.getLayoutParams();
            lp.width = ActivityUtil.getScreenWidth(mContext);
            lp.height = (int) (lp.width * 0.75);
            adPhoto.setLayoutParams(lp);
            if (item.getContent() != null) {
                if (item.getContent().getImages() != null
                        && !TextUtils.isEmpty(item.getContent().getImages().getUrl_m())) {
                    adPhoto.setImageURI(Uri.parse(item.getContent().getImages().getUrl_m()));
                } else {
                    adPhoto.setImageURI((Uri) null);
                }
                helper.setText(R.id.tv_name, item.getContent().getTitle() + "")
                        .setText(R.id.tv_des, item.getContent().getDescription() + "");
            }
            return;
        }

        SimpleDraweeView casePhoto = helper.getView(R.id.case_photo);
        ViewGroup.LayoutParams lp = casePhoto.getLayoutParams();
        lp.width = ActivityUtil.getScreenWidth(mContext);
        float ratio = 0;
        try {
            // Parsing a null or non-numeric size throws and leaves ratio 0. For example, a height
            // of 900 over a width of 1200 gives 0.75, so a 1080 px screen sets the photo to 810
            // px.
            ratio = Float.valueOf(item.getSubject_title_img_height()) / Float.valueOf(item.getSubject_title_img_width());
        } catch (Exception e) {
            ratio = 0;
        }
        // An unknown or unusable ratio falls back to 4:3.
        if (ratio == 0 || Float.isInfinite(ratio) || Float.isNaN(ratio)) {
            lp.height = (int) (lp.width * 0.75);
        } else {
            lp.height = (int) (lp.width * ratio);
        }
        casePhoto.setLayoutParams(lp);
        if (!TextUtils.isEmpty(item.getSubject_title_img_m())) {
            casePhoto.setImageURI(Uri.parse(item.getSubject_title_img_m()));
        } else {
            casePhoto.setImageURI((Uri) null);
        }

        SimpleDraweeView designerPhoto = helper.getView(R.id.case_designer_photo);
        // The avatar needs both the flag and a designer id; otherwise it is GONE, which also hides
        // what a reused holder showed before.
        if (showDesigner && !TextUtils.isEmpty(item.getDesigner_id())) {
            designerPhoto.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.getDesigner_logo())) {
                designerPhoto.setImageURI(Uri.parse(item.getDesigner_logo()));
            } else {
                designerPhoto.setImageURI((Uri) null);
            }
            designerPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DesignerDetailActivity.startActivity(mContext, item.getDesigner_id());
                }
            });
        } else {
            designerPhoto.setVisibility(View.GONE);
        }

        // Labels join the non-empty house type, style, area and building in that order, each
        // prefixed with " #".
        StringBuilder labels = new StringBuilder();
        if (!TextUtils.isEmpty(item.getHouse_type_name())) {
            labels.append(" #").append(item.getHouse_type_name());
        }
        if (!TextUtils.isEmpty(item.getStyle_name())) {
            labels.append(" #").append(item.getStyle_name());
        }
        if (!TextUtils.isEmpty(item.getSubject_area())) {
            labels.append(" #").append(item.getSubject_area());
        }
        if (!TextUtils.isEmpty(item.getSubject_building_name())) {
            labels.append(" #").append(item.getSubject_building_name());
        }
        // The label view is shown only when at least one label was added.
        helper.setText(R.id.case_subject, item.getSubject_name())
                .setText(R.id.case_labels, labels)
                .setVisible(R.id.case_labels, labels.length() > 0)
                .setText(R.id.tv_pic_count, item.getSubject_nums() + "")
                .setText(R.id.tv_collection_count, item.getSubject_fav_nums() + "");
        // The heart icon follows the stored loved state for this subject id at bind time.
        if (SubjectLoveSPUtil.isSubjectLoved(mContext.getApplicationContext(), item.getSubject_id())) {
            helper.setImageResource(R.id.img_love, R.mipmap.collection_count_selected);
        } else {
            helper.setImageResource(R.id.img_love, R.mipmap.collection_count);
        }
        // Registers the heart as a child view whose clicks go to the adapter's item child click
        // listener; no click listener for the whole row is set here.
        helper.addOnClickListener(R.id.img_love);
    }
}
