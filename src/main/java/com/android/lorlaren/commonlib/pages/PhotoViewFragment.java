/*
 * Shows one photo full screen inside a nested scroll view, with a two-column grid of similar
 * photos below it that loads page by page. The photo arrives as JSON in the fragment arguments,
 * and getBundleData must run before initParams and initViews because both read photoData. Two
 * modes share the isScrollTop flag. Scrolling down or picking "similar" from the long-press menu
 * switches to list mode: the image shrinks to its aspect height, the list slides in, and page 1 is
 * fetched when the slide ends. Scrolling back to the top restores the full-height image. Analytics
 * page start and end are sent on visibility changes and mode switches, and EventBus delivers
 * favourite-count and orientation events while the fragment is resumed.
 */
package com.android.lorlaren.commonlib.pages;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.lorlaren.commonlib.BaseFragment;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.BaseListResponseData;
import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.dtos.Photo;
import com.android.lorlaren.commonlib.biz.newBiz.GalleryBiz;
import com.android.lorlaren.commonlib.callbacks.AddCollectEvent;
import com.android.lorlaren.commonlib.callbacks.AddFavNumGalleryEvent;
import com.android.lorlaren.commonlib.callbacks.AddShareEvent;
import com.android.lorlaren.commonlib.callbacks.OrientationEvent;
import com.android.lorlaren.commonlib.pages.adapter.GalleryLibraryRecyclerAdpter;
import com.android.lorlaren.commonlib.pages.adapter.PhotoViewAdapter;
import com.android.lorlaren.commonlib.pages.decorationsubject.DecorationDetailActivity;
import com.android.lorlaren.commonlib.pages.mine.login.LoginActivity;
import com.android.lorlaren.commonlib.pages.tagImage.TagImageActivity;
import com.android.lorlaren.commonlib.pages.views.MyNestedScrollView;
import com.android.lorlaren.commonlib.pages.views.MyStaggeredGridLayoutManager;
import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.android.lorlaren.commonlib.pages.views.photoView.PhotoView;
import com.android.lorlaren.commonlib.pages.views.photoView.PhotoViewAttacher;
import com.android.lorlaren.commonlib.pages.views.swipe.OnLoadMoreListener;
import com.android.lorlaren.commonlib.pages.views.swipe.OnRefreshListener;
import com.android.lorlaren.commonlib.pages.views.swipe.SwipeToLoadLayout;
import com.android.lorlaren.commonlib.util.ActivityUtil;
import com.android.lorlaren.commonlib.util.AlertDialogUtil;
import com.android.lorlaren.commonlib.util.DensityUtil;
import com.android.lorlaren.commonlib.util.ImageFileUtil;
import com.android.lorlaren.commonlib.util.ImageLoaderManager;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.JsonConverter;
import com.android.lorlaren.commonlib.util.LoginUtil;
import com.android.lorlaren.commonlib.util.PhotoLoveSPUtil;
import com.android.lorlaren.commonlib.util.RunTimeConstant;
import com.android.lorlaren.commonlib.util.UmengEventUtil;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

public class PhotoViewFragment extends BaseFragment implements OnLoadMoreListener,OnRefreshListener {

    /**
     * Argument key for the photo as a JSON string; getBundleData parses it into a Photo.
     */
    public static final String IMAGE_DATA = "image_data";

    /**
     * Argument key for the id of the photo this page was opened from; when it is empty, analytics
     * use the photo's own id as origin_item_id.
     */
    public static final String PARENTS_PHOTO_ID = "PARENTS_PHOTO_ID";

    /**
     * Set from outside through setAdapter; the tap listeners skip it while it is null.
     */
    private PhotoViewAdapter mAdapter;
    private Bitmap mBitmap;

    private Photo photoData;

    private RecyclerView gridview_library_photo;
    private GalleryLibraryRecyclerAdpter adapter;
    /**
     * Request parameters for the similar-photo list; "page" holds the current page number as a
     * string, and fetchGalleryLibraryPhotos moves it forward or resets it.
     */
    private Map<String, String> params;

