/*
 * Binds a mixed list of decoration cases and ads: items whose ad type is "1" use an ad layout, all
 * others a case layout. getView inflates a layout and caches its views in a holder on first use,
 * reuses the tagged holder afterwards, then fills the row by type. Every bind of an ad row reports
 * an impression through sendRecordFlowAd, both as a server request and to the analytics agent.
 * Case rows show a cover sized to the image ratio, an optional designer avatar, a love icon wired
 * to the listener passed in, label text and counts.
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
import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.dtos.DecorationCase;
import com.android.lorlaren.commonlib.biz.newBiz.DecorationCaseBiz;
import com.android.lorlaren.commonlib.pages.decorationsubject.DesignerDetailActivity;
import com.android.lorlaren.commonlib.pages.search.SearchSubjectBaseActivity;
import com.android.lorlaren.commonlib.util.ActivityUtil;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.SubjectLoveSPUtil;
import com.android.lorlaren.commonlib.util.UmengEventUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;

import java.util.HashMap;
import java.util.List;

import rx.Observer;

public class DecorationCaseAdapter extends android.widget.BaseAdapter {

    private static final String TAG = "DecorationCaseAdapter";

    private LayoutInflater layoutInflater;
    /**
     * The caller's list itself is held, so changes to it appear after notifyDataSetChanged.
     */
    private List<DecorationCase> mData;
    private Context mContext;
    /**
     * Shared click listener for every love icon; it reads the subject id and label from the icon's
     * tags.
     */
    private View.OnClickListener listener;
    /**
     * Ad rows.
     */
    final int TYPE_1 = 1;
    /**
     * Case rows, used for any ad type other than "1", including null.
     */
    final int TYPE_2 = 2;

    public DecorationCaseAdapter(Context context, List<DecorationCase> data, View.OnClickListener listener) {
        this.mContext = context;
        layoutInflater = LayoutInflater.from(context);
        this.mData = data;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public DecorationCase getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Comparing from the literal side makes a null ad type a case row.
        if ("1".equals(mData.get(position).getAd_type())) {
            return TYPE_1;
        }
        return TYPE_2;
    }

    @Override
    public int getViewTypeCount() {
        // Types are 1 and 2 and the framework needs each to be below this count, so 3 covers both;
        // ListView recycles views per type, which keeps each holder cast matching its layout.
        return 3;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //位置超出数据范围时返回空视图
        if (mData.size() <= position) {
            // A position past the end gets a blank view instead of an index error.
            return new View(mContext);
        }

        final DecorationCase decorationCase = mData.get(position);
        int type = getItemViewType(position);
        ViewHolder viewHolder = null;
        ViewHolder2 viewHolder2 = null;

        if (convertView == null) {
            switch (type) {
                case TYPE_1:
                    viewHolder2 = new ViewHolder2();
                    // Inflated without a parent, so the row's layout params come from the list
                    // when it is attached.
                    convertView = layoutInflater.inflate(R.layout.list_item_4_decoration_ad, null);
                    viewHolder2.adPhoto = (SimpleDraweeView) convertView.findViewById(R.id.ad_photo);
                    viewHolder2.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                    viewHolder2.tvDes = (TextView) convertView.findViewById(R.id.tv_des);
                    convertView.setTag(viewHolder2);
                    // Reports the impression on first creation; the recycled branch below reports
                    // too, so each bind of an ad row sends one.
                    sendRecordFlowAd(decorationCase, "3");
                    break;
                case TYPE_2:
                    viewHolder = new ViewHolder();
                    convertView = layoutInflater.inflate(R.layout.list_item_4_decoration_case, null);
                    viewHolder.case_photo = (SimpleDraweeView) convertView.findViewById(R.id.case_photo);
                    viewHolder.case_designer_photo = (SimpleDraweeView) convertView.findViewById(R.id.case_designer_photo);
                    viewHolder.subject = (TextView) convertView.findViewById(R.id.case_subject);
                    viewHolder.labels = (TextView) convertView.findViewById(R.id.case_labels);
                    viewHolder.tv_pic_count = (TextView) convertView.findViewById(R.id.tv_pic_count);
                    viewHolder.tv_collection_count = (TextView) convertView.findViewById(R.id.tv_collection_count);
                    viewHolder.img_love = (ImageView) convertView.findViewById(R.id.img_love);
                    convertView.setTag(viewHolder);
                    break;
            }

        } else {
            switch (type) {
                case TYPE_1:
                    // ListView passes back only views of the same type, so the tag here is the ad
                    // holder.
                    viewHolder2 = (ViewHolder2) convertView.getTag();
                    sendRecordFlowAd(decorationCase, "3");
                    break;
                case TYPE_2:
                    viewHolder = (ViewHolder) convertView.getTag();
                    break;
            }


        }


        switch (type) {
            case TYPE_1:
                // Ad images are full screen width with a fixed 3:4 height, e.g. 1080px wide gives
                // 810px.
                ViewGroup.LayoutParams layoutParams = viewHolder2.adPhoto.getLayoutParams();
                layoutParams.width = ActivityUtil.getScreenWidth(mContext);
                layoutParams.height = (int) (layoutParams.width * 0.75);
                viewHolder2.adPhoto.setLayoutParams(layoutParams);

                // An empty URL clears the image so a recycled row does not keep the previous ad's
                // picture.
                if (!TextUtils.isEmpty(decorationCase.getContent().getImages().getUrl_m())) {
                    viewHolder2.adPhoto.setImageURI(Uri.parse(decorationCase.getContent().getImages().getUrl_m()));
                } else {
                    viewHolder2.adPhoto.setImageURI((Uri) null);
                }

                viewHolder2.tvName.setText(decorationCase.getContent().getTitle() + "");
                viewHolder2.tvDes.setText(decorationCase.getContent().getDescription() + "");
                break;
            case TYPE_2:
                // Any exception while binding, e.g. a non-numeric size string failing
                // Float.valueOf, is logged and the remaining fields of the row are left as they
                // were.
                try {
                    //修改Frescoimgae宽高
                    ViewGroup.LayoutParams params = viewHolder.case_photo.getLayoutParams();
                    params.width = ActivityUtil.getScreenWidth(mContext);
                    float radio = 0;
                    if (!TextUtils.isEmpty(decorationCase.getSubject_title_img_height()) &&
                            !TextUtils.isEmpty(decorationCase.getSubject_title_img_width())) {
                        // E.g. height "600" and width "800" give 0.75, so on a 1080px screen the
                        // cover is 810px high.
                        radio = Float.valueOf(decorationCase.getSubject_title_img_height()) / Float.valueOf(decorationCase.getSubject_title_img_width());
                    }

                    // A missing dimension leaves 0 and a width of "0" gives infinity or NaN; all
                    // of these fall back to 3:4.
                    if (radio == 0 || Float.isInfinite(radio) || Float.isNaN(radio)) {
                        params.height = (int) (params.width * 0.75);
                    } else {
                        params.height = (int) (params.width * radio);
                    }
                    viewHolder.case_photo.setLayoutParams(params);

                    viewHolder.case_photo.setImageURI(Uri.parse(decorationCase.getSubject_title_img_m()));


                    // The avatar and its click are set only when a designer id exists; otherwise
                    // the avatar is hidden so a recycled row drops the previous designer.
                    if (!TextUtils.isEmpty(decorationCase.getDesigner_id())) {
                        viewHolder.case_designer_photo.setVisibility(View.VISIBLE);
                        viewHolder.case_designer_photo.setImageURI(Uri.parse(decorationCase.getDesigner_logo()));

                        viewHolder.case_designer_photo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                //友盟记录
                                if (mContext instanceof SearchSubjectBaseActivity) {
                                    UmengEventUtil.onEvent(mContext, "SET_SEARCH_SELECT");
                                }

                                DesignerDetailActivity.startActivity(mContext, decorationCase.getDesigner_id());
                            }
                        });
                    } else {
                        viewHolder.case_designer_photo.setVisibility(View.GONE);
                    }

                    // Love state is read from local storage per subject id on each bind.
                    if (SubjectLoveSPUtil.isSubjectLoved(mContext.getApplicationContext(), decorationCase.getSubject_id())) {
                        viewHolder.img_love.setImageResource(R.mipmap.collection_count_selected);

                    } else {
                        viewHolder.img_love.setImageResource(R.mipmap.collection_count);
                    }

                    // These tags are how the shared listener knows which subject and label were
                    // tapped.
                    viewHolder.img_love.setTag(R.id.tag_first, decorationCase.getSubject_id());
                    viewHolder.img_love.setTag(R.id.tag_second, decorationCase.getLabel());
                    viewHolder.img_love.setOnClickListener(listener);

                    viewHolder.subject.setText(decorationCase.getSubject_name());

                    // Each non-empty field adds " #value" in this order, e.g. house type "A" and
                    // style "B" give " #A #B".
                    StringBuilder temp = new StringBuilder();
                    if (!TextUtils.isEmpty(decorationCase.getHouse_type_name())) {
                        temp.append(" #" + decorationCase.getHouse_type_name());
                    }
                    if (!TextUtils.isEmpty(decorationCase.getStyle_name())) {
                        temp.append(" #" + decorationCase.getStyle_name());
                    }
                    if (!TextUtils.isEmpty(decorationCase.getSubject_area())) {
                        temp.append(" #" + decorationCase.getSubject_area());
                    }
                    if (!TextUtils.isEmpty(decorationCase.getSubject_building_name())) {
                        temp.append(" #" + decorationCase.getSubject_building_name());
                    }
                    if (TextUtils.isEmpty(temp)) {
                        // INVISIBLE keeps the label line's space in the layout instead of removing
                        // it.
                        viewHolder.labels.setVisibility(View.INVISIBLE);
                    } else {
                        viewHolder.labels.setVisibility(View.VISIBLE);
                        viewHolder.labels.setText(temp);
                    }


                    // Appending an empty string turns the values into text for setText.
                    viewHolder.tv_pic_count.setText(decorationCase.getSubject_nums() + "");
                    viewHolder.tv_collection_count.setText(decorationCase.getSubject_fav_nums() + "");
                } catch (Exception e) {
                    JLog.e(TAG, e.toString());
                }
                break;
        }


        return convertView;
    }

    /**
     * Reports an ad impression: posts a record_flow_ad request with the ad id and the given event
     * code, whose result callbacks do nothing, then sends an analytics event with the ad's id,
     * title, type and target URL. Any exception is printed and swallowed so reporting does not
     * interrupt binding the row.
     */
    private void sendRecordFlowAd(DecorationCase decorationCase, String s) {
        //记录流量
        try {
            HashMap<String, String> healthyMap = new HashMap<>();
            healthyMap.put("action", "record_flow_ad");
            healthyMap.put("ad_id", decorationCase.getContent().getAd_id());
            healthyMap.put("event", s);
            DecorationCaseBiz decorationCaseBiz = new DecorationCaseBiz(mContext.getApplicationContext());
            decorationCaseBiz.sendRecordFlowAd(healthyMap, new Observer<BaseResponse>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(BaseResponse baseResponse) {

                }
            });

            AnalyEventMap map = new AnalyEventMap();
            map.put("id", decorationCase.getContent().getAd_id());
            map.put("title", decorationCase.getContent().getTitle());
            map.put("type", decorationCase.getAd_type());
            // The native page is preferred as the URL, with the H5 URL used when it is empty.
            map.put("url", !TextUtils.isEmpty(decorationCase.getContent().getNative_page()) ?
                    decorationCase.getContent().getNative_page() : decorationCase.getContent().getH5_url());
            AnalyzeAgent.getInstance().onCustomEvent("__sys_ui_real_show_advertisement", "", map);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Holder for case rows, stored in the row's tag.
     */
    class ViewHolder {
        SimpleDraweeView case_photo;
        SimpleDraweeView case_designer_photo;
        TextView subject, labels, tv_pic_count, tv_collection_count;
        ImageView img_love;

    }

    /**
     * Holder for ad rows, stored in the row's tag.
     */
    class ViewHolder2 {
        SimpleDraweeView adPhoto;
        TextView tvName;
        TextView tvDes;
    }
}
