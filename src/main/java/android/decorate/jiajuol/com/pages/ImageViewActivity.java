/*
 * Full-screen photo viewer. start and startFromSubject serialize a list of photos to JSON in the
 * intent extras. onCreate reads those extras, binds the views and then fills a paging view with
 * one page per photo. photos and position are the shared state: the title, love and share actions
 * and the love-result callbacks all act on photos.get(position). onCreate must call
 * readIntentExtras, then initViews, then showPhotos, because initViews uses the subject-detail
 * flag and showPhotos needs both the views and the parsed list. Image taps toggle the header and
 * footer bars with slide animations.
 */
package android.decorate.jiajuol.com.pages;

import android.content.Context;
import android.content.Intent;
import android.decorate.jiajuol.com.R;
import android.decorate.jiajuol.com.biz.dtos.Photo;
import android.decorate.jiajuol.com.pages.adapter.PhotoPagerAdapter;
import android.decorate.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorate.jiajuol.com.pages.share.ShareActivity;
import android.decorate.jiajuol.com.pages.views.ToastUtil;
import android.decorate.jiajuol.com.pages.views.photoView.HackyViewPager;
import android.decorate.jiajuol.com.util.AccountUtils;
import android.decorate.jiajuol.com.util.JsonConverter;
import android.decorate.jiajuol.com.util.LovePhotoManager;
import android.decorate.jiajuol.com.util.Logger;
import android.decorate.jiajuol.com.util.TaskExecutor;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.analytics.tracker.AnalyticsAgent;

