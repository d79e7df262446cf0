/*
 * Shows one image, passed by URL in the launching intent, in a single-page photo pager. The pager
 * sits between a header with a back button and a footer that copies a link string from resources
 * to the clipboard. onCreate sets the layout, reads the URL, binds the header and footer, and only
 * then builds the pager; initImageViewer needs both imageUrl and mViewPager set first. Tapping the
 * image slides the header and footer out or back in, and isShownHeaderFooter records which way the
 * next tap goes. On a configuration change the header and footer are re-added to their parent and
 * their listeners are bound again.
 */
package com.android.lorlaren.commonlib.pages;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.lorlaren.commonlib.BaseActivity;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.Photo;
import com.android.lorlaren.commonlib.callbacks.ImageViewClickInterface;
import com.android.lorlaren.commonlib.pages.adapter.PhotoViewAdapter;
import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.android.lorlaren.commonlib.pages.views.photoView.HackyViewPager;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.UmengEventUtil;

import java.util.ArrayList;

public class SingleBigImageActivity extends BaseActivity {

    /**
     * Intent extra key: startActivity stores the URL under it and initParams reads it back.
     */
    private static final String IMAGEURL = "IMAGE_URL";
    private String imageUrl;

    private HackyViewPager mViewPager;
    private RelativeLayout mLayoutHeader;
    private RelativeLayout mLayoutFooter;
    private View copyLink;
    private ArrayList<Photo> photoList;
    /**
     * True while the header and footer are on screen; each image tap flips it after starting the
     * matching slide animation.
     */
    private boolean isShownHeaderFooter = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view_4_single_photo);
        initParams();
        initViews();
        initImageViewer();
    }

    @Override
    protected String getPageId() {
        return null;
    }

    private void initParams() {
        Bundle bundle = getIntent().getExtras();
        // With no extras, imageUrl stays null and initImageViewer leaves the pager without an
        // adapter.
        if (null != bundle) {
            imageUrl = bundle.getString(IMAGEURL);
        }
    }

    private void initViews(){
        mViewPager = (HackyViewPager)findViewById(R.id.image_turn_show_view_pager);
        mLayoutHeader = (RelativeLayout) findViewById(R.id.image_turn_show_layout_header);
        mLayoutFooter = (RelativeLayout) findViewById(R.id.image_turn_show_layout_footer);
        initHeader(mLayoutHeader);
        initFooter(mLayoutFooter);
    }

    private void initFooter(RelativeLayout layoutFooter) {
        copyLink = layoutFooter.findViewById(R.id.copy_link);
        copyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengEventUtil.onEvent(getApplicationContext(), "PRICE_LIST_IMAGE_URL");

                // Copies a resource string, not imageUrl, to the clipboard and confirms with a
                // self-dismissing toast.
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(getString(R.string.price_list_download_link));
                ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.download_link_copied));
            }
        });
    }

    private void initHeader(RelativeLayout layoutHeader) {
        ImageView btnBack = (ImageView) layoutHeader.findViewById(R.id.back_btn);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initImageViewer(){

        // Without a URL nothing is shown and no tap callback exists, so the header and footer
        // never toggle either.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }

        // Wraps the lone URL as the large-image field of a Photo with id "-1", so the shared
        // PhotoViewAdapter can show it as a list of one.
        Photo photo = new Photo();
        photo.setPhoto_id("-1");
        photo.setPhoto_img_l(imageUrl);

        photoList = new ArrayList<>();
        photoList.add(photo);

        mViewPager.setAdapter(new PhotoViewAdapter(getSupportFragmentManager(), this, photoList,
                new ImageViewClickInterface() {
                    @Override
                    public void onGestureImageViewClick(){

                        // A tap on the image toggles the header and footer.
                        layoutTranslateAnimation();
                    }

                    @Override
                    public void onClickExitFullScreen() {

                    }
                }));
        // With one page, position 0 is the only item.
        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                JLog.v(TAG, "position: "+position+", positionOffset:"+positionOffset+", positionOffsetPixels:"+positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // A newly selected page starts from a reset image view; the null check covers the
                // case where the adapter has no current fragment yet.
                PhotoViewAdapter adapter = (PhotoViewAdapter) mViewPager.getAdapter();
                if(adapter.getCurrentFragment() != null){
                    adapter.getCurrentFragment().resetGestureImageView();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Callers pass the URL here rather than building the intent themselves, so the extra key can
     * stay private.
     */
    public static void startActivity(Activity activity, String imageUrl) {
        Intent intent = new Intent();
        intent.setClass(activity, SingleBigImageActivity.class);
        intent.putExtra(IMAGEURL, imageUrl);
        activity.startActivity(intent);
    }

    private void layoutTranslateAnimation() {
        // Offsets are fractions of each view's own height. The footer enters from one height below
        // (1.0 to 0.0) and leaves by the same amount. The header enters from one height above
        // (-1.0 to 0.0) and leaves to -1.0. Entering takes 250 ms for the footer and 200 ms for
        // the header; leaving takes 200 ms and 250 ms.
        TranslateAnimation footerInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        footerInAnimation.setInterpolator(new DecelerateInterpolator(1.0f));
        footerInAnimation.setDuration(250);
        //该设置的效果是保留动画结束时的状态
        footerInAnimation.setFillAfter(true);

        TranslateAnimation footerOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        footerOutAnimation.setInterpolator(new AccelerateInterpolator(1.0f));
        footerOutAnimation.setDuration(200);
        //该设置的效果是保留动画结束时的状态
        footerOutAnimation.setFillAfter(true);

        TranslateAnimation headerInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        headerInAnimation.setInterpolator(new AccelerateInterpolator(1.0f));
        headerInAnimation.setDuration(200);
        //该设置的效果是保留动画结束时的状态
        headerInAnimation.setFillAfter(true);

        TranslateAnimation headerOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        headerOutAnimation.setInterpolator(new DecelerateInterpolator(1.0f));
        headerOutAnimation.setDuration(250);
        //该设置的效果是保留动画结束时的状态
        headerOutAnimation.setFillAfter(true);

        // Both branches set VISIBLE. Hiding comes only from the fill-after end state of the out
        // animations, which keeps the views drawn at their translated-away position.
        if (isShownHeaderFooter) {
            mLayoutHeader.setVisibility(RelativeLayout.VISIBLE);
            mLayoutFooter.setVisibility(RelativeLayout.VISIBLE);
            mLayoutHeader.startAnimation(headerOutAnimation);
            mLayoutFooter.startAnimation(footerOutAnimation);
        } else {
            mLayoutHeader.startAnimation(headerInAnimation);
            mLayoutFooter.startAnimation(footerInAnimation);
            mLayoutHeader.setVisibility(RelativeLayout.VISIBLE);
            mLayoutFooter.setVisibility(RelativeLayout.VISIBLE);
        }
        // Flipped after each start, so taps alternate out, in, out; the first tap goes out because
        // the flag starts true.
        isShownHeaderFooter = !isShownHeaderFooter;
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The header is null only before initViews runs. Removing and re-adding both views puts
        // them last in the parent's child order, header then footer, so they draw above their
        // earlier siblings. initHeader and initFooter then bind the listeners again.
        if(null != mLayoutHeader){
            RelativeLayout viewGroup = (RelativeLayout)mLayoutHeader.getParent();
            viewGroup.removeView(mLayoutHeader);
            viewGroup.removeView(mLayoutFooter);
            viewGroup.addView(mLayoutHeader);
            viewGroup.addView(mLayoutFooter);
            initHeader(mLayoutHeader);
            initFooter(mLayoutFooter);
        }
    }
}
