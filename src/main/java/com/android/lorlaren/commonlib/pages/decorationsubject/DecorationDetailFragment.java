/*
 * Shows the detail page for one decoration case inside a pager hosted by DecorationDetailActivity,
 * and handles favouriting, sharing, photo viewing and a fading free-design button. The subject id
 * comes from the fragment arguments, is built into the request params, and DecorationCaseBiz
 * fetches the case; caseDetailObserver stores the result in decorationCase and calls
 * fetchDetailFinished, which fills the list header, the photo list and the title-bar buttons. The
 * title bar belongs to the activity and is shared by all pages, so initHeadView only sets its
 * buttons when the fragmentAdapter reports this fragment's subject as the current one. Favourite
 * state is read from and written to SubjectLoveSPUtil. Changes to it go through MineBiz, and each
 * change is posted as an AddFavNumCaseEvent.
 */
package com.android.lorlaren.commonlib.pages.decorationsubject;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;
import com.android.lorlaren.commonlib.BaseFragment;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.dtos.CaseDetailBean;
import com.android.lorlaren.commonlib.biz.dtos.Photo;
import com.android.lorlaren.commonlib.biz.newBiz.DecorationCaseBiz;
import com.android.lorlaren.commonlib.biz.newBiz.MineBiz;
import com.android.lorlaren.commonlib.callbacks.AddFavNumCaseEvent;
import com.android.lorlaren.commonlib.pages.ImageViewActivity;
import com.android.lorlaren.commonlib.pages.adapter.DecorationCasePhotoListAdapter;
import com.android.lorlaren.commonlib.pages.freeapply.FreeDesignApplyActivity;
import com.android.lorlaren.commonlib.pages.mine.login.LoginActivity;
import com.android.lorlaren.commonlib.pages.share.ShareActivity;
import com.android.lorlaren.commonlib.pages.views.HeadView;
import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.android.lorlaren.commonlib.util.ActivityUtil;
import com.android.lorlaren.commonlib.util.LoginUtil;
import com.android.lorlaren.commonlib.util.SubjectLoveSPUtil;
import com.android.lorlaren.commonlib.util.UmengEventUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

import rx.Observer;

public class DecorationDetailFragment extends BaseFragment {