    /**
     * The latest page returned by the server; set to null before each request.
     */
    private List<Photo> pagingPhotoList = new ArrayList<Photo>();
    /**
     * All loaded pages in display order. The grid adapter is built with this same list, so changes
     * to it need only notifyDataSetChanged.
     */
    private List<Photo> galleryPhotoList = new ArrayList<Photo>();
    /**
     * Action types for fetchGalleryLibraryPhotos: refresh resets to page 1 and replaces the list,
     * while load-more moves to the next page and appends.
     */
    private static final int PULL_DOWN_REFRESH = 17;
    private static final int PULL_UP_LOAD_MORE = 18;
    private SwipeToLoadLayout swipeToLoadLayout;

    private String parentsPhotoId;

    /**
     * Time of the last logged matrix change; used to log at most once per second.
     */
    private Long touchTime = System.currentTimeMillis();
    private PhotoView mGestureImageView;
    private MyNestedScrollView nestedScrollView;

    private LinearLayout layout2;
    private LinearLayout ll_case;
    private String mSubjectName;
    private String mSubjectImg;
    private String mSubjectLabel;
    LinearLayout loading;

    /**
     * Start time of the current list-mode visit, sent as open_time by sendPhotoSwipeUp; reset on
     * entering list mode, on becoming visible and on pause while in list mode.
     */
    private Long upTime = System.currentTimeMillis();

    /**
     * True in big-image mode, false in list mode; picks the analytics page name and how onScroll
     * reacts.
     */
    boolean isScrollTop = true;
    /**
     * Image height in list mode, worked out once in getBundleData from the photo's aspect ratio.
     */
    private int imageHeigh;

    /**
     * The orientation argument is not read. Scrolls to the top and returns to big-image mode,
     * using the same full-screen size as initHeader: screen width by screen height minus 20dp.
     */
    public void changSreen(int orientation) {
        nestedScrollView.scrollTo(0, 0);
        isScrollTop = true;
        ViewGroup.LayoutParams para;
        para = mGestureImageView.getLayoutParams();
        para.width = ActivityUtil.getScreenWidth(mContext);
        para.height = ActivityUtil.getScreenHeight(mContext) - DensityUtil.dp2px(mContext, 20);
        mGestureImageView.setLayoutParams(para);
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invoke) {
        super.onVisibleToUserChanged(isVisibleToUser, invoke);
        // On becoming visible, page timing starts again; in list mode upTime is also reset, so the
        // next swipe-up event measures from now.
        if (isVisibleToUser) {
            if (isScrollTop) {
                AnalyzeAgent.getInstance().onPageStart();
            } else {
                upTime = System.currentTimeMillis();
                AnalyzeAgent.getInstance().onPageStart();
            }
        } else {
            // Leaving view ends the page under the name of the current mode.
            sendFinishPageAnalyzeAgent();
        }
    }

    /**
     * Ends the current analytics page as "details_gallery" or "details_gallery_similarly",
     * depending on isScrollTop. In list mode the photo_swipe_up event is sent first. It is called
     * when the fragment is hidden, when the scroll returns to the top, and at the start of
     * similarityImageUI, while isScrollTop is still true.
     */
    public void sendFinishPageAnalyzeAgent() {
        String pageName;
        if (isScrollTop) {
            pageName = "details_gallery";
        } else {
            pageName = "details_gallery_similarly";
            sendPhotoSwipeUp();
        }
        AnalyEventMap eventMap = new AnalyEventMap();
        eventMap.put("id", photoData.getPhoto_id());
        eventMap.put("title", photoData.getLabel());
        eventMap.put("ref_type", photoData.getIs_recommended());
        // The origin is the parent photo when one was passed in, otherwise this photo itself.
        if (TextUtils.isEmpty(parentsPhotoId)) {
            eventMap.put("origin_item_id", photoData.getPhoto_id());
        } else {
            eventMap.put("origin_item_id", parentsPhotoId);
        }
        eventMap.put("origin_item_type", "1");
        eventMap.put("algorithmic", photoData.getRecommend_algorithm());
        AnalyzeAgent.getInstance().onPageEnd(pageName, photoData.getLabel(), eventMap);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_view_show, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: getBundleData fills photoData and imageHeigh, which initParams and
        // initViews both read.
        getBundleData();
        initParams();
        initViews(view);
    }

