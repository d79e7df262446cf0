/*
 * Shows one designer's profile and case list, loaded by the designer id passed in the launch
 * intent. onCreate subscribes to EventBus, builds the request map from the id, wires up the views
 * and click handlers, then posts the fetch to the main thread. designerInfoObserver keeps the
 * response on success, and both of its terminal callbacks call fetchDetailFinished. That method
 * hides the spinner and either fills the header fields and case list or hides the content area.
 * Like events from EventBus redraw the list.
 */
package com.android.lorlaren.commonlib.pages.decorationsubject;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.lorlaren.commonlib.BaseActivity;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.dtos.DecorationCase;
import com.android.lorlaren.commonlib.biz.dtos.DesignerInfo;
import com.android.lorlaren.commonlib.biz.newBiz.DecorationCaseBiz;
import com.android.lorlaren.commonlib.callbacks.AddFavNumCaseEvent;
import com.android.lorlaren.commonlib.pages.SingleBigImageActivity;
import com.android.lorlaren.commonlib.pages.adapter.MyRecyclerAdapterNew;
import com.android.lorlaren.commonlib.pages.freeapply.NewFreeDesignApplyActivity;
import com.android.lorlaren.commonlib.pages.views.HeadView;
import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.RunTimeConstant;
import com.android.lorlaren.commonlib.util.UmengEventUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

public class DesignerDetailActivity extends BaseActivity {
    /**
     * Intent extra key, written by startActivity and read back in initParams.
     */
    private static final String DESIGNER_ID = "DesignerId";
    private static final int FETCH_DESIGNER_DETAIL = 17;
    private ImageView designer_photo;
    private TextView designer_name;
    private TextView tv_company_name;
    private TextView designer_description;
    private RecyclerView designer_subject_listview;
    private TextView header;
    private ProgressBar loading;
    private NestedScrollView scroll_container;