    /**
     * Argument key under which the caller passes the subject id; initParams reads it back.
     */
    public static final String SUBJECT_ID = "subjectId";
    private HeadView mHeadView;
    private ListView subject_photo_list;
    private ProgressBar loading;
    private DecorationCasePhotoListAdapter adapter;
    private TextView case_description;
    private View freeDesignApply;
    /**
     * Request parameters for the detail call, built once in initParams; they stay null when the
     * fragment has no arguments.
     */
    private Map<String, String> params;
    private String subjectId;
    private CaseDetailBean decorationCase;
    /**
     * Pager adapter set from outside through setAdapter, used only to ask which subject is
     * currently shown, so this page does not take over the shared title bar while it is off
     * screen.
     */
    private DecorationFragmentAdapter fragmentAdapter;
    private View listview_header;
    private TextView caseTitle;
    private LinearLayout ll_dedsigner_info;
    private SimpleDraweeView case_designer_photo;
    private TextView case_designer_name;
    private LinearLayout ll_house_map;
    /**
     * One list that backs both the photo adapter and the lists passed to ImageViewActivity;
     * fetchDetailFinished refills it in place with clear and addAll instead of assigning a new
     * list.
     */
    private List<Photo> subjectPhotos =new ArrayList<>();
    /**
     * Set in onCreate so that setUserVisibleHint, which may be called before the fragment is
     * created, does not reach into the host activity too early.
     */
    private boolean isCreated;
    private ImageView house_map;
    private View empty_view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A page that becomes visible re-applies its own favourite and share buttons, since the
        // neighbouring page may have set them last.
        if (isCreated && isVisibleToUser) {
            initHeadView();
        }
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean isHappenInResume) {
        super.onVisibleToUserChanged(isVisibleToUser, isHappenInResume);
        // Page-time analytics: the start is recorded on show and the end on hide, and only the end
        // carries the subject id.
        if (isVisibleToUser) {
            AnalyzeAgent.getInstance().onTurnPageStart("details_case");
        } else {
            AnalyEventMap eventData = new AnalyEventMap();
            eventData.put("id", subjectId);
            AnalyzeAgent.getInstance().onTurnPageEnd("details_case", eventData);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_decoration_detail, container, false);

        // Without arguments neither subjectId nor params is set, so the fetch in initData runs
        // with null params.
        if (getArguments() != null) {
            initParams();
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must exist before initData starts the request, because the observer callbacks
        // write straight into them.
        initViews(view);
        initData();
    }

    private void initHeadView() {
        // The activity is cast to DecorationDetailActivity, so this fragment can only be hosted
        // there. The title bar is taken from it on every call.
        mHeadView = ((DecorationDetailActivity) getActivity()).getHeadView();
        // 数据已加载且为当前显示的案例时才设置标题栏按钮
        if (decorationCase==null) return;
        if (fragmentAdapter==null) return;
        // Three conditions must hold: data has loaded, the adapter is set, and this subject is the
        // page on screen. If any fails, the shared buttons are left untouched.
        if (!fragmentAdapter.getCurrentSubjectID().equals(subjectId)) return;

        // 收藏按钮初始化
        mHeadView.setRightOneBtn(R.drawable.unlike_star, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                likeSubject();
            }
        });
        // Replaces the placeholder star just set with the like or unlike icon that matches the
        // stored favourite state.
        resetLoveImage();
        // 分享按钮初始化
        mHeadView.setRightTwoBtn(R.drawable.case_detail_share, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                shareImage();
            }
        });
    }

    private void initData() {
        fetchDetail();
    }

    private void initParams() {
        subjectId = getArguments().getString(SUBJECT_ID);
        // Action and subject_id are the only request fields; the subject id is null if the
        // argument was missing.
        params = new HashMap<String, String>();
        params.put("action", "get_subject_info");
        params.put("subject_id", subjectId);
    }

    private void initViews(View view) {
        initListViewHeander();

        freeDesignApply = view.findViewById(R.id.free_design_apply);
        freeDesignApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengEventUtil.onEvent(getContext(), "CASE_FREEDESIGN_CLICKED");
                //申请免费设计
                if (decorationCase!=null&&decorationCase.getSubject_id()!=null){
                    FreeDesignApplyActivity.startActivity(getActivity(), "2", decorationCase
                            .getSubject_id());
                }
            }
        });
        empty_view = view.findViewById(R.id.empty_view);
        empty_view.setVisibility(View.GONE);
        //list
        subject_photo_list = (ListView) view.findViewById(R.id.subject_photo_list);
        subject_photo_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState){
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        UmengEventUtil.onEvent(getContext(), "CASE_DETIAL_DRAGGING");
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // The touch handler only watches vertical drags to fade the free-design button, and it
        // returns false so the list still scrolls normally.
        subject_photo_list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onMyTouch(event);
            }
        });
        loading = (ProgressBar) view.findViewById(R.id.loading);
        adapter = new DecorationCasePhotoListAdapter(getActivity(), subjectPhotos);
        // The header is added before setAdapter and marked not selectable, so it takes list
        // position 0 and shifts each photo down by one.
        subject_photo_list.addHeaderView(listview_header, null, false);
        subject_photo_list.setAdapter(adapter);
        subject_photo_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            /**
             * 滚动状态改变时调用
             */
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 判断滚动到底部
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            Animation animation = new AlphaAnimation(0, 1);
                            animation.setDuration(500);
                            freeDesignApply.clearAnimation();
                            freeDesignApply.startAnimation(animation);
                            // The listener is attached right after startAnimation. It still
                            // receives the end callback, because the animation only runs on the
                            // next drawn frame.
                            animation.setAnimationListener(animationListener);
                            mIsFreeDesignApplyHide = false;
                            mIsAnim =true;
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        UmengEventUtil.onEvent(getContext(), "CASE_DETIAL_DRAGGING");
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        subject_photo_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UmengEventUtil.onEvent(getContext(), "CASE_DETIAL_CELL_CLICKED");
                // Rows only exist after the case has loaded, so decorationCase is set here. When a
                // house map exists, the first map is wrapped in a Photo with id "-1" and passed
                // together with the raw list position.
                if (decorationCase.getSubject_housemap_list()!=null&&decorationCase.getSubject_housemap_list().size()>0) {
                    Photo housemap = new Photo();
                    housemap.setPhoto_img_l(decorationCase.getSubject_housemap_list().get(0).getHousemap_img_l());
                    housemap.setPhoto_id("-1");
                    ImageViewActivity.startActivityWithHouseMap(getActivity(), subjectPhotos, housemap, position, subjectId);
                }else {
                    // Without a house map the header offset is removed: tapping the first photo
                    // gives position 1, and the viewer opens index 0.
                    ImageViewActivity.startActivity(getActivity(), subjectPhotos, position - 1, "case", subjectId);
                }
            }

        });
    }
    private void initListViewHeander() {

        listview_header = LayoutInflater.from(getContext()).inflate(R.layout.decoration_detail_listview_header, null);
        caseTitle = (TextView) listview_header.findViewById(R.id.case_title);
        //设计师信息
        ll_dedsigner_info = (LinearLayout) listview_header.findViewById(R.id.ll_dedsigner_info);
        ll_dedsigner_info.requestFocus();
        case_designer_photo = (SimpleDraweeView) listview_header.findViewById(R.id.case_designer_photo);
        case_designer_name = (TextView) listview_header.findViewById(R.id.case_designer_name);
        //户型图
        ll_house_map = (LinearLayout) listview_header.findViewById(R.id.ll_house_map);
        house_map = (ImageView) listview_header.findViewById(R.id.house_map);
        house_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visibility check keeps a click on a hidden map from opening the viewer. When
                // it opens, the viewer gets the first house map and the case's own photo list,
                // starting at index 0.
                if (v.getVisibility()==View.VISIBLE&&decorationCase.getSubject_housemap_list()!=null&&decorationCase.getSubject_housemap_list().size()>0) {
                    UmengEventUtil.onEvent(getContext(), "CASE_DETIAL_CELL_CLICKED");
                    Photo housemap = new Photo();
                    housemap.setPhoto_img_l(decorationCase.getSubject_housemap_list().get(0).getHousemap_img_l());

                    ImageViewActivity.startActivityWithHouseMap(getActivity(), decorationCase.getSubject_photo_list(), housemap, 0, subjectId);
                }
            }
        });
        //描述
        case_description = (TextView) listview_header.findViewById(R.id.case_subject);
    }
    private void shareImage() {

        // Before the detail has loaded there is no link or image to share, so the tap does
        // nothing.
        if(decorationCase == null)
            return;

        UmengEventUtil.onEvent(getContext(), "share");
        UmengEventUtil.onEvent(getContext(), "CASE_DETIAL_SHARE_CLICK");
        String shareLink = decorationCase.getH5_page_url();
        String imgLink = decorationCase.getSubject_title_img_l();
        Intent intent = new Intent(getActivity(), ShareActivity.class);
        // Sharing is of type h5: the photo id is empty, and the case page URL, cover image, name
        // and description are passed to ShareActivity.
        intent.putExtra("photo_id", "");
        intent.putExtra("photo_url", imgLink);
        intent.putExtra("subject_id", subjectId);
        intent.putExtra("subject_url", shareLink);
        intent.putExtra("subject_title", decorationCase.getSubject_name());
        intent.putExtra("subject_description", decorationCase.getSubject_description());
        intent.putExtra("share_type", "h5");
        startActivity(intent);
    }

    private void likeSubject() {
        // Guests are sent to login instead. The favourite is not applied after they log in; they
        // must tap again.
        if (LoginUtil.isUserLogin(getContext())) {
            doLikeSubject();
        } else {
            LoginActivity.startActivity(getActivity());
        }
    }

    private void doLikeSubject() {
        // The button stays unclickable until the add or remove observer reaches onCompleted or
        // onError, so quick repeated taps cannot send overlapping requests.
        mHeadView.getRightOneBtn().setClickable(false);
        // Whether to add or remove is decided by the locally stored state, not the server. The
        // collection analytics event is sent only when adding.
        if (SubjectLoveSPUtil.isSubjectLoved(getContext(), subjectId)) {
            removeFavouriteSubject();
        } else {
            AnalyEventMap eventData = new AnalyEventMap();
            eventData.put("id", subjectId);
            AnalyzeAgent.getInstance().onCustomEvent("collection_case", "details_case", eventData);
            addFavouriteSubject();
        }
    }

    Observer<BaseResponse> removeFavouriteSubjectObserver = new Observer<BaseResponse>() {
        @Override
        public void onCompleted() {
            mHeadView.getRightOneBtn().setClickable(true);
        }


        @Override
        public void onError(Throwable e) {
            mHeadView.getRightOneBtn().setClickable(true);
            ToastView.showNetWorkExceptionAutoDissmiss(getContext(), e);
        }

        @Override
        public void onNext(BaseResponse baseResponse) {
            // Code "1000" is success. "1002" forces a fresh login and shows the server's message,
            // without touching the stored state or the icon. Any other code is reported as a
            // failed removal.
            if ("1000".equals(baseResponse.getCode())) {
                processRemoveLoveSubjectResult(true);
            } else if (baseResponse.getCode().equals("1002")) {
                LoginActivity.startActivityWithForceExit(mContext);
                ToastView.showAutoDismiss(mContext, baseResponse.getDescription());
            } else {

                processRemoveLoveSubjectResult(false);
            }
        }
    };

    private void removeFavouriteSubject() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "user_subject_del");
        params.put("subject_id", subjectId);
        params.put("user_base_id", LoginUtil.getUserId(getContext()));
        new MineBiz(getContext()).removeFavouriteSubject(params, removeFavouriteSubjectObserver);
    }


    private void addFavouriteSubject() {
        UmengEventUtil.onEvent(getContext(), "CASE_DETIAL_FAV_CLICK");
        Map<String, String> params = new HashMap<>();
        params.put("action", "user_subject_add");
        params.put("subject_id", subjectId);
        params.put("user_base_id", LoginUtil.getUserId(getContext()));
        new MineBiz(getContext()).addFavouriteSubject(params, addFavouriteSubjectObserver);
    }

    Observer<BaseResponse> addFavouriteSubjectObserver = new Observer<BaseResponse>() {
        @Override
        public void onCompleted() {
            mHeadView.getRightOneBtn().setClickable(true);
        }

        @Override
        public void onError(Throwable e) {
            mHeadView.getRightOneBtn().setClickable(true);
            ToastView.showNetWorkExceptionAutoDissmiss(getContext(), e);
        }

        @Override
        public void onNext(BaseResponse baseResponse) {
            // Same code handling as removal: "1000" stores the favourite, "1002" forces a fresh
            // login, and anything else shows the add-failed toast.
            if ("1000".equals(baseResponse.getCode())) {
                processAddLoveSubjectResult(true);
            } else if (baseResponse.getCode().equals("1002")) {
                LoginActivity.startActivityWithForceExit(mContext);
                ToastView.showAutoDismiss(mContext, baseResponse.getDescription());
            } else {
                processAddLoveSubjectResult(false);
            }
        }
    };

    private void processRemoveLoveSubjectResult(Boolean isSuccess) {
        if (isSuccess) {
            SubjectLoveSPUtil.removeOneSubject(mContext, subjectId);
            // 发通知，收藏数变化
            EventBus.getDefault().post(new AddFavNumCaseEvent(subjectId, -1));
            ToastView.showAutoDismiss(mContext, mContext.getString(R.string.remove_love_photo_success));
        } else {
            ToastView.showAutoDismiss(mContext, mContext.getString(R.string.remove_love_photo_failed));
        }
        // The icon is refreshed on both success and failure, so it always follows the stored state
        // rather than the tap.
        resetLoveImage();
    }

    private void resetLoveImage() {
        // The icon depends only on SubjectLoveSPUtil, which makes the local store the single
        // source of the favourite state on this page.
        if (SubjectLoveSPUtil.isSubjectLoved(mContext, subjectId)) {
            mHeadView.getRightOneBtn().setImageResource(R.drawable.like);
        } else {
            mHeadView.getRightOneBtn().setImageResource(R.drawable.unlike_heart);
        }
    }

    private void processAddLoveSubjectResult(Boolean isSuccess) {
        if (isSuccess) {
            SubjectLoveSPUtil.putOneSubject(mContext, subjectId);
            // 发通知，收藏数变化
            EventBus.getDefault().post(new AddFavNumCaseEvent(subjectId, 1));
            ToastView.showAutoDismiss(mContext, mContext.getString(R.string.add_love_photo_success));
        } else {
            ToastView.showAutoDismiss(mContext, "收藏失败");
        }
        resetLoveImage();
    }

    private void fetchDetailFinished() {
        // The response can arrive after the fragment has left its activity. Returning early avoids
        // starting activities or measuring the screen without one.
        if (getActivity() == null) {
            return;
        }
        if(decorationCase!=null){
            // Title-bar buttons wait for the data, because sharing and favouriting both need
            // decorationCase.
            initHeadView();
            subject_photo_list.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);

            if (StringUtils.isNotBlank(decorationCase.getSubject_name())) {
                caseTitle.setText(decorationCase.getSubject_name());
            }

            // The designer row appears only when a designer id is present. Tapping the avatar
            // opens that designer's detail page.
            if(!TextUtils.isEmpty(decorationCase.getDesigner_id())) {
                ll_dedsigner_info.setVisibility(View.VISIBLE);
                case_designer_photo.setImageURI(Uri.parse(decorationCase.getDesigner_logo()));
                case_designer_photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UmengEventUtil.onEvent(getContext(), "CASE_DETAIL_USER_ICON_CLICK");
                        DesignerDetailActivity.startActivity(getActivity(), decorationCase.getDesigner_id());
                    }
                });
                case_designer_name.setText(decorationCase.getDesigner_name());
            }else {
                ll_dedsigner_info.setVisibility(View.GONE);
            }
            if (decorationCase.getSubject_housemap_list()!=null&&decorationCase.getSubject_housemap_list().size()>0) {
                ll_house_map.setVisibility(View.VISIBLE);
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.photo_rectangle_loading)
                        .showImageOnFail(R.drawable.photo_rectangle_loading_failed)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .cacheInMemory(true)
                        .build();
                ImageLoader.getInstance().displayImage(decorationCase.getSubject_housemap_list()
                        .get(0).getHousemap_img_l(), house_map, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        super.onLoadingComplete(imageUri, view, bitmap);
                        if (bitmap != null) {
                            if (getActivity() == null) {
                                return;
                            }
                            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                            // The map is stretched to screen width and its height keeps the
                            // bitmap's aspect ratio: a 800x600 bitmap on a 1080-pixel-wide screen
                            // gets height 600/800 × 1080 = 810.
                            layoutParams.width = ActivityUtil.getScreenWidth(getActivity());
                            layoutParams.height = (int) ((bitmap.getHeight() * 1.0f / bitmap.getWidth()) *
                                    layoutParams.width);
                            view.setLayoutParams(layoutParams);
                        }

                    }
                });
            }else {
                ll_house_map.setVisibility(View.GONE);
            }
            if (StringUtils.isNotBlank(decorationCase.getSubject_description())) {
                case_description.setVisibility(View.VISIBLE);
                case_description.setText(decorationCase.getSubject_description());
            }else {
                case_description.setVisibility(View.GONE);
            }
            // The photo list is replaced only when the response has photos; an empty or null list
            // keeps whatever was shown before.
            if (decorationCase.getSubject_photo_list()!=null&&decorationCase.getSubject_photo_list().size()>0) {
                subjectPhotos.clear();
                subjectPhotos.addAll(decorationCase.getSubject_photo_list());
                adapter.notifyDataSetChanged();
            }
        }else {
            // The empty view is shown when fetchDetailFinished runs without a loaded case, for
            // example from onCompleted after a non-"1000" code or null data.
            empty_view.setVisibility(View.VISIBLE);
        }
    }

    private void fetchDetail() {
        DecorationCaseBiz decorationCaseBiz = new DecorationCaseBiz(getContext());
        // The call is asynchronous. Results come back through caseDetailObserver, which may run
        // after the view is gone.
        decorationCaseBiz.getDecorationCaseDetail(params, caseDetailObserver);
    }

    Observer<BaseResponse<CaseDetailBean>> caseDetailObserver = new Observer<BaseResponse<CaseDetailBean>>() {
        @Override
        public void onCompleted() {
            // onCompleted calls fetchDetailFinished again after a successful onNext, so the page
            // is rendered twice. It is also the call that shows the empty view when no data was
            // stored.
            fetchDetailFinished();
        }

        @Override
        public void onError(Throwable e) {
            // An error only shows a toast; onCompleted does not follow it, so the loading and
            // empty views keep their current state.
            ToastView.showNetWorkExceptionAutoDissmiss(getContext(), e);
        }

        @Override
        public void onNext(BaseResponse<CaseDetailBean> response) {
            // Only code "1000" with non-null data stores the case. Any other code shows the
            // server's description as a toast.
            if ("1000".equals(response.getCode())) {
                if (response.getData()!=null) {
                    decorationCase = response.getData();
                    fetchDetailFinished();
                }
            } else {
                ToastView.showAutoDismiss(getActivity(), response
                        .getDescription());
            }
        }
    };
    //底部按钮隐藏动画
    private boolean mIsFreeDesignApplyHide;
    /**
     * True from the start of a fade until its onAnimationEnd. While true, onMyTouch ignores
     * touches so two fades cannot overlap. mIsFreeDesignApplyHide holds the state the button is
     * fading towards.
     */
    private boolean mIsAnim = false;
    /**
     * Position of the previous touch event, reset on each DOWN and updated on every MOVE. The
     * 8-pixel check is therefore per event, not the whole drag.
     */
    private float lastX = 0;
    private float lastY = 0;
    //滑过8个像素以上时判断上下滑动方向
    public boolean onMyTouch(MotionEvent event) {
        if (mIsAnim) {
            return false;
        }//如果正在执行动画效果则不对动画效果进行操作
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = event.getX();
                float currentY = event.getY();
                // Screen Y grows downward, so a finger going from y=300 to y=290 gives isTurnDown
                // false and a difference of 10, which is enough to hide the button.
                boolean isTurnDown = currentY > lastY ? true : false;
                float dValueY = Math.abs(currentY-lastY);
                float dValueX = Math.abs(currentX-lastX);
                lastX = currentX;
                lastY = currentY;
                // An upward drag of more than 8 pixels fades the button out, but only if it is
                // currently shown.
                if (dValueY>8 && !mIsFreeDesignApplyHide && !isTurnDown) {//向上移动超过8像素
                    Animation hiddenAction = new AlphaAnimation(1.0f, 0.0f);
                    hiddenAction.setDuration(500);
                    freeDesignApply.clearAnimation();
                    freeDesignApply.startAnimation(hiddenAction);
                    hiddenAction.setAnimationListener(animationListener);
                    mIsFreeDesignApplyHide = true;
                    mIsAnim = true;
                }else if (dValueY>8 && mIsFreeDesignApplyHide && isTurnDown) {//向下移动超过8像素
                    Animation hiddenAction = new AlphaAnimation(0.0f, 1.0f);
                    hiddenAction.setDuration(500);
                    freeDesignApply.clearAnimation();
                    freeDesignApply.startAnimation(hiddenAction);
                    hiddenAction.setAnimationListener(animationListener);
                    mIsFreeDesignApplyHide = false;
                    mIsAnim = true;
                }
                break;
        }
        // The event is never consumed, so the ListView keeps scrolling and click handling.
        return false;
    }
    Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // An AlphaAnimation without fill-after drops its alpha when it ends, so the final
            // hidden or shown state is fixed here through visibility. Clearing mIsAnim then lets
            // the next drag or bottom check start a fade.
            if (mIsFreeDesignApplyHide) {
                freeDesignApply.setVisibility(View.GONE);
            } else {
                freeDesignApply.setVisibility(View.VISIBLE);
            }
            mIsAnim =false;
        }
    };

    /**
     * Must be called by the pager before this page is shown. Until then initHeadView does nothing,
     * so the title-bar buttons never appear.
     */
    public void setAdapter(DecorationFragmentAdapter fragmentAdapter) {
        this.fragmentAdapter = fragmentAdapter;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
