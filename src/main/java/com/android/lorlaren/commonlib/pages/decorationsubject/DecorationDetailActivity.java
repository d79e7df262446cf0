/*
 * Shows one decoration case, chosen by the subject id in the launch extras. onCreate reads the
 * extras into the request maps and the analytics map, then builds the views. It then requests the
 * case detail and the list of users who liked it. Only after the detail succeeds does it load the
 * first page of similar cases into a two-column grid. Favoriting runs likeSubject, then
 * doLikeSubject, then the add or remove request, with SubjectLoveSPUtil as the local record of
 * liked subjects and EventBus carrying count changes. Scrolling flips pageId between the case
 * section and the similar section, and finishPage reports the end of each section's view with the
 * accumulated eventData.
 */
package com.android.lorlaren.commonlib.pages.decorationsubject;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lorlaren.commonlib.BaseActivity;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.BaseListResponseData;
import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.dtos.CaseDetailBean;
import com.android.lorlaren.commonlib.biz.dtos.CaseInfoInPhoto;
import com.android.lorlaren.commonlib.biz.dtos.DecorationCase;
import com.android.lorlaren.commonlib.biz.dtos.LikeUserList;
import com.android.lorlaren.commonlib.biz.dtos.Photo;
import com.android.lorlaren.commonlib.biz.dtos.subjectArrayBean;
import com.android.lorlaren.commonlib.biz.newBiz.DecorationCaseBiz;
import com.android.lorlaren.commonlib.biz.newBiz.MineBiz;
import com.android.lorlaren.commonlib.callbacks.AddFavNumCaseEvent;
import com.android.lorlaren.commonlib.callbacks.AddFavNumGalleryEvent;
import com.android.lorlaren.commonlib.pages.adapter.CaseDetailAdapter;
import com.android.lorlaren.commonlib.pages.adapter.CaseLabelAdapter;
import com.android.lorlaren.commonlib.pages.adapter.CaseLikeUserAdapter;
import com.android.lorlaren.commonlib.pages.adapter.MyRecyclerAdapter;
import com.android.lorlaren.commonlib.pages.adapter.SimilarRecyclerAdapter;
import com.android.lorlaren.commonlib.pages.freeapply.NewFreeDesignApplyActivity;
import com.android.lorlaren.commonlib.pages.loadMore.Callback;
import com.android.lorlaren.commonlib.pages.loadMore.NestedScrollViewUtil;
import com.android.lorlaren.commonlib.pages.mine.login.LoginActivity;
import com.android.lorlaren.commonlib.pages.share.ShareActivity;
import com.android.lorlaren.commonlib.pages.views.HeadView;
import com.android.lorlaren.commonlib.pages.views.NoScrollListView;
import com.android.lorlaren.commonlib.pages.views.TagFlow.FlowTagLayout;
import com.android.lorlaren.commonlib.pages.views.TagFlow.OnTagSelectListener;
import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.android.lorlaren.commonlib.pages.views.swipe.OnLoadMoreListener;
import com.android.lorlaren.commonlib.pages.views.swipe.OnRefreshListener;
import com.android.lorlaren.commonlib.pages.views.swipe.SwipeToLoadLayout;
import com.android.lorlaren.commonlib.util.DensityUtil;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.LoginUtil;
import com.android.lorlaren.commonlib.util.ProgressDialogUtil;
import com.android.lorlaren.commonlib.util.RunTimeConstant;
import com.android.lorlaren.commonlib.util.SubjectLoveSPUtil;
import com.android.lorlaren.commonlib.util.UmengEventUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

/**
 * The activity is itself the click listener for the free-design text and the designer avatar, and
 * the refresh and load-more listener of swipeToLoadLayout.
 */