    private String designerId;
    /**
     * Stays null until onNext receives a success response with data; fetchDetailFinished uses null
     * here to decide whether any content is shown.
     */
    private DesignerInfo designerInfo;
    /**
     * Built once in initParams and reused by every fetchDetail call.
     */
    private Map<String, String> params;
    /**
     * Owned by this activity and refilled from the response on each finished fetch before being
     * handed to the adapter.
     */
    private List<DecorationCase> subjectList = new ArrayList<>();
    private MyRecyclerAdapterNew adapter;
    /**
     * Designer label from the response; sent as the page title in analytics on pause, and still
     * null if no data has loaded.
     */
    private String label;
    private HeadView mHeadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_designer_detail);
        setStatusBar(R.color.color_white);
        // Paired with the unregister in onDestroy, so onAddFavEvent receives like events only
        // while this activity exists.
        EventBus.getDefault().register(this);
        initParams();
        // initViews must run before initData, because the fetch result is written into the views
        // found here.
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        // Posting to header puts the request on the main thread queue, so it starts after onCreate
        // has returned; header must already be bound by initViews.
        header.post(new Runnable() {
            @Override
            public void run() {
                fetchDetail();
            }
        });
    }

    /**
     * Static launcher that passes only the designer id; a null id reaches the request map as a
     * null designer_id.
     */
    public static void startActivity(Context context, String id) {
        Intent intent = new Intent(context, DesignerDetailActivity.class);
        intent.putExtra(DESIGNER_ID, id);
        context.startActivity(intent);
    }

    private void initViews() {
        initHead();
        scroll_container = (NestedScrollView) findViewById(R.id.scroll_container);
        loading = (ProgressBar) findViewById(R.id.loading);
        designer_photo = (ImageView) findViewById(R.id.designer_photo);
        designer_name = (TextView) findViewById(R.id.designer_name);
        tv_company_name = (TextView) findViewById(R.id.tv_company_name);
        designer_description = (TextView) findViewById(R.id.designer_description);
        header = (TextView) findViewById(R.id.header);
        designer_subject_listview = (RecyclerView) findViewById(R.id.designer_subject_listview);
        LinearLayoutManager layout = new LinearLayoutManager(this);
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        designer_subject_listview.setLayoutManager(layout);
        designer_subject_listview.setHasFixedSize(true);
        // The list sits inside the NestedScrollView, so it scrolls together with the profile above
        // it instead of on its own.
        designer_subject_listview.setNestedScrollingEnabled(false);
        adapter = new MyRecyclerAdapterNew();
        adapter.setShowDesiger(false);
        designer_subject_listview.setAdapter(adapter);
        TextView to_design = (TextView) findViewById(R.id.to_design);
        to_design.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengEventUtil.onEvent(DesignerDetailActivity.this, "DESIGNER_FREE_DESIGN");
                // With an empty or missing designer id the tap is logged but no apply screen
                // opens.
                if (!TextUtils.isEmpty(designerId)) {
                    NewFreeDesignApplyActivity.startActivity(DesignerDetailActivity.this,"3",designerId);
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Position indexes the adapter's data, which is subjectList once setNewData has
                // run.
                DecorationCase subject = (DecorationCase) adapter.getData().get(position);
                if (view.getId() == R.id.img_love) {
                    // 点赞
                    AddOrRemoveCaseFavourite task = new AddOrRemoveCaseFavourite(DesignerDetailActivity.this, getPageId());
                    task.likeSubject(subject.getSubject_id(), subject.getLabel(), view);
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                int type = adapter.getItemViewType(position);
                DecorationCase subject = (DecorationCase) adapter.getData().get(position);
                // Only items whose view type is -1 open the case detail; taps on items of other
                // types are ignored.
                if (type == -1) {
                    DecorationDetailActivity.startActivity(DesignerDetailActivity.this, subject.getSubject_id(), "case_list",
                            subject.getIs_recommended(), subject.getRecommend_algorithm());
                }
            }
        });
    }

    private void initParams() {
        designerId = getIntent().getStringExtra(DESIGNER_ID);
        params = new HashMap<>();
        // The request asks for the designer's info by id; the same map is sent on every fetch.
        params.put("action", "get_designer_info");
        params.put("designer_id", designerId);
    }


    private void initHead() {
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        mHeadView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);
        int backwhite = R.drawable.back_white;
        // These two app names get the gray back arrow; every other app uses the white one.
        if(RunTimeConstant.APP_NAME.equals("zxtk") || RunTimeConstant.APP_NAME.equals("zxsj")){
            backwhite = R.drawable.back_gray;
        }

        mHeadView.setLeftBtn(backwhite, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                DesignerDetailActivity.this.finish();
            }
        });
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
    }
    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        designer_photo.setDrawingCacheEnabled(true);
        // Page-end analytics carries the designer id and label, both of which may be null.
        AnalyEventMap map = new AnalyEventMap();
        map.put("id", designerId);
        map.put("title", label);
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), label, map);
    }

    /**
     * Under the RxJava 1 Observer contract a request ends with either onCompleted or onError, so
     * fetchDetailFinished runs once per fetch, after any onNext.
     */
    Observer<BaseResponse<DesignerInfo>> designerInfoObserver = new Observer<BaseResponse<DesignerInfo>>() {
        @Override
        public void onCompleted() {
            fetchDetailFinished();
        }

        @Override
        public void onError(Throwable e) {
            ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            fetchDetailFinished();
        }

        @Override
        public void onNext(BaseResponse<DesignerInfo> baseResponse) {
            // Only code "1000" counts as success. Any other code shows the server's description as
            // a toast and leaves designerInfo unchanged, so a failed first load ends with the
            // content hidden.
            if ("1000".equals(baseResponse.getCode())) {
                // A success response without data leaves any earlier designerInfo in place.
                if (baseResponse.getData() != null) {
                    DesignerDetailActivity.this.designerInfo = baseResponse.getData();
                    label = designerInfo.getLabel();
                }
            } else {
                ToastView.showAutoDismiss(DesignerDetailActivity.this, baseResponse.getDescription());
            }
        }
    };

    /**
     * Runs on completion or error. It always hides the spinner, then shows and fills the content
     * if designerInfo is set, or makes the scroll container invisible.
     */
    private void fetchDetailFinished() {
        loading.setVisibility(View.GONE);
        if (designerInfo != null) {
            scroll_container.setVisibility(View.VISIBLE);
            // The photo is loaded, and made clickable to open the large logo, only when the logo
            // URL is not blank; otherwise the view keeps whatever it showed before.
            if (StringUtils.isNotBlank(designerInfo.getDesigner_logo())) {
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(null)
                        .showImageForEmptyUri(null)
                        .showImageOnFail(null)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .displayer(new RoundedBitmapDisplayer(5000))
                        .build();
                ImageLoader.getInstance().displayImage(designerInfo.getDesigner_logo(),
                        designer_photo, options);
                designer_photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SingleBigImageActivity.startActivity(DesignerDetailActivity.this, designerInfo.getDesigner_logo_l());
                    }
                });
            }

            // A blank name such as "  " hides the view, the same as a null one.
            if (StringUtils.isNotBlank(designerInfo.getDesigner_name())) {
                designer_name.setVisibility(View.VISIBLE);
                designer_name.setText(designerInfo.getDesigner_name());
            } else {
                designer_name.setVisibility(View.GONE);
            }
            if (StringUtils.isNotBlank(designerInfo.getSeller_company_name())) {
                tv_company_name.setVisibility(View.VISIBLE);
                tv_company_name.setText(designerInfo.getSeller_company_name());
            } else {
                tv_company_name.setVisibility(View.GONE);
            }
            // Unlike name and company, only null hides the description, so an empty string still
            // leaves the view visible.
            if (designerInfo.getDesigner_description() != null) {
                designer_description.setVisibility(View.VISIBLE);
                designer_description.setText(designerInfo.getDesigner_description());
            } else {
                designer_description.setVisibility(View.GONE);
            }
            // For example, 3 cases show the list and set the header to the subject_count string
            // formatted with 3; a null or empty list hides both the header and the list.
            if (designerInfo.getSubject_list() != null
                    && designerInfo.getSubject_list().size() > 0) {
                designer_subject_listview.setVisibility(View.VISIBLE);
                // Clearing before addAll keeps a repeated fetch from doubling the list.
                subjectList.clear();
                subjectList.addAll(designerInfo.getSubject_list());
                header.setVisibility(View.VISIBLE);
                header.setText(String.format(getString(R.string.subject_count),
                        subjectList.size()));
                adapter.setNewData(subjectList);
                designer_subject_listview.postInvalidate();
            } else {
                header.setVisibility(View.GONE);
                designer_subject_listview.setVisibility(View.GONE);
            }
        } else {
            // INVISIBLE keeps the container's layout space while hiding it, unlike GONE.
            scroll_container.setVisibility(View.INVISIBLE);
        }
    }

    private void fetchDetail() {
        // A new DecorationCaseBiz is made per call, but the shared params map and observer are
        // reused.
        DecorationCaseBiz biz = new DecorationCaseBiz(this);
        biz.getDesignerInfo(params, designerInfoObserver);
    }

    @Override
    protected String getPageId() {
        return "details_designer";
    }

    @Subscribe
    public void onAddFavEvent(AddFavNumCaseEvent event) {
        adapter.notifyDataSetChanged();
    }
}