import lib.common.lang.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageViewActivity extends BaseActivity {

    ActivityHelper activityHelper;
    /**
     * Starts true. toggleBars flips it on every call and reads it to choose whether to slide the
     * bars out or in.
     */
    private boolean barsVisible = true;
    private RelativeLayout headerLayout;
    private LinearLayout footerLayout;
    HackyViewPager viewPager;
    TextView pageIndicator;
    /**
     * Stays null when the JSON extra is missing or empty, and showPhotos then does nothing.
     */
    List<Photo> photos;
    ImageView loveButton;
    TextView titleView;
    ImageView subjectInfoButton;

    private boolean fromSubjectDetail = false;
    /**
     * Index into photos of the page being acted on. It comes from the intent and defaults to 0.
     */
    int position;
    int pageCount;
    private ImageView shareButton;
    private String jsonString;
    private RelativeLayout freeDesignLayout;

    public static void start(Context context, List<Photo> list, int currentPosition) {
        Intent intent = new Intent();
        intent.setClass(context, ImageViewActivity.class);
        intent.putExtra("json_string", JsonConverter.toJson(list));
        intent.putExtra("current_position", currentPosition);
        intent.putExtra("isFromSubjectDetailPage", false);
        context.startActivity(intent);
    }

    /**
     * The single photo goes first and the list follows. For example, photo P and list [A, B] give
     * [P, A, B], so currentPosition indexes this combined list, and 0 means P. A null list gives
     * just [P].
     */
    public static void startFromSubject(Context context, List<Photo> list, Photo photo, int currentPosition) {
        List<Photo> photosList = new ArrayList<Photo>();
        photosList.add(photo);
        if(list != null){
            photosList.addAll(list);
        }
        Intent intent = new Intent();
        intent.setClass(context, ImageViewActivity.class);
        intent.putExtra("json_string", JsonConverter.toJson(photosList));
        intent.putExtra("current_position", currentPosition);
        intent.putExtra("isFromSubjectDetailPage", true);
        context.startActivity(intent);
    }


    /**
     * out is unboxed in the test, so callers must pass a non-null Boolean.
     */
    private void showSaveResult(Boolean out) {
        if (out) {
            ToastUtil.show(getApplicationContext(), getResources().getString(R.string.save_image_success));
        }else {
            ToastUtil.show(getApplicationContext(), getResources().getString(R.string.save_image_false));
        }
    }

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            jsonString = bundle.getString("json_string");
            // A missing position falls back to 0, the first photo, and a missing flag falls back
            // to false.
            position = bundle.getInt("current_position", 0);
            fromSubjectDetail = bundle.getBoolean("isFromSubjectDetailPage", false);
        }

        if(StringUtil.isNotEmpty(jsonString)){
            photos = JsonConverter.fromJsonList(jsonString, Photo.class);
        }
    }

    /**
     * The local loved-photo record changes only on success. The button is refreshed in both cases,
     * so it always shows the stored state of the photo at position when the result arrives.
     */
    final void onRemoveLoveResult(Boolean out) {
        if (out) {
            LovePhotoManager.removeLovedPhoto(getApplicationContext(), photos.get(position).getId());
            ToastUtil.show(getApplicationContext(), getResources().getString(R.string.remove_love_photo_success));
        } else {
            ToastUtil.show(getApplicationContext(), getResources().getString(R.string.remove_love_photo_failed));
        }

        refreshLoveButton();
    }

    final void onAddLoveResult(Boolean out) {
        if (out) {
            LovePhotoManager.addLovedPhoto(getApplicationContext(), photos.get(position).getId());
            ToastUtil.show(getApplicationContext(), getResources().getString(R.string.add_love_photo_success));
        } else {
            ToastUtil.show(getApplicationContext(), getResources().getString(R.string.add_love_photo_failed));
        }

        refreshLoveButton();
    }

    /**
     * 初始化内容页面
     */
    private void initViews() {
        activityHelper = new ActivityHelper(this);

        viewPager = (HackyViewPager) findViewById(R.id.image_turn_show_view_pager);
        headerLayout = (RelativeLayout) findViewById(R.id.image_turn_show_layout_header);
        footerLayout = (LinearLayout) findViewById(R.id.image_turn_show_layout_footer);

        pageIndicator = (TextView) findViewById(R.id.image_turn_show_tv_page);

        subjectInfoButton = (ImageView) findViewById(R.id.image_subject_info);

        // From a subject page the "n/N" counter is shown. Otherwise the subject-info button is
        // revealed, and showPhotos may later hide it again based on the photo's data.
        if (fromSubjectDetail) {
            pageIndicator.setVisibility(View.VISIBLE);
        }else{
            subjectInfoButton.setVisibility(View.VISIBLE);
        }
        ImageView backBtn = (ImageView) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new BackClickListener(this));


        titleView = (TextView) findViewById(R.id.img_title);
        shareButton = (ImageView) findViewById(R.id.share_image);
        shareButton.setOnClickListener(new ShareClickListener(this));

        loveButton = (ImageView) findViewById(R.id.img_love);
        loveButton.setOnClickListener(new LoveClickListener(this));

        freeDesignLayout = (RelativeLayout) findViewById(R.id.rl_free_design);
        freeDesignLayout.setOnClickListener(new FreeDesignClickListener(this));
    }

    /**
     * 显示图片组件，并进行初始化
     */
    private void showPhotos() {
        // Returning here leaves the title, share button and pager unset.
        if (photos == null || photos.size() == 0) return;

        titleView.setText(photos.get(position).getDes());
        shareButton.setVisibility(View.VISIBLE);

        // Always written as "1/N" first and corrected below when the start page is not 0. For
        // example, position 2 with 5 photos gives "3/5".
        pageIndicator.setText(1 + "/" + photos.size());

        if (LovePhotoManager.isLoved(getApplicationContext(), photos.get(position).getId())) {
            loveButton.setImageResource(R.mipmap.like);
        } else {
            loveButton.setImageResource(R.mipmap.unlike);
        }

        // Overrides the visibility chosen in initViews for the photo at the start position.
        if(photos.get(position).getSubjectInfoObj() != null){
            subjectInfoButton.setVisibility(View.VISIBLE);
        }else{
            subjectInfoButton.setVisibility(View.GONE);
        }
        //挂载页面交互操作
        subjectInfoButton.setOnClickListener(new SubjectInfoClickListener(this));

        PhotoPagerAdapter pagerAdapter = new PhotoPagerAdapter(j(), this, photos);
        viewPager.setAdapter(pagerAdapter);

        // 如果位置不是为0，则要设置图片为当前位置
        if (position > 0) {
            // Page 0 is the pager's default, so the jump is only needed for a later page.
            viewPager.setCurrentItem(position);
            pageIndicator.setText((position + 1) + "/" + photos.size());

        }
        //监听滑动事件，更改照片对应变化的信息
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
    }

    /**
     * 保存图片
     */
    final void saveImage() {
        // When logged out, this opens the login screen, and the save is not retried afterwards.
        if (AccountUtils.isLoggedIn(getApplicationContext())) {
            saveImageInBackground();
        } else {
            LoginActivity.start(this);
        }
    }

    private void saveImageInBackground() {
        // The save runs as SaveImageTask on the executor from TaskExecutor rather than inline.
        TaskExecutor.getExecutor().execute(new SaveImageTask(this));
    }

    /**
     * 分享图片
     */
    final void shareImage() {
        // Shares the big-image file of the current photo.
        String bimgfile = photos.get(position).getBimgfile();
        ShareActivity.launch(this, bimgfile);
    }

    private void toggleBars() {
        // Offsets are fractions of each bar's own height, and setFillAfter keeps the end position
        // once the animation finishes. Top moves from 1 to 0 (slides up into place from below),
        // and Bottom moves from 0 to 1 (slides down by its own height).
        Animation translateAnimTop = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        translateAnimTop.setInterpolator(new DecelerateInterpolator(1));
        translateAnimTop.setDuration(250);
        translateAnimTop.setFillAfter(true);

        Animation translateAnimBottom = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        translateAnimBottom.setInterpolator(new AccelerateInterpolator(1));
        translateAnimBottom.setDuration(200);
        translateAnimBottom.setFillAfter(true);

        // TopOut moves from -1 to 0 (slides down into place from above), and BottomOut moves from
        // 0 to -1 (slides up by its own height).
        Animation translateAnimTopOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1,
                Animation.RELATIVE_TO_SELF, 0);
        translateAnimTopOut.setInterpolator(new AccelerateInterpolator(1));
        translateAnimTopOut.setDuration(200);
        translateAnimTopOut.setFillAfter(true);

        Animation translateAnimBottomOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1);
        translateAnimBottomOut.setInterpolator(new DecelerateInterpolator(1));
        translateAnimBottomOut.setDuration(250);
        translateAnimBottomOut.setFillAfter(true);

        // When the bars are showing, the header slides up and the footer slides down out of sight.
        // They stay VISIBLE and are held off-screen only by the filled animation. Otherwise both
        // bars slide back in from their edges.
        if (barsVisible) {
            headerLayout.setVisibility(View.VISIBLE);
            footerLayout.setVisibility(View.VISIBLE);
            headerLayout.startAnimation(translateAnimBottomOut);
            footerLayout.startAnimation(translateAnimBottom);
        } else {
            headerLayout.startAnimation(translateAnimTopOut);
            footerLayout.startAnimation(translateAnimTop);
            headerLayout.setVisibility(View.VISIBLE);
            footerLayout.setVisibility(View.VISIBLE);
        }
        barsVisible = !barsVisible;
    }

    //更新是否加入收藏的状态
    private void refreshLoveButton() {
        // Chooses the icon from the stored loved state of the current photo, not from the result
        // just received.
        if (LovePhotoManager.isLoved(getApplicationContext(), photos.get(position).getId())) {
            loveButton.setImageResource(R.mipmap.like);
        } else {
            loveButton.setImageResource(R.mipmap.unlike);
        }
    }

    // When image view tapped
    public void onImageTap() {
        Logger.info(TAG, "onGestureImageViewClick");
        // Every tap flips the bars, so two taps return them to where they started.
        toggleBars();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        setStatusBarColor(R.color.color_black);

        // This order is required: the extras feed initViews (subject flag) and showPhotos (photos,
        // position).
        readIntentExtras();

        initViews();

        showPhotos();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end uses the same page name as onResume's page start, so the analytics can pair
        // them.
        AnalyticsAgent.onPageEnd("ImageViewActivity");
        AnalyticsAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsAgent.onPageStart("ImageViewActivity");
        AnalyticsAgent.onResume(this);
    }
}
