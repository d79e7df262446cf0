/*
 * Binds a list of DecorationCase entries to two row layouts, an ad row and a case row.
 * getItemViewType picks the layout per position, and onBindViewHolder matches on the holder type.
 * The list is held by reference, so the caller owns it and must notify the adapter after changing
 * it. Both rows take the full screen width. Case rows also show the title image, a designer avatar
 * that opens the designer page, a line of # labels, the counts and a heart whose icon follows
 * SubjectLoveSPUtil. Listeners are optional and read at tap time, so they can be set before or
 * after binding.
 */
package com.android.lorlaren.commonlib.pages.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.DecorationCase;
import com.android.lorlaren.commonlib.pages.decorationsubject.DesignerDetailActivity;
import com.android.lorlaren.commonlib.util.ActivityUtil;
import com.android.lorlaren.commonlib.util.SubjectLoveSPUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Full-width list of decoration cases. Rows whose ad_type is "1" are flow ads and go to the ad
 * listener when tapped; every other row is a case, whose taps (the row, or the heart with the case
 * id and label in its tag_first and tag_second tags) go to the item click listener.
 */
public class MyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids returned by getItemViewType and checked in onCreateViewHolder.
     */
    private static final int TYPE_CASE = 0;
    private static final int TYPE_AD = 1;

    private Context mContext;
    private List<DecorationCase> mDatas;
    private LayoutInflater inflater;
    private OnItemClickListener mOnItemClickListener;
    private OnADListener mAdListener;

    public MyRecyclerAdapter(Context context, List<DecorationCase> datas) {
        this.mContext = context;
        this.mDatas = datas;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the exact string "1" marks an ad; null or any other ad_type gives a case row.
        return "1".equals(mDatas.get(position).getAd_type()) ? TYPE_AD : TYPE_CASE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_AD) {
            return new AdViewHolder(inflater.inflate(R.layout.list_item_4_decoration_ad, parent, false));
        }
        return new CaseViewHolder(inflater.inflate(R.layout.list_item_4_decoration_case, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final DecorationCase entity = mDatas.get(position);
        if (holder instanceof AdViewHolder) {
            AdViewHolder adHolder = (AdViewHolder) holder;
            // Ad images are 4:3; for example, a 1080 px wide screen gives an 810 px tall photo.
            ViewGroup.LayoutParams lp = adHolder.adPhoto.getLayoutParams();
            lp.width = ActivityUtil.getScreenWidth(mContext);
            lp.height = (int) (lp.width * 0.75);
            adHolder.adPhoto.setLayoutParams(lp);
            if (entity.getContent() != null) {
                // A missing images object or an empty url_m sets the photo to null, so a recycled
                // row does not keep an old picture.
                if (entity.getContent().getImages() != null
                        && !TextUtils.isEmpty(entity.getContent().getImages().getUrl_m())) {
                    adHolder.adPhoto.setImageURI(Uri.parse(entity.getContent().getImages().getUrl_m()));
                } else {
                    adHolder.adPhoto.setImageURI((Uri) null);
                }
                adHolder.tvName.setText(entity.getContent().getTitle() + "");
                adHolder.tvDes.setText(entity.getContent().getDescription() + "");
            }
            // The listener captures this row's entity, so a tap reports the item most recently
            // bound to the holder.
            adHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAdListener != null) {
                        mAdListener.onAdClick(entity);
                    }
                }
            });
            return;
        }

        CaseViewHolder caseHolder = (CaseViewHolder) holder;
        // Full screen width; the height follows the title image's ratio, 4:3 when it is unknown.
        ViewGroup.LayoutParams lp = caseHolder.casePhoto.getLayoutParams();
        lp.width = ActivityUtil.getScreenWidth(mContext);
        float ratio = 0;
        try {
            // Height is divided by width of the title image, both parsed from strings; a null or
            // non-numeric value throws and is caught as ratio 0. For example, 600 high by 800 wide
            // gives 0.75, so a 1080 px screen gets an 810 px tall photo. A width of 0 gives
            // infinity or NaN, which also falls back.
            ratio = Float.valueOf(entity.getSubject_title_img_height()) / Float.valueOf(entity.getSubject_title_img_width());
        } catch (Exception e) {
            ratio = 0;
        }
        if (ratio == 0 || Float.isInfinite(ratio) || Float.isNaN(ratio)) {
            lp.height = (int) (lp.width * 0.75);
        } else {
            lp.height = (int) (lp.width * ratio);
        }
        caseHolder.casePhoto.setLayoutParams(lp);
        if (!TextUtils.isEmpty(entity.getSubject_title_img_m())) {
            caseHolder.casePhoto.setImageURI(Uri.parse(entity.getSubject_title_img_m()));
        } else {
            caseHolder.casePhoto.setImageURI((Uri) null);
        }

        // The avatar shows only for cases with a designer id. Otherwise it is set GONE, because
        // holders are reused across rows.
        if (!TextUtils.isEmpty(entity.getDesigner_id())) {
            caseHolder.designerPhoto.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(entity.getDesigner_logo())) {
                caseHolder.designerPhoto.setImageURI(Uri.parse(entity.getDesigner_logo()));
            } else {
                caseHolder.designerPhoto.setImageURI((Uri) null);
            }
            caseHolder.designerPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DesignerDetailActivity.startActivity(mContext, entity.getDesigner_id());
                }
            });
        } else {
            caseHolder.designerPhoto.setVisibility(View.GONE);
        }

        caseHolder.subject.setText(entity.getSubject_name());
        // Each non-empty field adds " #" plus its value, in the fixed order house type, style,
        // area, building. For example, the result is " #Loft #Modern" when only the first two are
        // set.
        StringBuilder labels = new StringBuilder();
        if (!TextUtils.isEmpty(entity.getHouse_type_name())) {
            labels.append(" #").append(entity.getHouse_type_name());
        }
        if (!TextUtils.isEmpty(entity.getStyle_name())) {
            labels.append(" #").append(entity.getStyle_name());
        }
        if (!TextUtils.isEmpty(entity.getSubject_area())) {
            labels.append(" #").append(entity.getSubject_area());
        }
        if (!TextUtils.isEmpty(entity.getSubject_building_name())) {
            labels.append(" #").append(entity.getSubject_building_name());
        }
        // INVISIBLE rather than GONE keeps the label line's space when there are no labels.
        caseHolder.labels.setVisibility(labels.length() == 0 ? View.INVISIBLE : View.VISIBLE);
        caseHolder.labels.setText(labels);
        caseHolder.picCount.setText(entity.getSubject_nums() + "");
        caseHolder.collectionCount.setText(entity.getSubject_fav_nums() + "");

        // The loved state is looked up on every bind, so the heart reflects the stored state at
        // the time the row was last bound.
        if (SubjectLoveSPUtil.isSubjectLoved(mContext.getApplicationContext(), entity.getSubject_id())) {
            caseHolder.imgLove.setImageResource(R.mipmap.collection_count_selected);
        } else {
            caseHolder.imgLove.setImageResource(R.mipmap.collection_count);
        }
        // The case id and label ride on the heart view as tags, so the click listener can read
        // them from the view it receives.
        caseHolder.imgLove.setTag(R.id.tag_first, entity.getSubject_id());
        caseHolder.imgLove.setTag(R.id.tag_second, entity.getLabel());
        caseHolder.imgLove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The reported position is the one captured when the row was bound. The heart
                    // and the row each pass their own view, so the listener can tell them apart by
                    // that view.
                    mOnItemClickListener.onClick(position, v);
                }
            }
        });
        caseHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(position, v);
                }
            }
        });
        caseHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onLongClick(position, v);
                }
                // Returning false leaves the long press unconsumed, so it can still be handled
                // further.
                return false;
            }
        });
    }

    /**
     * May be null; every tap checks for null before calling.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setAdListener(OnADListener listener) {
        this.mAdListener = listener;
    }

    public interface OnItemClickListener {
        void onClick(int position, View view);

        void onLongClick(int position, View view);
    }

    public interface OnADListener {
        void onAdClick(DecorationCase decorationCase);
    }

    /**
     * Looks up each case-row child once per holder, so binding does no view lookups.
     */
    static class CaseViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView casePhoto;
        SimpleDraweeView designerPhoto;
        TextView subject;
        TextView labels;
        TextView picCount;
        TextView collectionCount;
        ImageView imgLove;

        CaseViewHolder(View itemView) {
            super(itemView);
            casePhoto = (SimpleDraweeView) itemView.findViewById(R.id.case_photo);
            designerPhoto = (SimpleDraweeView) itemView.findViewById(R.id.case_designer_photo);
            subject = (TextView) itemView.findViewById(R.id.case_subject);
            labels = (TextView) itemView.findViewById(R.id.case_labels);
            picCount = (TextView) itemView.findViewById(R.id.tv_pic_count);
            collectionCount = (TextView) itemView.findViewById(R.id.tv_collection_count);
            imgLove = (ImageView) itemView.findViewById(R.id.img_love);
        }
    }

    /**
     * Ad-row views, looked up once when the holder is created.
     */
    static class AdViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView adPhoto;
        TextView tvName;
        TextView tvDes;

        AdViewHolder(View itemView) {
            super(itemView);
            adPhoto = (SimpleDraweeView) itemView.findViewById(R.id.ad_photo);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvDes = (TextView) itemView.findViewById(R.id.tv_des);
        }
    }
}
