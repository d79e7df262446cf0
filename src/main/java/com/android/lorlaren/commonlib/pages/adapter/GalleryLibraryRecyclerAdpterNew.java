/*
 * Binds Photo items into a two-column grid where each entry is either a regular photo or an ad.
 * The multi-type delegate set up in the constructor picks the type from the item's is_ad flag.
 * convert first sizes the image from the photo's height and width strings, then fills the row by
 * type. Photo rows get a placeholder, the image URI, the favorite count and a like icon. Ad rows
 * load their image through ImageLoaderManager and report an impression via sendRecordFlowAd. Photo
 * rows also record each photo's id with its recommend algorithm in idsMap.
 */
package com.android.lorlaren.commonlib.pages.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.dtos.Photo;
import com.android.lorlaren.commonlib.biz.newBiz.DecorationCaseBiz;
import com.android.lorlaren.commonlib.util.ActivityUtil;
import com.android.lorlaren.commonlib.util.DensityUtil;
import com.android.lorlaren.commonlib.util.ImageLoaderManager;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.PhotoLoveSPUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;

public class GalleryLibraryRecyclerAdpterNew extends BaseQuickAdapter<Photo, BaseViewHolder> {
    public static final int NORMAL_ITEM = -1;
    public static final int AD_ITEM = 1;
    /**
     * Maps photo id to recommend algorithm and is written each time a normal row binds; a repeated
     * id overwrites the earlier value.
     */
    private Map<String, String> idsMap = new HashMap<>();
    /**
     * Chooses the placeholder for normal rows: big_page_default when true,
     * shape_photo_square_loading otherwise.
     */
    private boolean isBlackBg;

    public GalleryLibraryRecyclerAdpterNew(boolean isBlackBg) {
        // Default layout; the delegate registered below maps each view type to its own layout.
        super(R.layout.list_item_4_gallery_library_photo);
        this.isBlackBg = isBlackBg;

        setMultiTypeDelegate(new com.chad.library.adapter.base.util.MultiTypeDelegate<Photo>() {
            @Override
            protected int getItemType(Photo item) {
                // Only the exact string "1" marks an ad; null, empty or any other value gives a
                // normal row.
                if ("1".equals(item.getIs_ad())) {
                    return AD_ITEM;
                }
                return NORMAL_ITEM;
            }
        });

        // 这里一定要记得调用
        getMultiTypeDelegate().registerItemType(AD_ITEM, R.layout.list_item_4_gallery_library_ad)
                .registerItemType(NORMAL_ITEM, R.layout.list_item_4_gallery_library_photo);
    }

    @Override
    protected void convert(BaseViewHolder helper, Photo item) {
        SimpleDraweeView imageView = helper.getView(R.id.gallery_photo);
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // The two columns share the screen width less 20dp; on a 1080px screen where 20dp is 60px,
        // each cell is (1080-60)/2 = 510px wide.
        lp.width = (ActivityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 20)) / 2;
        float photoHW = 0;
        // A ratio needs both sizes; a non-numeric string makes Float.valueOf throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(item.getHeight()) && !TextUtils.isEmpty(item.getWidth())) {
            photoHW = Float.valueOf(item.getHeight()) / Float.valueOf(item.getWidth());
        }
        // Falls back to a square cell when the ratio is unusable: zero height gives 0, zero width
        // gives Infinity, and 0/0 gives NaN.
        if (photoHW == 0 || Float.isInfinite(photoHW) || Float.isNaN(photoHW)) {
            lp.height = lp.width;
        } else {
            // Height follows the photo's aspect; for example, height "1200" and width "800" give
            // 1.5, so a 510px cell becomes 765px tall.
            lp.height = (int) ((lp.width) * photoHW);
        }

        switch (helper.getItemViewType()) {
            case NORMAL_ITEM:
                idsMap.put(item.getPhoto_id(), item.getRecommend_algorithm());
                JLog.e("width-height", photoHW + "-" + lp.width + "-" + lp.height);
                if (isBlackBg) {
                    // A new hierarchy carrying the placeholder is built on each bind.
                    imageView.setHierarchy(new GenericDraweeHierarchyBuilder(mContext.getResources()).setPlaceholderImage(android.support.v4.content.ContextCompat.getDrawable(mContext, R.mipmap.big_page_default)).build());
                } else {
                    imageView.setHierarchy(new GenericDraweeHierarchyBuilder(mContext.getResources()).setPlaceholderImage(android.support.v4.content.ContextCompat.getDrawable(mContext, R.drawable.shape_photo_square_loading)).build());
                }
                imageView.setLayoutParams(lp);
                // An empty image URL skips setImageURI.
                if (!TextUtils.isEmpty(item.getPhoto_img_m())) {
                    imageView.setImageURI(Uri.parse(item.getPhoto_img_m()));
                }

                helper.setText(R.id.tv_collection_count, item.getPhoto_fav_nums());
                // Clicks on these views go to the adapter's item child click listener rather than
                // being handled here.
                helper.addOnClickListener(R.id.ll_container).addOnClickListener(R.id.gallery_photo);
                // The like state comes from PhotoLoveSPUtil for this photo id and picks either the
                // filled or the normal heart.
                if (PhotoLoveSPUtil.isPhotoLoved(mContext, item.getPhoto_id())) {
                    helper.setImageResource(R.id.iv_like, R.mipmap.ic_image_heart);
                } else {
                    helper.setImageResource(R.id.iv_like, R.mipmap.ic_image_heart_normal);
                }
                break;
            case AD_ITEM:
                helper.addOnClickListener(R.id.gallery_photo);
                // Ad rows take the same computed size but keep the view's current hierarchy, since
                // no placeholder is set here.
                imageView.setLayoutParams(lp);
                ImageLoaderManager manager = new ImageLoaderManager();
                manager.show(item.getUrl(), imageView);
                helper.setText(R.id.tv_ad_name, item.getName());
                /**广告统计*/
                sendRecordFlowAd(item, "3");
                break;
        }

    }

    /**
     * Reports an ad event of the given type both to the server through DecorationCaseBiz and to
     * AnalyzeAgent. convert calls it with "3" on every ad bind, so a row scrolled back into view
     * is reported again.
     */
    private void sendRecordFlowAd(Photo photo, String type) {
        try {
            HashMap<String, String> requestParam = new HashMap<>();
            requestParam.put("action", "record_flow_ad");
            requestParam.put("ad_id", photo.getAd_id());
            requestParam.put("event", type);
            // The observer ignores every callback, so nothing waits on the server report; the biz
            // object gets the application context.
            new DecorationCaseBiz(mContext.getApplicationContext()).sendRecordFlowAd(requestParam, new Observer<BaseResponse>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable throwable) {

                }

                @Override
                public void onNext(BaseResponse baseResponse) {

                }
            });

            AnalyEventMap map = new AnalyEventMap();
            map.put("id", photo.getAd_id());
            map.put("title", photo.getName());
            map.put("type", photo.getIs_ad());
            // url prefers native_page and falls back to clickurl when native_page is empty.
            map.put("url", TextUtils.isEmpty(photo.getNative_page()) ? photo.getClickurl() : photo.getNative_page());
            AnalyzeAgent.getInstance().onCustomEvent("__sys_ui_real_show_advertisement", "", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
