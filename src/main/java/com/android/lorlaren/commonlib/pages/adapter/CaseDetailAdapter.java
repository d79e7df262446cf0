/*
 * Binds case-detail photo rows: each row gets a cover image sized to the photo's aspect ratio, a
 * like button, a description and a strip of tappable labels. The first houseMapSize positions are
 * treated as floor-plan images, so they hide likes and labels and show a fixed caption. Tapping a
 * label opens a labelled photo list, and tapping the cover opens the full-screen viewer with the
 * whole item list and the tapped position.
 */
package com.android.lorlaren.commonlib.pages.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.Photo;
import com.android.lorlaren.commonlib.biz.dtos.subjectArrayBean;
import com.android.lorlaren.commonlib.pages.ImageLikeHelp;
import com.android.lorlaren.commonlib.pages.ImageViewActivity;
import com.android.lorlaren.commonlib.pages.decorationsubject.LabelPhotoListPageActivity;
import com.android.lorlaren.commonlib.pages.views.TagFlow.FlowTagLayout;
import com.android.lorlaren.commonlib.pages.views.TagFlow.OnTagSelectListener;
import com.android.lorlaren.commonlib.util.ActivityUtil;
import com.android.lorlaren.commonlib.util.DensityUtil;
import com.android.lorlaren.commonlib.util.ImageLoaderManager;
import com.android.lorlaren.commonlib.util.PhotoLoveSPUtil;
import com.android.lorlaren.commonlib.util.RunTimeConstant;

import java.util.List;

public class CaseDetailAdapter extends BaseAdapter<Photo> {

    private String pageId;
    private String subjectId;
    /**
     * Set through setHouseMapSize; positions below this value are the floor-plan rows.
     */
    private int houseMapSize = 0;//户型图数量
    /**
     * Reassigned on every bind; the click listeners capture itemData and position instead, so they
     * act on the row bound at that moment.
     */
    private DataViewHolder dataViewHolder;

    public CaseDetailAdapter(Context context, String subjectId, String pageId) {
        super(context);
        this.subjectId = subjectId;
        this.pageId = pageId;
    }

    public List<Photo> getDatas() {
        return datas;
    }

    @Override
    protected BaseDataViewHolder getDataViewHolder(View rootView) {
        return new DataViewHolder(rootView);
    }

