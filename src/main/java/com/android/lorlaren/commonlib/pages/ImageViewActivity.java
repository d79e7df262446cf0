/*
 * Shows a swipeable full-screen viewer for a list of photos. The static starters hand the list
 * over through ImageViewSPUtil and put the start index and flags in intent extras. onCreate reads
 * these back in initParams, removes ad entries, and then builds the pager in initImageViewer.
 * Every action (save, share, like, free design) works on the photo at mCurrentIndex, which
 * onPageSelected keeps in step with the pager. An over-drag on the first page closes the viewer,
 * and an over-drag on the last page asks GalleryBiz for the next page, using the "page" counter in
 * params. EventBus is registered in onCreate and unregistered in onDestroy, so events posted from
 * elsewhere reach likeImage and shareImage while the activity is alive.
 */
package com.android.lorlaren.commonlib.pages;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lorlaren.commonlib.BaseActivity;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.BaseListResponseData;
import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.dtos.Photo;
import com.android.lorlaren.commonlib.biz.newBiz.GalleryBiz;
import com.android.lorlaren.commonlib.biz.newBiz.MineBiz;
import com.android.lorlaren.commonlib.callbacks.AddCollectEvent;
import com.android.lorlaren.commonlib.callbacks.AddFavNumGalleryEvent;
import com.android.lorlaren.commonlib.callbacks.AddShareEvent;
import com.android.lorlaren.commonlib.callbacks.ImageViewClickInterface;
import com.android.lorlaren.commonlib.callbacks.OrientationEvent;
import com.android.lorlaren.commonlib.pages.adapter.PhotoViewAdapter;
import com.android.lorlaren.commonlib.pages.freeapply.NewFreeDesignApplyActivity;
import com.android.lorlaren.commonlib.pages.mine.login.LoginActivity;
import com.android.lorlaren.commonlib.pages.share.ShareActivity;
import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.android.lorlaren.commonlib.pages.views.photoView.HackyViewPager;
import com.android.lorlaren.commonlib.util.ActivityUtil;
import com.android.lorlaren.commonlib.util.DensityUtil;
import com.android.lorlaren.commonlib.util.ImageFileUtil;
import com.android.lorlaren.commonlib.util.ImageViewSPUtil;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.JsonConverter;
import com.android.lorlaren.commonlib.util.LoginUtil;
import com.android.lorlaren.commonlib.util.NewFeatureGuideSPUtil;
import com.android.lorlaren.commonlib.util.PhotoLoveSPUtil;
import com.android.lorlaren.commonlib.util.ProgressDialogUtil;
import com.android.lorlaren.commonlib.util.RunTimeConstant;
import com.android.lorlaren.commonlib.util.UmengEventUtil;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;
import rx.Subscriber;

public class ImageViewActivity extends BaseActivity {
    /**
     * Intent extra keys shared by the static starters and initParams; a key used to write an extra
     * must match the one used to read it back.
     */
    private static final String PARAMS = "params";
    private static final String CURRENT_POSITION = "current_position";
    private static final String IS_FROM_SUBJECT_DETAIL_PAGE = "isFromSubjectDetailPage";
    private static final String ISFROM = "isfrom";
    private static final String SUBJECT_ID = "subjectId";
    private static final String PARENTS_PHOTO_ID = "parents_photo_id";
    private HackyViewPager mViewPager;
    private GalleryBiz galleryBiz;
    private PhotoViewAdapter photViewAdapter;
    /**
     * Index into photoList of the page on screen. It starts from CURRENT_POSITION, is lowered as
     * ads before it are removed, and is updated in onPageSelected.
     */
    private int mCurrentIndex;
    private ImageView mShareImage, img_love, imageDetailSave;
    private RelativeLayout mLayoutHeader, mLayoutFooter, rl_free_design;
    private boolean headerFooterIsShown = true;
    private boolean isFromSubjectDetailPage = false; // 是否从专题详情页而来
    private int lastFooterContainerLocationHeight = 0;
    /**
     * Previous pager scroll state, kept by onPageScrollStateChanged so that a drag (1) followed
     * straight by idle (0) can be detected at either end of the list.
     */
    private int viewPagerLastState;
    private List<Photo> photoList = new ArrayList<>();
    /**
     * Query map for the paged gallery request, parsed from the PARAMS JSON. Its "page" entry is a
     * decimal string that is raised before each load-more request and lowered again on failure. It
     * stays null when no PARAMS extra was passed.
     */
    private Map<String, String> params;
    private String subjectId;
    private String parentsPhotoId;
    /**
     * Time the current photo started being viewed. sendAnalyData sends it as open_time and then
     * resets it.
     */
    private Long pageStartTime = System.currentTimeMillis();
    private String isFrom;
    /**
     * Request code for the storage permission request; onRequestPermissionsResult matches on it to
     * resume the save.
     */
    private static final int REQUEST_EXTERNAL_STORAGE_CODE = 18;
    private TextView imageDetailCircle;