public class DecorationDetailActivity extends BaseActivity implements View.OnClickListener,
        OnLoadMoreListener, OnRefreshListener {

    /**
     * Extra keys read back in initParams. REF_TYPE and ALGORITHMIC are also reused as keys in
     * eventData and in the share intent.
     */
    private static final String SUBJECT_ID = "SUBJECT_ID";
    private static final String SUBJECT_FROM = "SUBJECT_FROM";
    private final static String ALGORITHMIC = "algorithmic";
    private final static String REF_TYPE = "ref_type";

    private HeadView mHeadView;
    /**
     * Action codes for fetchSimilarlyCases. Only PULL_DOWN_REFRESH resets paging; any other value
     * is handled as loading the next page.
     */
    private static final int PULL_DOWN_REFRESH = 17;
    private static final int PULL_UP_LOAD_MORE = 34;

    private SimpleDraweeView ivDesigner;
    private TextView tvTitle;
    private RelativeLayout rl_designer_info;
    private NoScrollListView listView;
    private TextView tvDesignerName;
    private TextView tvDesignerJobs;
    private TextView tv_design_des;
    private TextView tv_likes_numb;
    private TextView tv_design;
    private CheckBox cbx_like;
    private SimpleDraweeView iv_case_title;
    private GridView gridLikeUsers;
    private FlowTagLayout tagLabels;
    private NestedScrollView scrollView;
    private LinearLayout ll_detail_container;
    private LinearLayout ll_guess_like;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recycler_view;

    private CaseLabelAdapter caseLabelAdapter;
    private CaseDetailAdapter adapter;
    private CaseLikeUserAdapter caseLikeUserAdapter;
    private SimilarRecyclerAdapter recycleAdapter;

    private DecorationCaseBiz decorationCaseBiz;

    /**
     * Null until the first detail response with data arrives. shareImage and the designer click
     * return early while it is null.
     */
    private CaseDetailBean detailBean;
    private Map<String, String> params;
    /**
     * Its "page" entry holds the last requested page as a string. Refresh resets it to "1",
     * load-more increments it, and a failed load-more rolls it back.
     */
    private Map<String, String> similarlyParams;

    private String subjectId;
    private String shareLink;

    /**
     * Flipped by the scroll listener between "details_case" and "details_case_similarly".
     * getPageId returns it, so every analytics call is tagged with the section currently in view.
     */
    private String pageId = "details_case";
    /**
     * The same list object is handed to recycleAdapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<DecorationCase> currentCaseList = new ArrayList<>();
    NestedScrollViewUtil nestedScrollViewUtil;
    private String subjectName = "";

    /**
     * Page-level analytics attributes built in initParams and updated as pages load. They are sent
     * on each page end and once more in onDestroy.
     */
    private AnalyEventMap eventData = new AnalyEventMap();
    private Long pageStartTime = System.currentTimeMillis();

    private String ref_type;
    private String algorithmic;
    private String favLocation;

    /**
     * Starts the page with explicit recommendation data. FLAG_ACTIVITY_NEW_TASK allows the context
     * to be a non-activity context.
     */
    public static void startActivity(Context context, String subjectId, String from,
                                     String ref_type, String algorithmic) {
        context.startActivity(new Intent(context, DecorationDetailActivity.class)
                .putExtra(SUBJECT_ID, subjectId)
                .putExtra(SUBJECT_FROM, from)
                .putExtra(REF_TYPE, ref_type)
                .putExtra(ALGORITHMIC, algorithmic)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }


    /**
     * Same as above, with ref_type "0" and algorithmic "default". fetchDetailFinished stamps these
     * same two values on every photo.
     */
    public static void startActivity(Context context, String subjectId, String from) {
        context.startActivity(new Intent(context, DecorationDetailActivity.class)
                .putExtra(SUBJECT_ID, subjectId)
                .putExtra(SUBJECT_FROM, from)
                .putExtra(REF_TYPE, "0")
                .putExtra(ALGORITHMIC, "default")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initParams must run before initViews. initViews reads subjectId and the heart icon ids
        // and fires fetchDetail, which uses the params map built here.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decoration_detail);
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        EventBus.getDefault().register(this);

        initParams();
        initViews();
    }

    @Override
    public String getPageId() {
        return pageId;
    }

    public HeadView getHeadView() {
        return mHeadView;
    }


    /**
     * When the intent has no extras, subjectId, ref_type and algorithmic stay null, and a null id
     * goes into similarlyParams and eventData.
     */
    private void initParams() {
        // Replaces the heart icon ids set at field declaration. Field initializers run before
        // onCreate, so these values are the ones resetLoveImage and fetchDetailFinished later use.
        if (RunTimeConstant.APP_NAME.equals("zxtk") || RunTimeConstant.APP_NAME.equals("zxsj")) {
            normalId = R.mipmap.heart_normal_for_white_bg;
            clickId = R.mipmap.heart_onclick_for_white_bg;
        }

        decorationCaseBiz = new DecorationCaseBiz(getApplicationContext());

        String moudle = "";

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            subjectId = bundle.getString(SUBJECT_ID);
            moudle = bundle.getString(SUBJECT_FROM);
            ref_type = bundle.getString(REF_TYPE);
            algorithmic = bundle.getString(ALGORITHMIC);
        }

        params = new HashMap<>();
        params.put("action", "get_subject_info");

        similarlyParams = new HashMap<>();
        similarlyParams.put("action", "get_subject_similarly_list");
        similarlyParams.put("page", "1");
        similarlyParams.put("page_size", "24");
        // The similar-case request keys on the subject id fixed here. The detail request gets its
        // subject_id added in fetchDetail instead.
        similarlyParams.put("id", subjectId);

        // moudle carries the SUBJECT_FROM extra and is recorded only as the analytics "type".
        eventData.put("type", moudle);
        eventData.put("id", subjectId);
        eventData.put(REF_TYPE, ref_type);
        eventData.put("origin_item_id", subjectId);
        eventData.put("origin_item_type", "2");
        eventData.put(ALGORITHMIC, algorithmic);
    }

    /**
     * The back, share and favorite icons are chosen per app name. The favorite button's image is
     * swapped later by resetLoveImage to match the liked state.
     */
    private void initHeadView() {
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        mHeadView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);

        int backId = R.drawable.back_white, shareId = R.mipmap.fenxiang, collectId = R.mipmap.heart_normal;
        if (RunTimeConstant.APP_NAME.equals("zxtk") || RunTimeConstant.APP_NAME.equals("zxsj")) {
            backId = R.drawable.back_gray;
            shareId = R.mipmap.fenxiang_gray;
            collectId = R.mipmap.heart_normal_for_white_bg;
        }

        mHeadView.setLeftBtn(backId, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                DecorationDetailActivity.this.finish();
            }
        });
        mHeadView.setTitle("案例详情");
        mHeadView.setRightOneBtn(shareId, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                shareImage();
            }
        });
        mHeadView.setRightTwoBtn(collectId, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                // Records which control started the favorite toggle. The add and remove requests
                // send it as "location" in their analytics events.
                favLocation = "top";
                likeSubject();
            }
        });
    }

    private void initViews() {

        initHeadView();
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        ll_detail_container = (LinearLayout) findViewById(R.id.ll_detail_container);

        ll_guess_like = (LinearLayout) findViewById(R.id.ll_guess_like);
        cbx_like = (CheckBox) findViewById(R.id.cbx_like);
        rl_designer_info = (RelativeLayout) findViewById(R.id.rl_designer_info);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivDesigner = (SimpleDraweeView) findViewById(R.id.iv_designer);
        tvDesignerName = (TextView) findViewById(R.id.tv_designer_name);
        tvDesignerJobs = (TextView) findViewById(R.id.tv_designer_jobs);
        listView = (NoScrollListView) findViewById(R.id.list_view);
        gridLikeUsers = (GridView) findViewById(R.id.grid_like_users);
        tv_design_des = (TextView) findViewById(R.id.tv_design_des);
        tv_likes_numb = (TextView) findViewById(R.id.tv_likes_numb);
        tv_design = (TextView) findViewById(R.id.tv_design);
        iv_case_title = (SimpleDraweeView) findViewById(R.id.iv_case_title);

        tagLabels = (FlowTagLayout) findViewById(R.id.tag_lables);
        caseLabelAdapter = new CaseLabelAdapter(getApplicationContext());
        tagLabels.setTagCheckedMode(3);
        tagLabels.setAdapter(caseLabelAdapter);
        tagLabels.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                // The selected index points into getSubject_param_array(), the same list given to
                // caseLabelAdapter in fetchDetailFinished, so positions line up. A tag missing its
                // condition key or id does nothing. The "building_id" key opens the building page,
                // and any other key opens the label case list with that key and id.
                subjectArrayBean tag = detailBean.getSubject_param_array().get(selectedList.get(0));
                String s = tag.getCondition_key() + "," + tag.getId() + "," + tag.getName();
                Log.e(TAG, s);
                if (TextUtils.isEmpty(tag.getCondition_key()) || TextUtils.isEmpty(tag.getId())) {
                    return;
                }
                if ("building_id".equals(tag.getCondition_key())) {
                    BuildingCaseDetailActivity.startActivity(DecorationDetailActivity.this, tag.getId());
                } else {
                    LabelCaseListPageActivity.startActivity(DecorationDetailActivity.this,
                            tag.getCondition_key(), tag.getId());
                }
            }
        });

        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        // Two-column grid. Nested scrolling is disabled so the outer NestedScrollView does all the
        // scrolling and can detect reaching the bottom for load-more.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        gridLayoutManager.setAutoMeasureEnabled(true);
        recycler_view.setLayoutManager(gridLayoutManager);
        recycler_view.setHasFixedSize(true);
        recycler_view.setNestedScrollingEnabled(false);
        recycleAdapter = new SimilarRecyclerAdapter(DecorationDetailActivity.this, currentCaseList);
        recycler_view.setAdapter(recycleAdapter);

        // Receives the subject id and the pageId value current at this moment, which is
        // "details_case".
        adapter = new CaseDetailAdapter(DecorationDetailActivity.this, subjectId, getPageId());
        listView.setAdapter(adapter);

        gridLikeUsers.setVisibility(View.VISIBLE);
        caseLikeUserAdapter = new CaseLikeUserAdapter(this);
        gridLikeUsers.setAdapter(caseLikeUserAdapter);

        gridLikeUsers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell at position getMaxIamgeCount() - 1 opens the full liker list instead of
                // a user. Every other cell opens that user's collection, using id, name and avatar
                // url stored as tags on the cell view and the large avatar url from the adapter
                // data at the same position.
                if (position == caseLikeUserAdapter.getMaxIamgeCount() - 1) {
                    LikeUserActivity.startActivity(DecorationDetailActivity.this, subjectId);
                    AnalyzeAgent.getInstance().onCustomPageAction(getPageId(), "user_list");
                    return;
                }
                String userId = (String) view.getTag(R.id.tag_first);
                String username = (String) view.getTag(R.id.tag_second);
                String userUrl = (String) view.getTag(R.id.tag_third);
                Intent intent = new Intent(DecorationDetailActivity.this, OtherCollectionActivity.class);
                intent.putExtra("useid", userId);//用户id
                intent.putExtra("username", username);//名称
                intent.putExtra("user_url", userUrl);//url
                intent.putExtra("user_url_L", caseLikeUserAdapter.getDatas().get(position).getUser_imgfile_l());//大图url
                startActivity(intent);
            }
        });

        // 点按喜欢
        cbx_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This checkbox checks login itself before calling likeSubject, which checks login
                // again.
                if (!LoginUtil.isUserLogin(getApplicationContext())) {
                    LoginActivity.startActivity(DecorationDetailActivity.this);
                    return;
                }
                favLocation = "bottom";
                likeSubject();
            }
        });

        //设置喜欢的样式
        if (SubjectLoveSPUtil.isSubjectLoved(this,
                subjectId)) {
            // Sets the checkbox from the local liked-subjects store right away, before any network
            // data arrives.
            cbx_like.setChecked(true);
        } else {
            cbx_like.setChecked(false);
        }

        //点击免费设计按钮
        tv_design.setOnClickListener(this);
        ivDesigner.setOnClickListener(this);

        // The detail and liker requests run in parallel. Similar cases are requested only from the
        // detail observer's success branch.
        fetchDetail();
        fetchFavoriteUserlist();

        // Scroll threshold for swapping the header title. With a threshold of 540 px, scrollY 600
        // shows subjectName and scrollY 500 restores the default title.
        final int height = DensityUtil.dp2px(this, 180);
        final View view_height = findViewById(R.id.view_height);

        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (height < scrollView.getScrollY()) {
                    mHeadView.setTitle(subjectName);
                } else {
                    mHeadView.setTitle("案例详情");
                }
                View view = ll_detail_container;
                // The boundary is the absolute difference between the detail container's height
                // and view_height's height. For example, 3000 and 200 give a boundary of 2800.
                // Scrolling past it counts as entering the similar section. finishPage runs only
                // on the transition, before pageId changes, so the ending section's id is the one
                // reported; repeated scroll events inside one section report nothing.
                if (Math.abs(view.getHeight() - view_height.getHeight()) < scrollView.getScrollY()) {
                    if (pageId.equals("details_case")) {
                        finishPage();
                    }
                    pageId = "details_case_similarly";
                } else {
                    if (pageId.equals("details_case_similarly")) {
                        finishPage();
                    }
                    pageId = "details_case";
                }
            }
        });


        recycleAdapter.setOnItemClickListener(new MyRecyclerAdapter.OnItemClickListener() {

            @Override
            public void onClick(int position, View view) {
                // A tap on the heart icon toggles that similar case's favorite through
                // AddOrRemoveCaseFavourite, using the case id and love state stored as tags on the
                // icon. Any other tap opens a new detail page for that case, passing its
                // recommended flag and algorithm as ref_type and algorithmic.
                if (view.getId() == R.id.img_love) {
                    String caseId = (String) view.getTag(R.id.tag_first);
                    String loveState = (String) view.getTag(R.id.tag_second);
                    AddOrRemoveCaseFavourite mAddOrRemoveCaseFavourite = new AddOrRemoveCaseFavourite(DecorationDetailActivity.this, getPageId());
                    mAddOrRemoveCaseFavourite.likeSubject(caseId, loveState, view);
                    return;
                }
                DecorationDetailActivity.startActivity(
                        DecorationDetailActivity.this,
                        currentCaseList.get(position).getSubject_id(),
                        "case_list",
                        currentCaseList.get(position).getIs_recommended(),
                        currentCaseList.get(position).getRecommend_algorithm());
            }

            @Override
            public void onLongClick(int position, View view) {

            }
        });

        // When the scroll view hits bottom, the callback switches swipeToLoadLayout into
        // loading-more. The load-over flag set in fetchSimilarlyCases is kept on
        // nestedScrollViewUtil.
        nestedScrollViewUtil = new NestedScrollViewUtil();
        nestedScrollViewUtil.setScrollViewLoadMore(scrollView, new Callback() {
            @Override
            public void handle() {
                swipeToLoadLayout.setLoadingMore(true);
            }
        });
    }

    /**
     * Sends a page-end event for the current pageId, with the case label and the ids collected by
     * recycleAdapter. Any exception is logged and dropped, including the one thrown when
     * detailBean is still null. Callers are onPause, onRefresh, load-more and the section switch
     * in the scroll listener.
     */
    private void finishPage() {
        try {
            eventData.put("title", detailBean.getLabel());
            eventData.put("id", subjectId);
            eventData.put(REF_TYPE, ref_type);
            eventData.put("origin_item_id", subjectId);
            eventData.put("origin_item_type", "2");
            eventData.put(ALGORITHMIC, algorithmic);
            eventData.put("case_ids", recycleAdapter.getIdsMap());
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), detailBean.getLabel(), eventData);
        } catch (Exception e) {
            JLog.e("", e.toString());
        }
    }

    @Override
    public void onClick(View v) {
        // The designer avatar does nothing until the detail has loaded, and it does nothing when
        // APP_NAME is "zxal". Otherwise it opens the designer page for the designer id in the
        // detail.
        int id = v.getId();
        if (id == R.id.tv_design) {
            NewFreeDesignApplyActivity.startActivity(this, "2", subjectId);
        } else if (id == R.id.iv_designer) {
            if (detailBean == null) {
                return;
            }
            if (RunTimeConstant.APP_NAME.equals("zxal")) {
                return;
            }
            DesignerDetailActivity.startActivity(DecorationDetailActivity.this, detailBean.getDesigner_id());
        }
    }

    //分享
    private void shareImage() {
        // Sharing needs the loaded detail. It shares the H5 page url with the large title image,
        // leaves photo_id empty, and marks the share type "h5".
        if (detailBean == null) {
            return;
        }

        UmengEventUtil.onEvent(this, "share");
        UmengEventUtil.onEvent(this, "CASE_DETIAL_SHARE_CLICK");

        String shareUrl = detailBean.getH5_page_url();
        String photo_url = detailBean.getSubject_title_img_l();

        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("photo_id", "");
        intent.putExtra("photo_url", photo_url);

        intent.putExtra("subject_id", subjectId);
        intent.putExtra("subject_url", shareUrl);
        intent.putExtra("subject_title", detailBean.getSubject_name());
        intent.putExtra("subject_description", detailBean.getSubject_description());
        intent.putExtra("share_type", "h5");
        intent.putExtra("share_label", detailBean.getLabel());
        intent.putExtra(REF_TYPE, ref_type);
        intent.putExtra("origin_item_id", subjectId);
        intent.putExtra("origin_item_type", "2");
        intent.putExtra(ALGORITHMIC, algorithmic);

        startActivity(intent);
    }


    //收藏
    private void likeSubject() {
        // Login gate for both favorite controls. A logged-out user is sent to login and nothing is
        // toggled.
        if (LoginUtil.isUserLogin(this)) {
            doLikeSubject();
        } else {
            LoginActivity.startActivity(this);
        }
    }

    private void doLikeSubject() {
        // Both favorite controls are disabled so a second tap cannot start an overlapping request.
        // The observer's onCompleted or onError re-enables them. The direction comes from the
        // local store, not from the checkbox's checked state.
        mHeadView.getRightTwoBtn().setEnabled(false);
        cbx_like.setEnabled(false);
        if (SubjectLoveSPUtil.isSubjectLoved(this, subjectId)) {
            // 取消收藏此案例
            removeFavouriteSubject();
        } else {
            // 收藏此案例
            addFavouriteSubject();
        }
    }

    private void removeFavouriteSubject() {
        // This local eventData shadows the page field. The favorite event is sent separately and
        // does not change the page analytics map.
        final AnalyEventMap eventData = new AnalyEventMap();
        eventData.put("id", subjectId);
        eventData.put("type", "remove");
        eventData.put(REF_TYPE, ref_type);
        eventData.put("origin_item_id", subjectId);
        eventData.put("origin_item_type", "2");
        eventData.put(ALGORITHMIC, algorithmic);
        eventData.put("location", favLocation);
        if (detailBean != null)
            eventData.put("title", detailBean.getLabel());

        Map<String, String> params = new HashMap<>();
        params.put("action", "user_subject_del");
        params.put("subject_id", subjectId);
        params.put("user_base_id", LoginUtil.getUserId(this));
        new MineBiz(getApplicationContext()).removeFavouriteSubject(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                cbx_like.setEnabled(true);
                mHeadView.getRightTwoBtn().setEnabled(true);
            }

            @Override
            public void onError(Throwable e) {
                mHeadView.getRightTwoBtn().setEnabled(true);
                cbx_like.setEnabled(true);
                ToastView.showNetWorkExceptionAutoDissmiss(DecorationDetailActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                // Code "1000" takes the success path and logs the favorite event. Code "1002"
                // forces a re-login and shows the server description without calling
                // processRemoveLoveSubjectResult. Any other code shows the failure toast.
                if ("1000".equals(baseResponse.getCode())) {
                    AnalyzeAgent.getInstance().onCustomEvent("collection_case", getPageId(), eventData);
                    //取消收藏成功
                    processRemoveLoveSubjectResult(true);
                } else if (baseResponse.getCode().equals("1002")) {
                    LoginActivity.startActivityWithForceExit(DecorationDetailActivity.this);
                    ToastView.showAutoDismiss(DecorationDetailActivity.this, baseResponse.getDescription());
                } else {
                    processRemoveLoveSubjectResult(false);
                }
            }
        });
    }

    /**
     * Mirrors removeFavouriteSubject, with type "add", an extra Umeng click event and the
     * user_subject_add action.
     */
    private void addFavouriteSubject() {
        final AnalyEventMap eventData = new AnalyEventMap();
        eventData.put("id", subjectId);
        eventData.put("type", "add");
        eventData.put(REF_TYPE, ref_type);
        eventData.put("origin_item_id", subjectId);
        eventData.put("origin_item_type", "2");
        eventData.put(ALGORITHMIC, algorithmic);
        eventData.put("location", favLocation);
        if (detailBean != null)
            eventData.put("title", detailBean.getLabel());

        UmengEventUtil.onEvent(this, "CASE_DETIAL_FAV_CLICK");
        Map<String, String> params = new HashMap<>();
        params.put("action", "user_subject_add");
        params.put("subject_id", subjectId);
        params.put("user_base_id", LoginUtil.getUserId(this));
        new MineBiz(getApplicationContext()).addFavouriteSubject(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                cbx_like.setEnabled(true);
                mHeadView.getRightTwoBtn().setEnabled(true);
            }

            @Override
            public void onError(Throwable e) {
                cbx_like.setEnabled(true);
                mHeadView.getRightTwoBtn().setEnabled(true);
                ToastView.showNetWorkExceptionAutoDissmiss(DecorationDetailActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                // Same code handling as the remove request: "1000" succeeds, "1002" forces
                // re-login, and anything else reports failure.
                if ("1000".equals(baseResponse.getCode())) {
                    AnalyzeAgent.getInstance().onCustomEvent("collection_case", getPageId(), eventData);
                    //收藏成功
                    processAddLoveSubjectResult(true);
                } else if (baseResponse.getCode().equals("1002")) {
                    LoginActivity.startActivityWithForceExit(DecorationDetailActivity.this);
                    ToastView.showAutoDismiss(DecorationDetailActivity.this, baseResponse.getDescription());
                } else {
                    processAddLoveSubjectResult(false);
                }
            }
        });
    }

    /**
     * On success, removes the subject from the local store and posts a -1 event, which this
     * activity also receives for matching similar cases. It then lowers the displayed count, for
     * example "12" to "11"; the parse requires that text to be a plain integer. Both branches end
     * in resetLoveImage.
     */
    private void processRemoveLoveSubjectResult(Boolean isSuccess) {
        if (isSuccess) {
            //取消收藏成功
            SubjectLoveSPUtil.removeOneSubject(DecorationDetailActivity.this, subjectId);
            EventBus.getDefault().post(new AddFavNumCaseEvent(subjectId, -1));
            int num = Integer.parseInt(tv_likes_numb.getText().toString()) - 1;
            tv_likes_numb.setText(num + "");
            ToastView.showAutoDismiss(DecorationDetailActivity.this, getResources().getString(R.string.remove_love_photo_success));
        } else {
            ToastView.showAutoDismiss(DecorationDetailActivity.this, getResources().getString(R.string.remove_love_photo_failed));
        }

        resetLoveImage();
    }

    /**
     * Heart icons for the favorite button's two states. initParams may override both for certain
     * app names.
     */
    int normalId = R.mipmap.heart_normal;
    int clickId = R.mipmap.heart_onclick;

    /**
     * Makes the local store the source of truth for both controls. This also undoes the checkbox's
     * own toggle when a request fails.
     */
    private void resetLoveImage() {
        if (SubjectLoveSPUtil.isSubjectLoved(this,
                subjectId)) {
            mHeadView.setRightTwoBtn(clickId);
            cbx_like.setChecked(true);
        } else {
            mHeadView.setRightTwoBtn(normalId);
            cbx_like.setChecked(false);
        }
    }

    /**
     * On success, adds the subject to the local store, posts a +1 event and raises the displayed
     * count, for example "12" to "13". On failure it only shows a toast. Either way resetLoveImage
     * syncs both controls.
     */
    private void processAddLoveSubjectResult(Boolean isSuccess) {
        if (isSuccess) {
            //收藏成功
            SubjectLoveSPUtil.putOneSubject(DecorationDetailActivity.this, subjectId);
            EventBus.getDefault().post(new AddFavNumCaseEvent(subjectId, 1));
            int num = Integer.parseInt(tv_likes_numb.getText().toString()) + 1;
            tv_likes_numb.setText(num + "");
            ToastView.showAutoDismiss(DecorationDetailActivity.this, getResources().getString(R.string.add_love_photo_success));
        } else {
            ToastView.showAutoDismiss(DecorationDetailActivity.this, "收藏失败");
        }

        resetLoveImage();
    }

    private void fetchDetail() {
        // The loading dialog is dismissed by caseDetailObserver's onCompleted or onError.
        // subject_id is written into the shared params map on each call, including refreshes.
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        params.put("subject_id", subjectId);
        new DecorationCaseBiz(this).getDecorationCaseDetail(params, caseDetailObserver);
    }

    private void fetchDetailFinished() {
        // Called only after detailBean was set from a response with data. Labels are replaced only
        // when the response has at least one, so an empty list keeps the tags already shown.
        subjectName = detailBean.getSubject_name();
        tvTitle.setText(subjectName);

        if (TextUtils.isEmpty(detailBean.getDesigner_id())) {
            rl_designer_info.setVisibility(View.GONE);
        } else {
            rl_designer_info.setVisibility(View.VISIBLE);
        }

        List<subjectArrayBean> subject_param_array = detailBean.getSubject_param_array();
        if (subject_param_array != null && subject_param_array.size() > 0) {
            caseLabelAdapter.clearAndAddAll(subject_param_array);
        }

        if (!TextUtils.isEmpty(detailBean.getDesigner_logo())) {
            ivDesigner.setImageURI(Uri.parse(detailBean.getDesigner_logo()));
        } else {
            ivDesigner.setImageURI("");
        }

        tvDesignerName.setText(detailBean.getDesigner_name());
        tvDesignerJobs.setText(detailBean.getDesigner_company_name());
        tv_design_des.setText(detailBean.getSubject_description());
        tv_likes_numb.setText(detailBean.getSubject_fav_nums());
        shareLink = detailBean.getH5_page_url();

        // 户型图排在案例图片之前
        List<Photo> photoList = new ArrayList<>();
        // Housemaps become Photo entries placed ahead of the case photos, marked with photo id
        // "-1". For example, 2 housemaps and 5 photos give 7 items, and setHouseMapSize(2) tells
        // the adapter the first 2 are housemaps. The housemap list may be null, but the photo list
        // is added as returned.
        if (detailBean.getSubject_housemap_list() != null) {
            for (CaseDetailBean.SubjectHousemapListBean subjectHousemapListBean : detailBean.getSubject_housemap_list()) {
                Photo photo = new Photo();
                photo.setPhoto_img_l(subjectHousemapListBean.getHousemap_img_l());
                photo.setPhoto_img_m(subjectHousemapListBean.getHousemap_img_m());
                photo.setLabel("户型图");
                photo.setPhoto_id("-1");
                photo.setWidth(subjectHousemapListBean.getWidth());
                photo.setHeight(subjectHousemapListBean.getHeight());
                photoList.add(photo);
            }
        }
        photoList.addAll(detailBean.getSubject_photo_list());

        // Every entry, housemaps included, gets its own CaseInfoInPhoto summary of the case, plus
        // the subject id and recommendation fields "0" and "default".
        for (int i = 0; i < photoList.size(); i++) {
            CaseInfoInPhoto caseInfoInPhoto = new CaseInfoInPhoto();

            caseInfoInPhoto.setArea(detailBean.getArea());
            caseInfoInPhoto.setHouse_type_name(detailBean.getHouse_type_name());
            caseInfoInPhoto.setStyle_name(detailBean.getStyle_name());
            caseInfoInPhoto.setPrice(detailBean.getPrice());
            caseInfoInPhoto.setSubject_name(detailBean.getSubject_name());
            caseInfoInPhoto.setSubject_title_img_l(detailBean.getSubject_title_img_l());
            caseInfoInPhoto.setSubject_title_img_m(detailBean.getSubject_title_img_m());
            caseInfoInPhoto.setSubject_title_img_s(detailBean.getSubject_title_img_s());
            photoList.get(i).setSubject_id(detailBean.getSubject_id());

            photoList.get(i).setIs_recommended("0");
            photoList.get(i).setRecommend_algorithm("default");
            photoList.get(i).subject_info = caseInfoInPhoto;
        }

        adapter.setHouseMapSize(detailBean.getSubject_housemap_list() != null
                ? detailBean.getSubject_housemap_list().size() : 0);
        adapter.addItem(photoList);

        if (!TextUtils.isEmpty(detailBean.getSubject_title_img_l())) {
            iv_case_title.setImageURI(Uri.parse(detailBean.getSubject_title_img_l()));
        }

        // Syncs the checkbox and the header heart with the local store, the same way
        // resetLoveImage does.
        if (SubjectLoveSPUtil.isSubjectLoved(this,
                subjectId)) {
            cbx_like.setChecked(true);
        } else {
            cbx_like.setChecked(false);
        }
        if (SubjectLoveSPUtil.isSubjectLoved(this,
                subjectId)) {
            mHeadView.setRightTwoBtn(clickId);
        } else {
            mHeadView.setRightTwoBtn(normalId);
        }
    }

    /**
     * One observer shared by every detail request, first load and refresh alike. Success with data
     * fills the page and requests page 1 of similar cases, whose callbacks then stop the refresh
     * spinner. Every other outcome stops the spinner here.
     */
    Observer<BaseResponse<CaseDetailBean>> caseDetailObserver = new Observer<BaseResponse<CaseDetailBean>>() {
        @Override
        public void onCompleted() {
            ProgressDialogUtil.dismissLoadingDialog();
        }

        @Override
        public void onError(Throwable e) {
            ProgressDialogUtil.dismissLoadingDialog();
            swipeToLoadLayout.setRefreshing(false);
            e.printStackTrace();
        }

        @Override
        public void onNext(BaseResponse<CaseDetailBean> baseResponse) {
            if ("1000".equals(baseResponse.getCode())) {
                if (null != baseResponse.getData()) {
                    detailBean = baseResponse.getData();
                    fetchDetailFinished();
                    fetchSimilarlyCases(PULL_DOWN_REFRESH);
                } else {
                    swipeToLoadLayout.setRefreshing(false);
                }
            } else {
                swipeToLoadLayout.setRefreshing(false);
                ToastView.showAutoDismiss(DecorationDetailActivity.this, baseResponse.getDescription());
            }
        }
    };

    /**
     * Requests the first 24 likers and sizes the grid to fit. Height is 60dp per row: 0 users give
     * 0 rows, 1 to 7 give 1 row, 8 or more give 2 rows. For example, 5 users give 60dp and 10
     * users give 120dp. It runs once from initViews and is not repeated on refresh.
     */
    private void fetchFavoriteUserlist() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "get_subject_user_list");
        params.put("page", "1");
        params.put("page_size", "24");
        params.put("subject_id", subjectId);
        new DecorationCaseBiz(getApplicationContext()).getSubjectUserList(params, new Observer<BaseResponse<BaseListResponseData<LikeUserList>>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<LikeUserList>> baseResponse) {
                if ("1000".equals(baseResponse.getCode())) {
                    caseLikeUserAdapter.addItem(baseResponse.getData().getList());
                    int row = 0;
                    int size = baseResponse.getData().getList().size();
                    if (size == 0) {
                        row = 0;
                    } else if (size < 8) {
                        row = 1;
                    } else {
                        row = 2;
                    }
                    int dp60 = DensityUtil.dp2px(DecorationDetailActivity.this, 60);
                    GridView gridView = gridLikeUsers;
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gridView.getLayoutParams();
                    layoutParams.height = dp60 * row;
                    gridView.setLayoutParams(layoutParams);
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }

    private void fetchSimilarlyCases(final int action) {
        // previousPage is kept so a failed load-more can restore it. Refresh sets page "1".
        // Load-more adds one, for example "2" to "3". If the stored page cannot be parsed,
        // load-more asks for page 1.
        final String previousPage = similarlyParams.get("page");
        if (action == PULL_DOWN_REFRESH) {
            similarlyParams.put("page", "1");
            eventData.put("page_index", similarlyParams.get("page"));
        } else {
            int page = 1;
            try {
                page = 1 + Integer.parseInt(similarlyParams.get("page"));
            } catch (Exception e) {
                JLog.e(TAG, e.toString());
            }
            // Reports the end of the current view before the page number moves on.
            finishPage();
            similarlyParams.put("page", Integer.toString(page));
            eventData.put("page_index", similarlyParams.get("page"));
        }
        // Captured so the error handler rolls back only if no later request has changed "page" in
        // the meantime. For example, a failed request for "3" restores "2", but a page reset to
        // "1" by a refresh is left alone.
        final String requestedPage = similarlyParams.get("page");
        decorationCaseBiz.getSimilarlySubjectList(similarlyParams, new Observer<BaseResponse<BaseListResponseData<DecorationCase>>>() {
            @Override
            public void onCompleted() {
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
            }

            @Override
            public void onError(Throwable e) {
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
                if (action == PULL_UP_LOAD_MORE && TextUtils.equals(requestedPage, similarlyParams.get("page"))) {
                    similarlyParams.put("page", previousPage);
                    eventData.put("page_index", previousPage);
                }
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<DecorationCase>> baseResponse) {
                if (!"1000".equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(DecorationDetailActivity.this, baseResponse.getDescription());
                    return;
                }
                List<DecorationCase> newCaseList = baseResponse.getData().getList();
                // An empty first page hides the similar section and turns off load-more.
                if (action == PULL_DOWN_REFRESH && newCaseList.size() == 0) {
                    ll_guess_like.setVisibility(View.GONE);
                    swipeToLoadLayout.setLoadMoreEnabled(false);
                }
                // 没有更多数据
                if (action == PULL_UP_LOAD_MORE && baseResponse.getData().getCount() == currentCaseList.size()) {
                    ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.no_more_data));
                    nestedScrollViewUtil.setLoadOver(true);
                }
                if (newCaseList != null && newCaseList.size() > 0) {
                    if (action == PULL_DOWN_REFRESH) {
                        currentCaseList.clear();
                    }
                    nestedScrollViewUtil.setLoadOver(false);
                    currentCaseList.addAll(newCaseList);
                    recycleAdapter.notifyDataSetChanged();
                    // Overwrites the algorithmic value from the launch intent with the first new
                    // item's algorithm. Later page-end and destroy events carry this value.
                    eventData.put("algorithmic", newCaseList.get(0).getRecommend_algorithm());
                }

            }
        });
    }

    @Subscribe
    public void onAddFavEvent(AddFavNumGalleryEvent event) {
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onAddFavEvent(AddFavNumCaseEvent event) {
        for (int i = 0; i < currentCaseList.size(); i++) {
            if (event.message.equals(currentCaseList.get(i).getSubject_id())) {
                int fav_num = Integer.parseInt(currentCaseList.get(i).getSubject_fav_nums());
                if (event.status == 1) {
                    fav_num++;
                } else if (event.status == -1) {
                    fav_num = Math.max(0, --fav_num);
                }
                currentCaseList.get(i).setSubject_fav_nums(String.valueOf(fav_num));
            }
        }
        recycleAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onPageStart();
        if (mHeadView != null && cbx_like != null)
            resetLoveImage();
        if (tagLabels != null) {
            tagLabels.setCurrentCheck(new ArrayList<Integer>());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        finishPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        AnalyzeAgent.getInstance().onCustomEvent("case_list_item_select", getPageId(), eventData);
    }

    @Override
    public void onLoadMore() {
        fetchSimilarlyCases(PULL_UP_LOAD_MORE);
    }

    @Override
    public void onRefresh() {
        finishPage();
        fetchDetail();
    }

}