    @Override
    protected void initDataView(BaseDataViewHolder dataViewHolder1, final int position) {
        dataViewHolder = (DataViewHolder) dataViewHolder1;
        final Photo itemData = datas.get(position);


        ViewGroup.LayoutParams layoutParams = dataViewHolder.ivCover.getLayoutParams();
        // Missing or zero dimensions fall back to a 3:4 height; e.g. on a 1080px screen at density
        // 3 the 30dp margin is 90px, giving (1080 - 90) * 0.75 = 742px.
        if (TextUtils.isEmpty(itemData.getWidth()) || TextUtils.isEmpty(itemData.getHeight()) || itemData.getWidth().equals("0") ||
                itemData.getHeight().equals("0")) {
            layoutParams.width = ActivityUtil.getScreenWidth(context);
            double height = layoutParams.width - DensityUtil.dp2px(context, 2 * 15);
            height *= 0.75;
            layoutParams.height = (int) height;
        } else {

            // With dimensions the height follows the photo's own ratio, e.g. 800 wide by 1200 high
            // gives 1.5, so (1080 - 90) * 1.5 = 1485px; the width stays the full screen width.
            float ratio = Float.valueOf(itemData.getHeight()) / Float.valueOf(itemData.getWidth());
            layoutParams.width = ActivityUtil.getScreenWidth(context);
            layoutParams.height = (int) ((layoutParams.width - DensityUtil.dp2px(context, 2 * 15)) * ratio);
        }

        dataViewHolder.ivCover.setLayoutParams(layoutParams);

        ImageLoaderManager loaderManager = new ImageLoaderManager();
        loaderManager.show(itemData.getPhoto_img_m(), dataViewHolder.ivCover);//显示的url


        //控制图片说明和标签和喜爱显示隐藏,前houseMapSize张只显示图片,其它显示说明和标签
        if (position > houseMapSize - 1) {
            dataViewHolder.iv_like.setVisibility(View.VISIBLE);
            dataViewHolder.tag_lables.setVisibility(View.VISIBLE);
            // A null description is shown as empty text.
            dataViewHolder.photoDescription.setText(itemData.getPhoto_des() == null ? "" : itemData.getPhoto_des());

        } else {
            dataViewHolder.iv_like.setVisibility(View.GONE);
            dataViewHolder.tag_lables.setVisibility(View.GONE);
            dataViewHolder.photoDescription.setText("户型图");
        }


        // The heart reflects the like state stored locally for this photo id, and is set on every
        // bind because rows are recycled.
        if (PhotoLoveSPUtil.isPhotoLoved(context, itemData.getPhoto_id())) {
            dataViewHolder.iv_like.setImageResource(R.mipmap.collection_count_selected);
        } else {
            dataViewHolder.iv_like.setImageResource(R.mipmap.heart_normal);
        }
        dataViewHolder.iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view and pageId are handed to ImageLikeHelp together with the photo
                // id and label.
                new ImageLikeHelp(context, v, pageId).likePhoto(itemData.getPhoto_id(), itemData.getLabel());
            }
        });

        // A new label adapter is made per bind so a recycled row does not show the previous
        // photo's labels.
        final CaseLabelAdapter caseLabelAdapter = new CaseLabelAdapter(context);
        dataViewHolder.tag_lables.setTagCheckedMode(3);
        dataViewHolder.tag_lables.setAdapter(caseLabelAdapter);

        dataViewHolder.tag_lables.setOnTagSelectListener(new OnTagSelectListener() {

            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {

                // Only the first selected index is used; it indexes pic_param_array, the same list
                // that filled the label adapter.
                int index = selectedList.get(0);
                subjectArrayBean dataInfo = itemData.getPic_param_array().get(index);

                if (!TextUtils.isEmpty(dataInfo.getCondition_key()) && !TextUtils.isEmpty(dataInfo.getId())) {//条件为空时跳过
                    // Navigation is skipped when the app name matches the value checked here.
                    if (!RunTimeConstant.APP_NAME.equals("zxal")) {
                        LabelPhotoListPageActivity.startActivity(context, dataInfo.getCondition_key(), dataInfo.getId());
                    }
                }

            }
        });

        List<subjectArrayBean> labelList = itemData.getPic_param_array();
        // With no labels the freshly created adapter stays empty.
        if (labelList != null && labelList.size() > 0) {
            caseLabelAdapter.clearAndAddAll(labelList);
        }


        dataViewHolder.ivCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The viewer receives the adapter's own item list along with the tapped position,
                // a fixed source tag and the subject id.
                ImageViewActivity.startActivity(context, datas, position, "case", subjectId);
            }
        });


    }

    @Override
    protected int getDataViewLayout() {
        return R.layout.item_case_detail;
    }

    public void setHouseMapSize(int houseMapSize) {
        this.houseMapSize = houseMapSize;
    }


    /**
     * Caches the row's child views; its rootView field holds the same view as the base class
     * field.
     */
    public static class DataViewHolder extends BaseAdapter.BaseDataViewHolder {

        public View rootView;
        private ImageView ivCover;
        private ImageView iv_like;
        private TextView photoDescription;
        private FlowTagLayout tag_lables;

        public DataViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            ivCover = (ImageView) rootView.findViewById(R.id.iv_cover);
            iv_like = (ImageView) rootView.findViewById(R.id.iv_like);
            photoDescription = (TextView) rootView.findViewById(R.id.photo_description);
            tag_lables = (FlowTagLayout) rootView.findViewById(R.id.tag_lables);
        }
    }
}