    /**
     * True while the header and footer bars are on screen; each layoutTranslateAnimation call
     * reads it to pick hide or show, then flips it.
     */
    private boolean isShownHeaderFooter = true;
    /**
     * Time of the last header tap, used to detect a second tap within 500 ms.
     */
    private long firstTime = 0;

    /**
     * 带户型图的跳转，户型图放在第一张
     */
    public static void startActivityWithHouseMap(Context context, List<Photo> photolist, Photo mainPhoto, int curPosition, String subjectId) {
        // mainPhoto goes first and curPosition is passed on unchanged, so it indexes the combined
        // list: 0 is mainPhoto and 1 is the first item of photolist. No PARAMS extra is set, so
        // load-more cannot advance from this entry.
        List<Photo> photoList = new ArrayList<>();
        photoList.add(mainPhoto);
        if (photolist != null) {
            photoList.addAll(photolist);
        }
        Intent intent = new Intent();
        intent.setClass(context, ImageViewActivity.class);
        // The list goes through ImageViewSPUtil instead of the intent; initParams reads it back
        // with getImageData.
        ImageViewSPUtil.saveImageData(context, photoList);
        intent.putExtra(CURRENT_POSITION, curPosition);
        intent.putExtra(SUBJECT_ID, subjectId);
        intent.putExtra(IS_FROM_SUBJECT_DETAIL_PAGE, true);
        context.startActivity(intent);
    }

    /**
     * The subject-page flag is true only when from is "case". No PARAMS extra is written, so
     * params stays null in the viewer.
     */
    public static void startActivity(Context context, List<Photo> photolist, int curPosition, String from, String subjectId) {
        Intent intent = new Intent();
        intent.setClass(context, ImageViewActivity.class);
        ImageViewSPUtil.saveImageData(context, photolist);
        intent.putExtra(CURRENT_POSITION, curPosition);
        intent.putExtra(SUBJECT_ID, subjectId);
        intent.putExtra(IS_FROM_SUBJECT_DETAIL_PAGE, "case".equals(from));
        intent.putExtra(ISFROM, from);
        context.startActivity(intent);
    }