    int sreenOrientation = 1;

    private void initViews(View view) {

        initHeader(view);

        // Hidden after the first successful list response.
        loading = (LinearLayout) view.findViewById(R.id.loading);

        ll_case = (LinearLayout) view.findViewById(R.id.ll_case);
        layout2 = (LinearLayout) view.findViewById(R.id.layout2);
        ImageView iv_cover = (ImageView) view.findViewById(R.id.iv_cover);

        gridview_library_photo = (RecyclerView) view.findViewById(R
                .id.gridview_library_photo);

        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        // The adapter shares galleryPhotoList, so every change made by the fetch callbacks shows
        // up after notifyDataSetChanged.
        adapter = new GalleryLibraryRecyclerAdpter(mContext, galleryPhotoList,
                true);
        gridview_library_photo.setHasFixedSize(true);

        // Two columns, scrolling vertically.
        MyStaggeredGridLayoutManager myStaggeredGridLayoutManager = new
                MyStaggeredGridLayoutManager(2, StaggeredGridLayoutManager
                .VERTICAL);
        gridview_library_photo.setLayoutManager(myStaggeredGridLayoutManager);
        gridview_library_photo.setAdapter(adapter);

        adapter.setOnItemClickListener(new GalleryLibraryRecyclerAdpter
                .OnItemClickListener() {
            @Override
            public void onClick(int position, View view) {
                // A click on the item's ll_container view likes that photo. Any other click opens
                // the viewer on the whole similar list at that position, passing params and this
                // photo's id as the parent.
                if (view.getId() == R.id.ll_container) {
                    new ImageLikeHelp(mContext, view, getPageId()).likePhoto(galleryPhotoList.get
                                    (position)
                            .getPhoto_id(), galleryPhotoList.get(position)
                            .getLabel());
                } else {
                    UmengEventUtil.onEvent(getContext(), "clickInspirationList");
                    ImageViewActivity.startActivityNewPage(getContext(),
                            galleryPhotoList, position, "picture", params, photoData.getPhoto_id());
                }
            }

            @Override
            public void onLongClick(int position, View view) {

            }
        });

        // The case block is shown only when subject_id is non-empty and is neither "-1" nor "0";
        // its title, label and cover come from getBundleData.
        if (!TextUtils.isEmpty(photoData.getSubject_id()) && !"-1".equals(photoData.getSubject_id
                ()) && !"0".equals(photoData
                .getSubject_id())) {
            ll_case.setVisibility(View.VISIBLE);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            TextView tv_label = (TextView) view.findViewById(R.id.tv_label);
            tv_title.setText(mSubjectName);
            tv_label.setText(mSubjectLabel);
            new ImageLoaderManager().show(mSubjectImg, iv_cover);
        } else {
            ll_case.setVisibility(View.GONE);
        }

        ll_case.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The block is hidden for "-1" and "0", so only the empty check is repeated before
                // opening the case page.
                if (!TextUtils.isEmpty(photoData.getSubject_id())) {
                    AnalyzeAgent.getInstance().onCustomPageAction("details_gallery", "to_case");
                    UmengEventUtil.onEvent(mContext.getApplicationContext(), "GALLERY_TO_CASE");
                    DecorationDetailActivity.startActivity(mContext, photoData.getSubject_id(),
                            "gallery_page");
                }
            }
        });

    }

    private void initHeader(View view) {
        mGestureImageView = (PhotoView) view.findViewById(R.id
                .image_turn_show_gestureImageView);
        nestedScrollView = (MyNestedScrollView) view.findViewById(R.id
                .scroll_container);
        // In big-image mode, a downward step of more than 10px switches to list mode; for example,
        // t=40 and oldt=25 gives 15. Reaching t=0 from any other offset ends the current page,
        // starts a new one and restores the full-height image.
        nestedScrollView.setOnScrollChanged(new MyNestedScrollView
                .OnScrollChanged() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
            if (isScrollTop && (t - oldt) > 10) {
                    similarityImageUI();
                } else if (t == 0 && oldt != 0) {
                    sendFinishPageAnalyzeAgent();
                    AnalyzeAgent.getInstance().onPageStart();
                    bigImageUI();
                }
            }
        });
        // Once the content left below the viewport is 100px or less, the swipe layout is put into
        // its loading-more state; for example, content 3000, view 1800 and scrollY 1120 leave 80.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int
                    oldScrollX, int oldScrollY) {
                View contentView = v.getChildAt(0);
                if ((contentView.getMeasuredHeight() - v.getMeasuredHeight()) - scrollY <= 100) {
                    swipeToLoadLayout.setLoadingMore(true);
                }

            }
        });

        // Starting size is full screen width by screen height minus 20dp, the same as bigImageUI
        // and changSreen.
        ViewGroup.LayoutParams para = mGestureImageView.getLayoutParams();
        para.width = ActivityUtil.getScreenWidth(mContext);
        para.height = ActivityUtil.getScreenHeight(mContext) - DensityUtil.dp2px(mContext, 20);
        mGestureImageView.setLayoutParams(para);

        // Both tap callbacks toggle the footer of the outer adapter.
        mGestureImageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (mAdapter != null) {
                    mAdapter.switchFooter();
                }
            }

            @Override
            public void onClickPhoto(ImageView v) {
                if (mAdapter != null) {
                    mAdapter.switchFooter();
                }
            }
        });

        // The long-press menu and the image load are set up only when the large-image URL is not
        // blank.
        if (StringUtils.isNotBlank(photoData.getPhoto_img_l())) {
            mGestureImageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The menu is rebuilt on each press. Because the items vary, the click handler
                    // matches items by their text rather than their position.
                    final ArrayList<String> list = new ArrayList<String>();
                    // The tag item appears only when is_jiatu_processed is "1".
                    if ("1".equals(photoData.getIs_jiatu_processed())) {
                        list.add(getString(R.string
                                .tag_image));
                    }
                    // The similar item is left out for photo id "-1" or the "zxtk" app, the same
                    // cases in which similarityImageUI hides the list.
                    if("-1".equals(photoData.getPhoto_id())||
                            RunTimeConstant.APP_NAME.equals("zxtk")){}else {
                        list.add(getString(R.string
                                .similar_image));
                    }

                    // The label shows cancel or collect according to the stored loved state; both
                    // post the same AddCollectEvent.
                    if (PhotoLoveSPUtil.isPhotoLoved(getContext().getApplicationContext(),
                            photoData.getPhoto_id())) {
                        list.add(getString(R.string
                                .collect_cancel_image));
                    } else {
                        list.add(getString(R.string
                                .collect_image));
                    }
                    list.add(getString(R.string
                            .save_image));
                    list.add(getString(R.string
                            .share_image));
                    list.add(getString(R.string.cancel));
                    AnalyzeAgent.getInstance().onCustomPageAction("details_gallery", "long_press");
                    AlertDialogUtil.showMultiItemDialog(getActivity(),
                            null, null, list, new AlertDialogUtil.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    if (getString(R.string.save_image).equals(list.get(position))) {
                                        // Saving needs a logged-in user; otherwise the login page
                                        // opens and nothing is saved.
                                        if (!LoginUtil.isUserLogin(mContext
                                                .getApplicationContext())) {
                                            LoginActivity.startActivity(mContext);
                                        } else {
                                            AnalyEventMap eventMap = new AnalyEventMap();
                                            eventMap.put("id", photoData.getPhoto_id());
                                            eventMap.put("title", photoData.getLabel());
                                            eventMap.put("ref_type", photoData.getIs_recommended());
                                            eventMap.put("isfrom", "long_press");
                                            if (TextUtils.isEmpty(parentsPhotoId)) {
                                                eventMap.put("origin_item_id", photoData
                                                        .getPhoto_id());
                                            } else {
                                                eventMap.put("origin_item_id", parentsPhotoId);
                                            }
                                            eventMap.put("origin_item_type", "1");
                                            eventMap.put("algorithmic", photoData
                                                    .getRecommend_algorithm());
                                            AnalyzeAgent.getInstance().onCustomEvent("save_photo",
                                                    getPageId(), eventMap);
                                            // On API 23 and above, if write access is missing,
                                            // both storage permissions are requested and the
                                            // method returns; onRequestPermissionsResult finishes
                                            // the save.
                                            if (Build.VERSION.SDK_INT >= 23) {
                                                if (getActivity().getPackageManager()
                                                        .checkPermission(Manifest.permission
                                                                        .WRITE_EXTERNAL_STORAGE,
                                                                getActivity().getPackageName()) !=
                                                        PackageManager.PERMISSION_GRANTED) {
                                                    requestPermissions(new String[]{
                                                            Manifest.permission
                                                                    .WRITE_EXTERNAL_STORAGE,
                                                            Manifest.permission
                                                                    .READ_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE_CODE);
                                                    return;
                                                }
                                            }
                                            ImageFileUtil.saveImage(getActivity(), photoData
                                                    .getPhoto_img_l());
                                        }
                                    } else if (getString(R.string.tag_image).equals(list.get
                                            (position))) {
                                        AnalyEventMap eventMap = new AnalyEventMap();
                                        eventMap.put("photo_id", photoData.getPhoto_id());
                                        AnalyzeAgent.getInstance().onCustomEvent
                                                ("event_click_image_ai", getPageId(), eventMap);
                                        // Opens the tag page with a slide-up transition; mContext
                                        // must be an Activity for the cast.
                                        TagImageActivity.startActivity(mContext,
                                                photoData);
                                        ((Activity) mContext).overridePendingTransition(R.anim
                                                        .slide_bottom_in,
                                                R.anim.slide_bottom_none);
                                    } else if (getString(R.string.similar_image).equals(list.get
                                            (position))) {
                                        // Enters list mode just as a downward scroll would.
                                        similarityImageUI();
                                    } else if (getString(R.string.collect_image).equals(list.get
                                            (position))
                                            || getString(R.string.collect_cancel_image).equals
                                            (list.get(position))) {
                                        // Collect and cancel-collect post the same event. Share
                                        // posts AddShareEvent. The cancel item matches no branch
                                        // and only closes the dialog.
                                        EventBus.getDefault().post(new AddCollectEvent());
                                    } else if (getString(R.string.share_image).equals(list.get
                                            (position))) {
                                        EventBus.getDefault().post(new AddShareEvent());
                                    }
                                    // The dialog closes after any choice, including the login
                                    // redirect and the permission request.
                                    AlertDialogUtil.dismissDialog();
                                }
                            });
                    return true;
                }
            });

            // Uses op: a placeholder while loading, an error image on failure, exact scaling and
            // memory caching. The image fades in over 400ms once loaded.
            ImageLoader.getInstance().displayImage
                    (photoData.getPhoto_img_l(),
                            mGestureImageView,
                            op, new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                                    super.onLoadingComplete(imageUri, view, loadedImage);
                                    FadeInBitmapDisplayer.animate((ImageView) view, 400);

                                }
                            });
        }

        mGestureImageView.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rect) {
                // Only logs, at most once every 1000ms of matrix changes.
                if (System.currentTimeMillis() - touchTime > 1000) {
                    Log.e("touch", "onMatrixChanged: " + (System.currentTimeMillis() - touchTime));
                    touchTime = System.currentTimeMillis();
                }
            }
        });
    }

    /**
     * Ends the big-image page first, while isScrollTop is still true so the name is
     * "details_gallery", then flips the mode. Scrolling stays locked until setCanScroll unlocks it
     * one second later.
     */
    private void similarityImageUI() {
        sendFinishPageAnalyzeAgent();
        isScrollTop = false;
        nestedScrollView.setStopMove(true);
        // A photo id of "-1" or the "zxtk" app gets no similar list, so the list area is hidden and
        // scrolling unlocked. This matches the long-press menu, which leaves out "similar" then.
        if (photoData.getPhoto_id().equals("-1")||RunTimeConstant.APP_NAME.equals("zxtk")) {
            layout2.setVisibility(View.GONE);
            setCanScroll();
        } else {
            // Shrinks the image to its aspect height and scrolls so that 150dp of it stays above
            // the list. For example, imageHeigh 1620 with 150dp at 3x density (450px) scrolls to
            // 1170.
            ViewGroup.LayoutParams para = mGestureImageView.getLayoutParams();
            para.width = ActivityUtil.getScreenWidth(mContext);
            para.height = imageHeigh;
            mGestureImageView.setLayoutParams(para);
            nestedScrollView.smoothScrollTo(0, imageHeigh - DensityUtil.dp2px(mContext,
                    150));
            setCanScroll();
            // footerAnim fetches page 1 when its slide ends.
            mAdapter.exitFullScreen();
            footerAnim();
            // Starts timing the list-mode page.
            upTime = System.currentTimeMillis();
            AnalyzeAgent.getInstance().onPageStart();
        }
    }

    /**
     * Only flips the flag and restores the full-height size; the callers handle the analytics.
     */
    private void bigImageUI() {
        isScrollTop = true;
        ViewGroup.LayoutParams para = mGestureImageView.getLayoutParams();
        para.width = ActivityUtil.getScreenWidth(mContext);
        para.height = ActivityUtil.getScreenHeight(mContext) - DensityUtil.dp2px(mContext, 20);
        mGestureImageView.setLayoutParams(para);
    }

    /**
     * Sends the swipe-up event with the page index, the adapter's id map and the case id. Any
     * exception is caught and logged, so sendFinishPageAnalyzeAgent still goes on to end the page.
     */
    private void sendPhotoSwipeUp() {
        try {
            AnalyEventMap eventMap = new AnalyEventMap();
            eventMap.put("open_time", Long.toString(upTime));
            eventMap.put("id", photoData.getPhoto_id());
            eventMap.put("title", photoData.getLabel());
            eventMap.put("ref_type", photoData.getIs_recommended());
            if (TextUtils.isEmpty(parentsPhotoId)) {
                eventMap.put("origin_item_id", photoData.getPhoto_id());
            } else {
                eventMap.put("origin_item_id", parentsPhotoId);
            }
            eventMap.put("origin_item_type", "1");
            eventMap.put("algorithmic", photoData.getRecommend_algorithm());
            eventMap.put("page_index", params.get("page"));
            eventMap.put("photo_ids", adapter.getIdsMap());
            eventMap.put("case_ids", photoData.getSubject_id());
            AnalyzeAgent.getInstance().onCustomEvent
                    ("photo_swipe_up", getPageId(), eventMap);
        } catch (Exception e) {
            JLog.e("", e.toString());
        }
    }

    private void footerAnim() {
        // Cancels any slide still running before starting a new one.
        layout2.clearAnimation();
        // Slides layout2 up from one full height of its own below to its place over 500ms;
        // fillAfter keeps it at the end position.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation
                .RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation
                .RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(500);
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The refresh waits for the slide to end, so each entry into list mode reloads
                // from page 1.
                fetchGalleryLibraryPhotos(PULL_DOWN_REFRESH);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        layout2.startAnimation(translateAnimation);
    }


    /**
     * Unlocks scrolling once, 1000ms later. The task cancels its own Timer, and it runs on the
     * Timer's thread.
     */
    private void setCanScroll() {
        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            public void run() {
                timer.cancel();
                nestedScrollView.setStopMove(false);
            }
        };
        timer.schedule(timerTask, 1000);
    }


    public void setAdapter(PhotoViewAdapter adapter) {
        mAdapter = adapter;
    }


    /**
     * Needs arguments holding IMAGE_DATA; photoData must be parsed before anything else reads it.
     */
    private void getBundleData() {
        Bundle bundle = getArguments();
        String imageData = bundle.getString(IMAGE_DATA);
        parentsPhotoId = bundle.getString(PARENTS_PHOTO_ID);
        photoData = JsonConverter.parseObjectFromJsonString(imageData, Photo.class);
        // Aspect ratio height/width, used to size the image in list mode. A missing size stays
        // NaN and a zero width gives Infinity (or NaN for 0/0); all fall back to 200dp. For
        // example, a photo 1200 high and 800 wide on a 1080 px screen gives 1.5 and 1620 px.
        float liveLength = Float.NaN;
        // Height divided by width; for example, 1200 by 800 gives 1.5. A missing size leaves NaN.
        if (!TextUtils.isEmpty(photoData.getHeight()) && !TextUtils.isEmpty(photoData.getWidth())) {
            liveLength = Float.valueOf(photoData.getHeight()) / Float.valueOf(photoData.getWidth());
        }
        // NaN, or Infinity from a zero width, falls back to 200dp. Otherwise the width is scaled
        // and truncated; for example, 1.5 on a 1080px screen gives 1620px.
        if (Float.isInfinite(liveLength) || Float.isNaN(liveLength)) {
            imageHeigh = DensityUtil.dp2px(mContext, 200);
        } else {
            imageHeigh = (int) (ActivityUtil.getScreenWidth(mContext) * liveLength);
        }
        if (photoData.subject_info != null) {
            mSubjectName = photoData.subject_info.getSubject_name();
            mSubjectImg = photoData.subject_info.getSubject_title_img_s();
            List<String> list = new ArrayList<>();
            if (!TextUtils.isEmpty(photoData.subject_info.getHouse_type_name())) {
                list.add(photoData.subject_info.getHouse_type_name());
            }
            if (!TextUtils.isEmpty(photoData.subject_info.getStyle_name())) {
                list.add(photoData.subject_info.getStyle_name());
            }
            if (!TextUtils.isEmpty(photoData.subject_info.getArea())) {
                list.add(photoData.subject_info.getArea());
            }
            if (!TextUtils.isEmpty(photoData.subject_info.getPrice())) {
                list.add(photoData.subject_info.getPrice());
            }
            // Joins the non-empty house type, style, area and price in that order; only style and
            // price give "style | price", and none give an empty label.
            mSubjectLabel = TextUtils.join(" | ", list);
        }
    }

    public void resetGestureImageView() {
        mGestureImageView.reset();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Events arrive only between onResume and onPause.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing also resets the zoom and, in list mode, restarts upTime.
        EventBus.getDefault().unregister(this);
        mGestureImageView.reset();
        if (!isScrollTop) {
            upTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Matched in onRequestPermissionsResult to finish a pending save.
     */
    private static final int REQUEST_EXTERNAL_STORAGE_CODE = 51;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_EXTERNAL_STORAGE_CODE) {
            // Both results must be granted, in the order they were requested; anything else shows
            // the no-permission toast.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                ImageFileUtil.saveImage(getActivity(), photoData.getPhoto_img_l());
            } else {
                ToastView.showAutoDismiss(getContext(), getString(R.string
                        .no_storage_permission_to_share));
            }

        }
    }

    /**
     * The first request asks for page 1 of 24 similar photos of this photo.
     */
    private void initParams() {
        params = new HashMap<>();
        params.put("action", "get_photo_similarly_list");
        params.put("page", "1");
        params.put("id", photoData.getPhoto_id());
        params.put("page_size", "24");
    }

    /**
     * Loads one page of similar photos. A call made while the layout is refreshing is dropped.
     * Load-more moves the page forward before the request and restores it on failure.
     */
    private void fetchGalleryLibraryPhotos(final int actionType) {
        if (swipeToLoadLayout.isRefreshing()) {
            return;
        }

        pagingPhotoList = null;
        // Saved before any change so that a failed load-more can put it back.
        final String previousPage = params.get("page");
        // With an empty or "-1" photo id no request is sent; only the spinners are cleared.
        if (!TextUtils.isEmpty(photoData.getPhoto_id()) && !photoData
                .getPhoto_id().equals("-1")) {
            if (actionType == PULL_DOWN_REFRESH) {
                params.put("page", "1");
            } else {
                int currentPage;
                try {
                    // "2" becomes 3; a page that will not parse restarts at 1.
                    currentPage = 1 + Integer.parseInt(params.get("page"));
                } catch (Exception e) {
                    currentPage = 1;
                }
                // The page number moves forward before the request; a failed load-more puts it
                // back.
                params.put("page", Integer.toString(currentPage));
            }

            new GalleryBiz(mContext.getApplicationContext()).getGalleryLibraryPhotos
                    (params, new Subscriber<BaseResponse<BaseListResponseData<Photo>>>() {

                        @Override
                        public void onCompleted() {
                            // Both spinners are cleared whichever action started the request.
                            swipeToLoadLayout.setRefreshing(false);
                            swipeToLoadLayout.setLoadingMore(false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            swipeToLoadLayout.setRefreshing(false);
                            swipeToLoadLayout.setLoadingMore(false);
                            if (actionType == PULL_UP_LOAD_MORE) {
                                params.put("page", previousPage);
                            }
                            ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
                        }

                        @Override
                        public void onNext(BaseResponse<BaseListResponseData<Photo>> response) {
                            // "1000" marks success; any other code is handled as a failure below.
                            if ("1000".equals(response.getCode())) {
                                loading.setVisibility(View.GONE);
                                pagingPhotoList = response.getData().getList();
                                // Compared before appending: if the server's count already equals
                                // what is shown (for example, 48 and 48), a no-more-data toast
                                // appears.
                                if (actionType == PULL_UP_LOAD_MORE && response.getData().getCount
                                        () == galleryPhotoList.size()) {
                                    ToastView.showAutoDismiss(getContext(), getString(R.string
                                            .no_more_data));
                                }
                                // A null list changes nothing. Refresh replaces the list,
                                // load-more appends, and the list area hides when the result is
                                // empty.
                                if (pagingPhotoList != null) {
                                    if (actionType == PULL_DOWN_REFRESH) {
                                        galleryPhotoList.clear();
                                    }
                                    galleryPhotoList.addAll(pagingPhotoList);
                                    adapter.notifyDataSetChanged();
                                    if (galleryPhotoList.size() == 0) {
                                        layout2.setVisibility(View.GONE);
                                    } else {
                                        layout2.setVisibility(View.VISIBLE);
                                    }
                                    // After a refresh with items, the grid returns to its first
                                    // item.
                                    if (actionType == PULL_DOWN_REFRESH && galleryPhotoList.size()
                                            > 0) {
                                        gridview_library_photo.smoothScrollToPosition(0);
                                    }
                                }
                            } else {
                                if (actionType == PULL_UP_LOAD_MORE) {
                                    params.put("page", previousPage);
                                }
                                // A failure message is shown only when items are already on
                                // screen, so an empty first load stays silent.
                                if (galleryPhotoList.size() != 0) {
                                    ToastView.showAutoDismiss(getContext(), response
                                            .getDescription());
                                }
                            }
                        }

                    });
        } else {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onLoadMore() {
        // Called by the swipe layout to fetch the next page.
        fetchGalleryLibraryPhotos(PULL_UP_LOAD_MORE);
    }

    // Pulling down past the top closes the viewer.
    @Override
    public void onRefresh() {
        // Finishes the host activity, not just this fragment.
        getActivity().finish();
    }

    public void backTop() {
        nestedScrollView.smoothScrollTo(0, 0);
    }

    /**
     * Every entry with the event's photo id is updated: status 1 adds one, -1 subtracts one but
     * never goes below 0, and any other status leaves the count unchanged. photo_fav_nums must
     * parse as an int. The grid is refreshed even when nothing matched.
     */
    @Subscribe
    public void onAddFavEvent(AddFavNumGalleryEvent addFavNumGalleryEvent) {
        for (int i = 0; i < galleryPhotoList.size(); i++) {
            if (addFavNumGalleryEvent.photoId.equals(galleryPhotoList.get(i).getPhoto_id())) {
                int num = Integer.parseInt(galleryPhotoList.get(i).getPhoto_fav_nums());
                if (addFavNumGalleryEvent.status == 1) {
                    num++;
                } else if (addFavNumGalleryEvent.status == -1) {
                    num--;
                    num = Math.max(0, num);
                }
                galleryPhotoList.get(i).setPhoto_fav_nums(String.valueOf(num));
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onOrientationEvent(OrientationEvent orientationEvent) {
        // Only the screen layout is reset; the orientation value is passed on unused.
        changSreen(orientationEvent.orientation);
    }

    /**
     * Display options for the large image; a field initializer, so they exist before initHeader
     * uses them.
     */
    DisplayImageOptions op = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.big_page_default).imageScaleType(ImageScaleType.EXACTLY).showImageOnFail(R.mipmap.big_page_error)
            .cacheInMemory(true).build();
}
