/*
 * Shows one photo with product tags drawn over it. onCreate reads the Photo from the JSON extra,
 * loads its large image into TagImageView, and requests the photo's product list. On code "1000"
 * the products go to TagImageView along with the screen width and a height worked out from the
 * photo's aspect ratio. When the PhotoView zooms or pans, its displayed rectangle is passed on to
 * TagImageView to set tag size and position. Clicking a tag or circle, or a long press, records an
 * analytics event and opens SimilarlyProductPhotoActivity for that group's product.
 */
package com.android.lorlaren.commonlib.pages.tagImage;

import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.lorlaren.commonlib.BaseActivity;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.dtos.Photo;
import com.android.lorlaren.commonlib.biz.dtos.ProductsBean;
import com.android.lorlaren.commonlib.biz.newBiz.GalleryBiz;
import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.android.lorlaren.commonlib.pages.views.photoView.PhotoView;
import com.android.lorlaren.commonlib.pages.views.photoView.PhotoViewAttacher;
import com.android.lorlaren.commonlib.util.ActivityUtil;
import com.android.lorlaren.commonlib.util.DensityUtil;
import com.android.lorlaren.commonlib.util.JsonConverter;
import com.android.lorlaren.commonlib.util.ProgressDialogUtil;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;

public class TagImageActivity extends BaseActivity {

    private TagImageView tagImageView;
    private PhotoView mPhotoView;
    private List<ProductsBean> mTagGroupModelList;
    private Photo photoData;
    /**
     * A click on the circle, a click on a tag and a long press all lead to the same place.
     */
    private TagViewGroup.OnTagGroupClickListener mTagGroupClickListener = new TagViewGroup.OnTagGroupClickListener() {
        @Override
        public void onCircleClick(TagViewGroup viewGroup) {
            toSimilarProduct(viewGroup);
        }

        @Override
        public void onTagClick(TagViewGroup viewGroup, ITagView iTagView, int position) {
            toSimilarProduct(viewGroup);
        }

        @Override
        public void onLongPress(TagViewGroup viewGroup) {
            toSimilarProduct(viewGroup);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_image);
        setStatusBar(R.color.color_black);

        Intent intent = getIntent();
        if (intent != null) {
            // The extra is the JSON written by startActivity below.
            photoData = JsonConverter.parseObjectFromJsonString(intent.getStringExtra("photo"), Photo.class);
        }

        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tagImageView = (TagImageView) findViewById(R.id.iv_photo);
        // The inner PhotoView whose matrix changes drive the tag layout.
        mPhotoView = tagImageView.getmImageView();
        tagImageView.setImageUrl(photoData.getPhoto_img_l());

        tagImageView.setTagGroupClickListener(mTagGroupClickListener);
        mPhotoView.setOnMatrixChangeListener(new MatrixChangeListener());

        // 网络请求
        fetchPhotoProduct();
    }

    /**
     * Converts the displayed image rectangle to ints and passes width, height, top and left, in
     * that order, to setTagSize each time the matrix changes.
     */
    private class MatrixChangeListener implements PhotoViewAttacher.OnMatrixChangedListener {
        @Override
        public void onMatrixChanged(RectF rect) {
            tagImageView.setTagSize((int) rect.width(), (int) rect.height(), (int) rect.top, (int) rect.left);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish, so both the back button and any other finish slide the page out
        // at the bottom.
        overridePendingTransition(R.anim.slide_bottom_none, R.anim.slide_bottom_out);
    }

    /**
     * Records an "image_tag_click" event with the photo, category and product ids, then opens the
     * similar-products list for that product.
     */
    private void toSimilarProduct(TagViewGroup viewGroup) {
        // The group's view tag is cast to ProductsBean; the cast fails if anything else was stored
        // there.
        ProductsBean bean = (ProductsBean) viewGroup.getTag();
        // 埋点数据
        AnalyEventMap eventMap = new AnalyEventMap();
        eventMap.put("photo_id", photoData.getPhoto_id());
        eventMap.put("category_id", bean.getCategory_id());
        eventMap.put("product_id", bean.getId());
        AnalyzeAgent.getInstance().onCustomEvent("image_tag_click", getPageId(), eventMap);

        SimilarlyProductPhotoActivity.startActivity(TagImageActivity.this, bean.getId());
    }

    private void fetchPhotoProduct() {
        // The dialog is dismissed in onCompleted or onError, whichever comes first.
        ProgressDialogUtil.showLoadingDialog(TagImageActivity.this, R.string.loading);
        Map<String, String> params = new HashMap<>();
        params.put("action", "get_product_list");
        params.put("photo_id", photoData.getPhoto_id());

        GalleryBiz galleryBiz = new GalleryBiz(getApplicationContext());
        galleryBiz.fetchPhotoProduct(params, new Observer<BaseResponse<List<ProductsBean>>>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            // Tags are set only for code "1000"; any other code leaves the image with no tags and
            // shows no message.
            @Override
            public void onNext(BaseResponse<List<ProductsBean>> productsBeanBaseResponse) {
                if ("1000".equals(productsBeanBaseResponse.getCode())) {
                    // Height divided by width. For example, 1200 / 800 = 1.5, which on a
                    // 1080-pixel-wide screen gives a default height of 1620. A width of "0" gives
                    // Infinity or NaN, so the height falls back to 200dp.
                    float wh = Float.valueOf(photoData.getHeight()) / Float.valueOf(photoData.getWidth());
                    int defaultHeight;
                    if (Float.isInfinite(wh) || Float.isNaN(wh)) {
                        defaultHeight = DensityUtil.dp2px(getApplicationContext(), 200.0f);
                    } else {
                        defaultHeight = (int) (ActivityUtil.getScreenWidth(getApplicationContext()) * wh);
                    }
                    tagImageView.setTagList(productsBeanBaseResponse.getData(), ActivityUtil.getScreenWidth(getApplicationContext()), defaultHeight);
                }
            }
        });
    }

    /**
     * Serializes the Photo to JSON under "photo", which onCreate parses back.
     */
    public static void startActivity(Context context, Photo photo) {
        Intent intent = new Intent();
        intent.setClass(context, TagImageActivity.class);
        intent.putExtra("photo", JsonConverter.toJsonString(photo));
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page end is reported with no event parameters.
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
    }

    @Override
    protected String getPageId() {
        return "image_tag";
    }

}
