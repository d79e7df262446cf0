/*
 * Shows decoration cases in a RecyclerView, each row with a cover image sized from the screen
 * width, a title, a favourite count and a heart icon. Binding a row also records the case's
 * subject id against its recommend algorithm in idsMap, which getIdsMap hands to the caller. Row
 * clicks, long clicks and heart clicks are forwarded, with the bound position, to the listener set
 * through setOnItemClickListener. The heart is drawn filled when SubjectLoveSPUtil reports the
 * subject id as loved.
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
import com.android.lorlaren.commonlib.util.ActivityUtil;
import com.android.lorlaren.commonlib.util.DensityUtil;
import com.android.lorlaren.commonlib.util.SubjectLoveSPUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimilarRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<DecorationCase> mDatas;
    private MyRecyclerAdapter.OnItemClickListener mOnItemClickListener;
    private LayoutInflater inflater;
    /**
     * Filled only as rows are bound, so it holds just the cases that have been displayed. A
     * repeated subject id keeps the algorithm from its latest binding.
     */
    private Map<String, String> idsMap = new HashMap<>();

    public SimilarRecyclerAdapter(Context context, List<DecorationCase> datas) {
        this.mContext = context;
        this.mDatas = datas;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final DecorationCase entity = mDatas.get(position);
        idsMap.put(entity.getSubject_id(), entity.getRecommend_algorithm());
        final MyViewHolder viewHolder = (MyViewHolder) holder;

        // 动态设计layoutParams
        ViewGroup.LayoutParams layoutParams = viewHolder.case_photo.getLayoutParams();
        // Two columns across the screen, less 20dp. For example, on a 1080px screen at density 3,
        // 20dp is 60px, so the width is (1080 - 60) / 2 = 510px. The height is 510 * 0.75 = 382.5,
        // truncated to 382px, which gives a 4:3 ratio.
        layoutParams.width = (ActivityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 20)) / 2;
        layoutParams.height = (int) (layoutParams.width * 0.75);
        viewHolder.case_photo.setLayoutParams(layoutParams);

        // With an empty URL the view is cleared, so it does not show this holder's previous image.
        if (!TextUtils.isEmpty(entity.getSubject_title_img_m())) {
            viewHolder.case_photo.setImageURI(Uri.parse(entity.getSubject_title_img_m()));
        } else {
            viewHolder.case_photo.setImageURI((Uri) null);
        }

        viewHolder.subject.setText(entity.getSubject_name());
        // The empty-string prefix turns the count into text, so the CharSequence overload of
        // setText is used and the count is never read as a resource id.
        viewHolder.tv_collection_count.setText("" + entity.getSubject_fav_nums());

        // Row click handlers are attached only if a listener was set before this binding. Rows
        // bound earlier get none until they are bound again.
        if (mOnItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onClick(position, v);
                }
            });
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.onLongClick(position, v);
                    // Returning false leaves the long press unhandled, so the row's click listener
                    // can still fire when the touch ends.
                    return false;
                }
            });
        }


        // 判断该效果图是否被点赞
        if (SubjectLoveSPUtil.isSubjectLoved(mContext.getApplicationContext(), entity.getSubject_id())) {
            viewHolder.img_love.setImageResource(R.mipmap.collection_count_selected);
        } else {
            viewHolder.img_love.setImageResource(R.mipmap.heart_normal);
        }
        // The listener receives only the position and the view, so the subject id and label are
        // stored on the heart view as tags for it to read back.
        viewHolder.img_love.setTag(R.id.tag_first, entity.getSubject_id());
        viewHolder.img_love.setTag(R.id.tag_second, entity.getLabel());
        viewHolder.img_love.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler, unlike the row ones, is attached every time and checks for a
                // listener only at click time, so a listener set after binding still gets heart
                // clicks.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(position, v);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.list_item_4_similar_case, viewGroup, false);
        return new MyViewHolder(view);
    }

    /**
     * Looks up the row's views once per inflated row, so rebinding does not repeat the
     * findViewById calls.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView case_photo;
        TextView subject;
        ImageView img_love;
        TextView tv_collection_count;

        public MyViewHolder(View itemView) {
            super(itemView);
            case_photo = (SimpleDraweeView) itemView.findViewById(R.id.case_photo);
            subject = (TextView) itemView.findViewById(R.id.case_subject);
            tv_collection_count = (TextView) itemView.findViewById(R.id.tv_collection_count);
            img_love = (ImageView) itemView.findViewById(R.id.img_love);
        }
    }

    public void setOnItemClickListener(MyRecyclerAdapter.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public Map<String, String> getIdsMap() {
        return idsMap;
    }

    public interface OnItemClickListener {
        void onClick(int position, View view);

        void onLongClick(int position, View view);
    }

}