    /**
     * The map is sent as JSON and parsed back into a HashMap by initParams, where it drives
     * load-more paging. FLAG_ACTIVITY_NEW_TASK lets this be started from a context that is not an
     * Activity.
     */
    public static void startActivity(Context context, List<Photo> photolist, int curPosition, String from, Map<String, String> map) {
        Intent intent = new Intent();
        intent.setClass(context, ImageViewActivity.class);
        ImageViewSPUtil.saveImageData(context, photolist);
        intent.putExtra(CURRENT_POSITION, curPosition);
        intent.putExtra(PARAMS, JsonConverter.toJsonString(map));
        intent.putExtra(IS_FROM_SUBJECT_DETAIL_PAGE, "case".equals(from));
        intent.putExtra(ISFROM, from);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转并传入父图片id
     */
    public static void startActivityNewPage(Context context, List<Photo> photolist, int curPosition, String from, Map<String, String> map, String parentsPhotoId) {
        Intent intent = new Intent();
        intent.setClass(context, ImageViewActivity.class);
        ImageViewSPUtil.saveImageData(context, photolist);
        intent.putExtra(CURRENT_POSITION, curPosition);
        intent.putExtra(PARAMS, JsonConverter.toJsonString(map));
        intent.putExtra(IS_FROM_SUBJECT_DETAIL_PAGE, "case".equals(from));
        intent.putExtra(ISFROM, from);
        intent.putExtra(PARENTS_PHOTO_ID, parentsPhotoId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initParams fills photoList and mCurrentIndex, initViews finds the
        // views, and initImageViewer needs both to build the pager.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        super.setStatusBar(R.color.color_black);
        initParams();
        initViews();
        initImageViewer();
        // The guide page opens until NewFeatureGuideSPUtil reports it as already shown.
        if (!NewFeatureGuideSPUtil.isClickOutFullScreenShowed(getApplicationContext())) {
            ShowPhotoPageGuideActivity.startActivity(this);
        }
        // Paired with the unregister in onDestroy; without it, AddCollectEvent and AddShareEvent
        // would not reach this activity.
        EventBus.getDefault().register(this); // 注册
    }

    private void initParams() {

        // GalleryBiz is created before the extras are read because the load-more path in
        // initImageViewer uses it.
        galleryBiz = new GalleryBiz(getApplicationContext());
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            mCurrentIndex = bundle.getInt(CURRENT_POSITION, 0);
            isFromSubjectDetailPage = bundle.getBoolean(IS_FROM_SUBJECT_DETAIL_PAGE, false);
            isFrom = bundle.getString(ISFROM);
            subjectId = bundle.getString(SUBJECT_ID);
            parentsPhotoId = bundle.getString(PARENTS_PHOTO_ID);

            // bundle.get only checks that PARAMS is present; the value is then read as a string
            // and parsed into a raw HashMap.
            Object params = bundle.get(PARAMS);
            if (params != null) {
                this.params = JsonConverter.parseObjectFromJsonString(bundle.getString(PARAMS), HashMap.class);
            }
        }
        // The photo list is read from ImageViewSPUtil, not from the intent, and is used only if it
        // is non-empty.
        List<Photo> photoListCache = ImageViewSPUtil.getImageData(this.getApplication());
        if (photoListCache != null && photoListCache.size() > 0) {
            //把广告的图片去掉
            for (int i = 0; i < photoListCache.size(); i++) {
                if ("1".equals(photoListCache.get(i).getIs_ad())) {
                    photoListCache.remove(i);
                    if (i < mCurrentIndex) {
                        mCurrentIndex--;
                    }
                    i--;
                }
            }
            photoList.addAll(photoListCache);
        }
    }

    private void initViews() {
        mLayoutHeader = findViewById(R.id.image_turn_show_layout_header);
        mLayoutFooter = findViewById(R.id.image_turn_show_layout_footer);
        mViewPager = findViewById(R.id.image_turn_show_view_pager);
        mShareImage = findViewById(R.id.share_image);
        mShareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage();
            }
        });
        img_love = findViewById(R.id.img_love);
        img_love.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likeImage();
            }
        });
        imageDetailSave = findViewById(R.id.image_detail_save);
        imageDetailSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs a logged-in user; otherwise login opens and nothing is saved or
                // reported.
                if (!LoginUtil.isUserLogin(getApplicationContext())) {
                    LoginActivity.startActivity(ImageViewActivity.this);
                    return;
                }

                AnalyEventMap extMap = new AnalyEventMap();
                extMap.put("id", photoList.get(mCurrentIndex).getPhoto_id());
                extMap.put("title", photoList.get(mCurrentIndex).getLabel());
                extMap.put("ref_type", photoList.get(mCurrentIndex).getIs_recommended());
                // origin_item_id is the parent photo id when one was passed, and otherwise the
                // photo's own id. doLikeImage and sendAnalyData use the same rule.
                if (TextUtils.isEmpty(parentsPhotoId)) {
                    extMap.put("origin_item_id", photoList.get(mCurrentIndex).getPhoto_id());
                } else {
                    extMap.put("origin_item_id", parentsPhotoId);
                }

                extMap.put("origin_item_type", "1");
                extMap.put("algorithmic", photoList.get(mCurrentIndex).getRecommend_algorithm());
                extMap.put("isfrom", "click");
                AnalyzeAgent.getInstance().onCustomEvent("save_photo", getPageId(), extMap);
                AnalyzeAgent.getInstance().onCustomPageAction(getPageId(), "save_local");

                // From API 23 on, storage access is a runtime permission. A status other than 0
                // (PERMISSION_GRANTED) triggers a request and returns; the save resumes in
                // onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= 23) {
                    int writePermission = getPackageManager().checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", getPackageName());
                    if (writePermission != 0) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                REQUEST_EXTERNAL_STORAGE_CODE);
                        return;
                    }
                }
                // Saves the large image URL of the photo on screen.
                ImageFileUtil.saveImage(ImageViewActivity.this, photoList.get(mCurrentIndex).getPhoto_img_l());
            }
        });

        rl_free_design = findViewById(R.id.rl_free_design);
        rl_free_design.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyzeAgent.getInstance().onCustomPageAction(getPageId(), "free_design");
                UmengEventUtil.onEvent(getApplicationContext(), "GALLERY_FREE_DESIGN");
                if (photoList != null && photoList.get(mCurrentIndex) != null && photoList.get(mCurrentIndex).getPhoto_id() != null) {
                    NewFreeDesignApplyActivity.startActivity(ImageViewActivity.this, "1", photoList.get(mCurrentIndex).getPhoto_id());
                }
            }
        });

        final ImageView imageBack = findViewById(R.id.iv_back);
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mLayoutHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap only records its time. A second tap within 500 ms scrolls the
                // current fragment back to top. Example: taps at t=1000 and t=1300 give 300 ≤ 500,
                // so backTop runs. firstTime is not updated on that branch, so a third quick tap
                // also triggers backTop.
                if (System.currentTimeMillis() - firstTime > 500) {
                    firstTime = System.currentTimeMillis();
                } else {
                    photViewAdapter.getCurrentFragment().backTop();
                }
            }
        });

        // The like button is hidden when the app name is "zxal" and shown otherwise.
        if (RunTimeConstant.APP_NAME.equals("zxal")) {
            img_love.setVisibility(View.GONE);
        } else {
            img_love.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 横竖屏切换
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The header is resized to the new screen width and a fixed 50 dp height, then
        // OrientationEvent(0) is posted for landscape and OrientationEvent(1) for any other
        // orientation.
        super.onConfigurationChanged(newConfig);
        // 横竖屏切换时重设顶部栏的尺寸，并通知方向变化
        ViewGroup.LayoutParams params = mLayoutHeader.getLayoutParams();
        params.width = ActivityUtil.getScreenWidth(this);
        params.height = DensityUtil.dp2px(this, 50);
        mLayoutHeader.setLayoutParams(params);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            EventBus.getDefault().post(new OrientationEvent(0));

        } else {
            EventBus.getDefault().post(new OrientationEvent(1));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults[0] belongs to WRITE_EXTERNAL_STORAGE, the first permission in the request
        // array. The save uses the photo at mCurrentIndex when the result arrives.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ImageFileUtil.saveImage(ImageViewActivity.this, photoList.get(mCurrentIndex).getPhoto_img_l());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.no_storage_permission_to_share));
                }
                break;

            default:
                break;
        }
    }

    private void initImageViewer() {
        // With an empty list this returns early: the share button stays in its layout state and no
        // adapter is set on the pager.
        if (photoList == null || photoList.size() == 0) {
            return;
        }

        mShareImage.setVisibility(View.VISIBLE);

        // The heart state comes from the local PhotoLoveSPUtil record, not from the server.
        if (PhotoLoveSPUtil.isPhotoLoved(getApplicationContext(), photoList.get(mCurrentIndex).getPhoto_id())) {
            img_love.setImageResource(R.mipmap.ic_image_heart);
        } else {
            img_love.setImageResource(R.mipmap.ic_image_heart_normal);
        }

        // A photo without an id cannot be liked, so the button is disabled and shows the empty
        // heart.
        if (StringUtils.isBlank(photoList.get(mCurrentIndex).getPhoto_id())) {
            img_love.setEnabled(false);
            img_love.setImageResource(R.mipmap.ic_image_heart_normal);
        } else {
            img_love.setEnabled(true);
        }

        // A tap on the image toggles the bars. Leaving full screen toggles them only when they are
        // hidden, so it can only bring them back.
        photViewAdapter = new PhotoViewAdapter(getSupportFragmentManager(), this, photoList, parentsPhotoId, new ImageViewClickInterface() {
            @Override
            public void onGestureImageViewClick() {
                layoutTranslateAnimation(); // 切换行的显示与隐藏
            }

            @Override
            public void onClickExitFullScreen() {
                // 退出全屏时，若没有显示头部，则显示头部
                if (!isShownHeaderFooter) {
                    layoutTranslateAnimation(); // 切换行的显示与隐藏
                }
            }
        });
        mViewPager.setAdapter(photViewAdapter);
        // The pager starts at item 0, so it is moved only for a later start index.
        if (mCurrentIndex > 0) {
            mViewPager.setCurrentItem(mCurrentIndex);
        }

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Called before mCurrentIndex is updated, so the analytics event describes the
                // photo being left, with the time spent on it.
                sendAnalyData(mCurrentIndex);
                UmengEventUtil.onEvent(getApplicationContext(), "GALLERY_DRAGGING");
                if ("case".equals(isFrom)) {
                    UmengEventUtil.onEvent(getApplicationContext(), "slideCasePicture");
                } else {
                    UmengEventUtil.onEvent(getApplicationContext(), "slideInspirationPicture");
                }
                // The zoom is reset on whatever fragment the adapter reports as current before the
                // index moves to the new position.
                PhotoViewAdapter mPhotoViewAdapter = (PhotoViewAdapter) mViewPager.getAdapter();
                if (mPhotoViewAdapter.getCurrentFragment() != null) {
                    mPhotoViewAdapter.getCurrentFragment().resetGestureImageView();
                }
                mCurrentIndex = position;
                if (PhotoLoveSPUtil.isPhotoLoved(getApplicationContext(), photoList.get(mCurrentIndex).getPhoto_id())) {
                    img_love.setImageResource(R.mipmap.ic_image_heart);
                } else {
                    img_love.setImageResource(R.mipmap.ic_image_heart_normal);
                }

                if (StringUtils.isBlank(photoList.get(mCurrentIndex).getPhoto_id())) {
                    img_love.setEnabled(false);
                    img_love.setImageResource(R.mipmap.ic_image_heart_normal);
                } else {
                    img_love.setEnabled(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A single-page list skips both edge behaviours below.
                if (mViewPager.getAdapter().getCount() != 1) {
                    // state 代码0表示静止，1表示正在滑动
                    if (viewPagerLastState == 1 && state == 0 && mCurrentIndex == 0) {
                        finish();
                    }

                    // The same over-drag on the last photo asks for the next page.
                    if (viewPagerLastState == 1 && state == 0 && mCurrentIndex == photoList.size() - 1) {
                        try {
                            //已经是最后一张了,再右滑就加载
                            String page = params.get("page");
                            int pageInt = Integer.parseInt(page);
                            // The page number is advanced before the request; a failed request
                            // puts it back.
                            params.put("page", String.valueOf(pageInt + 1));
                            // The loading dialog is dismissed by imageViewPhotosObserver in
                            // onCompleted or onError.
                            ProgressDialogUtil.showLoadingDialog(ImageViewActivity.this, R.string.loading_more);
                            galleryBiz.getGalleryLibraryPhotos(params, imageViewPhotosObserver);
                        } catch (Exception exception) {
                            JLog.e(TAG, exception.toString());
                        }

                    }
                }

                viewPagerLastState = state;
            }
        });
    }

    private void likeImage() {
        // Liking needs a logged-in user; otherwise login opens.
        if (LoginUtil.isUserLogin(getApplicationContext())) {
            doLikeImage();
        } else {
            LoginActivity.startActivity(this);
        }
    }

    private void doLikeImage() {
        // Guards the photoList.get(mCurrentIndex) calls below against an empty list.
        if (photoList.isEmpty()) {
            return;
        }
        // The id is captured now, so the callbacks update the photo that was clicked even if the
        // user swipes before the response arrives.
        final String clickedPhotoId = photoList.get(mCurrentIndex).getPhoto_id();
        // Whether to add or remove is decided by the local loved record.
        if (PhotoLoveSPUtil.isPhotoLoved(getApplicationContext(), photoList.get(mCurrentIndex).getPhoto_id())) {
            AnalyEventMap extMap = new AnalyEventMap();
            extMap.put("id", photoList.get(mCurrentIndex).getPhoto_id());
            extMap.put("title", photoList.get(mCurrentIndex).getLabel());
            extMap.put("ref_type", photoList.get(mCurrentIndex).getIs_recommended());
            if (TextUtils.isEmpty(parentsPhotoId)) {
                extMap.put("origin_item_id", photoList.get(mCurrentIndex).getPhoto_id());
            } else {
                extMap.put("origin_item_id", parentsPhotoId);
            }
            extMap.put("origin_item_type", "1");
            extMap.put("algorithmic", photoList.get(mCurrentIndex).getRecommend_algorithm());
            extMap.put("type", "remove");
            MineBiz mineBiz = new MineBiz(ImageViewActivity.this.getApplicationContext());
            // The button is disabled from onStart until onCompleted or onError, which prevents a
            // second request while one is running.
            mineBiz.removeFavouritePhoto(photoList.get(mCurrentIndex).getPhoto_id(), new Subscriber<BaseResponse>() {
                @Override
                public void onStart() {
                    img_love.setEnabled(false);
                }

                @Override
                public void onCompleted() {
                    img_love.setEnabled(true);
                }

                @Override
                public void onError(Throwable e) {
                    img_love.setEnabled(true);
                    ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                }

                @Override
                public void onNext(BaseResponse baseResponse) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    // On code "1000" the event is reported, the photo is dropped from the local
                    // record and -1 is posted to gallery counters. On "1002" login opens with a
                    // forced exit.
                    if ("1000".equals(baseResponse.getCode())) {
                        AnalyzeAgent.getInstance().onCustomEvent("collection_photo", getPageId(), extMap);
                        PhotoLoveSPUtil.removeOnePhoto(getApplicationContext(), clickedPhotoId);
                        EventBus.getDefault().post(new AddFavNumGalleryEvent(clickedPhotoId, -1));
                    } else if (baseResponse.getCode().equals("1002")) {
                        ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                        LoginActivity.startActivityWithForceExit(ImageViewActivity.this);
                    }
                    // The heart is redrawn from the local record for the photo now on screen,
                    // which may differ from clickedPhotoId.
                    resetLoveImage();
                }
            });
        } else {
            AnalyEventMap extMap = new AnalyEventMap();
            extMap.put("id", photoList.get(mCurrentIndex).getPhoto_id());
            extMap.put("title", photoList.get(mCurrentIndex).getLabel());
            extMap.put("ref_type", photoList.get(mCurrentIndex).getIs_recommended());
            if (TextUtils.isEmpty(parentsPhotoId)) {
                extMap.put("origin_item_id", photoList.get(mCurrentIndex).getPhoto_id());
            } else {
                extMap.put("origin_item_id", parentsPhotoId);
            }
            extMap.put("origin_item_type", "1");
            extMap.put("algorithmic", photoList.get(mCurrentIndex).getRecommend_algorithm());
            extMap.put("type", "add");
            AnalyzeAgent.getInstance().onCustomPageAction(getPageId(), "favorite");
            UmengEventUtil.onEvent(getApplicationContext(), "Collection");
            MineBiz mineBiz = new MineBiz(ImageViewActivity.this.getApplicationContext());
            // Mirrors the remove branch: on "1000" the photo is added to the local record and +1
            // is posted.
            mineBiz.addFavouritePhoto(photoList.get(mCurrentIndex).getPhoto_id(), new Subscriber<BaseResponse>() {
                @Override
                public void onStart() {
                    img_love.setEnabled(false);
                }

                @Override
                public void onCompleted() {
                    img_love.setEnabled(true);
                }

                @Override
                public void onError(Throwable e) {
                    img_love.setEnabled(true);
                    ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                }

                @Override
                public void onNext(BaseResponse baseResponse) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    if ("1000".equals(baseResponse.getCode())) {
                        AnalyzeAgent.getInstance().onCustomEvent("collection_photo", getPageId(), extMap);
                        PhotoLoveSPUtil.putOnePhoto(getApplicationContext(), clickedPhotoId);
                        EventBus.getDefault().post(new AddFavNumGalleryEvent(clickedPhotoId, 1));
                    } else if (baseResponse.getCode().equals("1002")) {
                        ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                        LoginActivity.startActivityWithForceExit(ImageViewActivity.this);
                    }
                    resetLoveImage();
                }
            });
        }
    }

    /**
     * EventBus subscriber; a collect event posted elsewhere runs the same login-gated like flow as
     * the heart button.
     */
    @Subscribe
    public void dialogCollectClick(AddCollectEvent event) {
        likeImage();
    }

    /**
     * EventBus subscriber; a share event posted elsewhere opens the same share screen as the share
     * button.
     */
    @Subscribe
    public void dialogShareClick(AddShareEvent event) {
        shareImage();
    }

    /**
     * 分享图片
     */
    private void shareImage() {
        // All values come from the photo at mCurrentIndex. origin_item_id here is parentsPhotoId
        // as passed, with no fallback to the photo id, unlike the analytics maps.
        UmengEventUtil.onEvent(getApplicationContext(), "share");
        UmengEventUtil.onEvent(getApplicationContext(), "GALLERY_SHARE_CLICKED");
        AnalyzeAgent.getInstance().onCustomPageAction(getPageId(), "share");
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("photo_url", photoList.get(mCurrentIndex).getPhoto_img_l());
        intent.putExtra("photo_id", photoList.get(mCurrentIndex).getPhoto_id());
        intent.putExtra("share_label", photoList.get(mCurrentIndex).getLabel());
        intent.putExtra("ref_type", photoList.get(mCurrentIndex).getIs_recommended());
        intent.putExtra("origin_item_id", parentsPhotoId);
        intent.putExtra("origin_item_type", "1");
        intent.putExtra("algorithmic", photoList.get(mCurrentIndex).getRecommend_algorithm());
        // subject_id is added only when the viewer came from a subject page and a non-empty
        // subjectId was passed.
        if (isFromSubjectDetailPage && !TextUtils.isEmpty(subjectId)) {
            intent.putExtra("subject_id", subjectId);
        }
        intent.putExtra("subject_url", "");
        intent.putExtra("share_type", "img");
        startActivity(intent);
    }


    private void resetLoveImage() {
        // Redraws the heart for the photo on screen from the local loved record.
        if (PhotoLoveSPUtil.isPhotoLoved(getApplicationContext(), photoList.get(mCurrentIndex).getPhoto_id())) {
            img_love.setImageResource(R.mipmap.ic_image_heart);
        } else {
            img_love.setImageResource(R.mipmap.ic_image_heart_normal);
        }
    }

    private void layoutTranslateAnimation() {
        // Offsets use RELATIVE_TO_SELF, so 1.0 is the view's own height. The header moves between
        // 0 and -1 (just above its place) and the footer between 0 and +1 (just below). Example: a
        // 50 dp header slides up 50 dp when hidden.
        float visibleTopY = 0.0f;
        float unvisibleTopY = 1.0f;

        TranslateAnimation fromUp2DownAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, unvisibleTopY,
                TranslateAnimation.RELATIVE_TO_SELF, visibleTopY);
        fromUp2DownAnimation.setInterpolator(new DecelerateInterpolator(1.0f));
        fromUp2DownAnimation.setDuration(250);
        // setFillAfter keeps each bar at its end offset. Visibility stays VISIBLE in both
        // branches, so hidden bars stay in the layout, drawn off their place.
        fromUp2DownAnimation.setFillAfter(true);
        TranslateAnimation fromDown2UpAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, visibleTopY,
                TranslateAnimation.RELATIVE_TO_SELF, unvisibleTopY);
        fromDown2UpAnimation
                .setInterpolator(new AccelerateInterpolator(1.0f));
        fromDown2UpAnimation.setDuration(200);
        fromDown2UpAnimation.setFillAfter(true);
        TranslateAnimation fromUp2DownAnimation2 = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -unvisibleTopY,
                TranslateAnimation.RELATIVE_TO_SELF, visibleTopY);
        fromUp2DownAnimation2
                .setInterpolator(new AccelerateInterpolator(1.0f));
        fromUp2DownAnimation2.setDuration(200);
        fromUp2DownAnimation2.setFillAfter(true);
        TranslateAnimation fromDown2UpAnimation2 = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, visibleTopY,
                TranslateAnimation.RELATIVE_TO_SELF, -unvisibleTopY);
        fromDown2UpAnimation2
                .setInterpolator(new DecelerateInterpolator(1.0f));
        fromDown2UpAnimation2.setDuration(250);
        fromDown2UpAnimation2.setFillAfter(true);

        // When shown, this hides the bars: the header goes up over 250 ms and the footer goes down
        // over 200 ms. Otherwise both slide back in, the header over 200 ms and the footer over
        // 250 ms.
        if (isShownHeaderFooter) {
            mLayoutHeader.setVisibility(View.VISIBLE);
            mLayoutFooter.setVisibility(View.VISIBLE);
            mLayoutHeader.startAnimation(fromDown2UpAnimation2);
            mLayoutFooter.startAnimation(fromDown2UpAnimation);
        } else {
            mLayoutHeader.startAnimation(fromUp2DownAnimation2);
            mLayoutFooter.startAnimation(fromUp2DownAnimation);
            mLayoutHeader.setVisibility(View.VISIBLE);
            mLayoutFooter.setVisibility(View.VISIBLE);
        }
        isShownHeaderFooter = !isShownHeaderFooter;
    }

    /**
     * Receives the load-more result. Every path that ends the request dismisses the loading
     * dialog, and a failure lowers the page counter raised before the request.
     */
    private Observer<BaseResponse<BaseListResponseData<Photo>>> imageViewPhotosObserver = new Observer<BaseResponse<BaseListResponseData<Photo>>>() {
        @Override
        public void onCompleted() {
            ProgressDialogUtil.dismissLoadingDialog();
        }

        @Override
        public void onError(Throwable e) {
            ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            ProgressDialogUtil.dismissLoadingDialog();
            // Undoes the page increment made in onPageScrollStateChanged, so the next over-drag
            // asks for the same page again.
            params.put("page", String.valueOf(Integer.parseInt(params.get("page")) - 1));
        }

        @Override
        public void onNext(BaseResponse<BaseListResponseData<Photo>> response) {
            // "1000" is the success code. Others show the description and restore the page.
            if (response.getCode().equals("1000")) {
                // A reported count equal to the number of photos already held is treated as no
                // more data. Nothing is appended, and the page counter stays raised.
                if (response.getData().getCount() == photoList.size()) {
                    ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.no_more_data));
                } else {
                    //广告的图片去掉
                    List<Photo> photoList = response.getData().getList();
                    for (int i = 0; i < photoList.size(); i++) {
                        if ("1".equals(photoList.get(i).getIs_ad())) {
                            photoList.remove(i);
                            i--;
                        }
                    }

                    ImageViewActivity.this.photoList.addAll(photoList);
                    // Tells the pager about the appended pages; the current page stays selected.
                    photViewAdapter.notifyDataSetChanged();
                }
            } else {
                ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                params.put("page", String.valueOf(Integer.parseInt(params.get("page")) - 1));
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Reports the viewing time of the last photo before leaving, then unregisters from
        // EventBus.
        sendAnalyData(mCurrentIndex);
        EventBus.getDefault().unregister(this); // 注销
        super.onDestroy();
    }

    private void sendAnalyData(int index) {
        // The try also covers an index outside photoList, such as an empty list. In that case only
        // a log line is written and pageStartTime is not reset.
        try {
            AnalyEventMap extMap = new AnalyEventMap();
            extMap.put("open_time", Long.toString(pageStartTime));
            extMap.put("id", photoList.get(index).getPhoto_id());
            extMap.put("title", photoList.get(index).getLabel());
            extMap.put("ref_type", photoList.get(index).getIs_recommended());
            if (TextUtils.isEmpty(parentsPhotoId)) {
                extMap.put("origin_item_id", photoList.get(index).getPhoto_id());
            } else {
                extMap.put("origin_item_id", parentsPhotoId);
            }
            extMap.put("origin_item_type", "1");
            extMap.put("algorithmic", photoList.get(index).getRecommend_algorithm());
            AnalyzeAgent.getInstance().onCustomEvent("slide_gallery", getPageId(), extMap);
            // Resetting here starts timing for the next photo.
            pageStartTime = System.currentTimeMillis();
        } catch (Exception exception) {
            JLog.e(TAG, exception.toString());
        }
    }

    @Override
    protected String getPageId() {
        // Page id attached to every analytics event and page action sent from this activity.
        return "details_gallery";
    }
}
