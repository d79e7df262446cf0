/*
 * Abstract base for a photo search screen. The user types a keyword or taps a hot or history tag,
 * and results load a page at a time into a two-column pull-to-refresh grid. When there are no
 * results, a keyword panel shows saved history and hot keywords instead. onCreate sets up the
 * request params and views, fetchSearchKeywords fills the keyword panel, and searchPhotosbyKeyWord
 * sends a GalleryBiz request whose callbacks end in fetchPhotoFinished. These methods share the
 * params map (q, page), globalAction and the isRefreshing guard. Subclasses supply the layout id
 * and must create searchGalleryAdapter.
 */
package com.android.lorlaren.commonlib.pages.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lorlaren.commonlib.BaseActivity;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.BaseListResponseData;
import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.dtos.Photo;
import com.android.lorlaren.commonlib.biz.newBiz.GalleryBiz;
import com.android.lorlaren.commonlib.callbacks.AddFavNumGalleryEvent;
import com.android.lorlaren.commonlib.pages.ImageLikeHelp;
import com.android.lorlaren.commonlib.pages.ImageViewActivity;
import com.android.lorlaren.commonlib.pages.adapter.CaseStringLabelAdapter;
import com.android.lorlaren.commonlib.pages.adapter.GalleryLibraryPhotoBaseAdapter;
import com.android.lorlaren.commonlib.pages.views.TagFlow.FlowTagLayout;
import com.android.lorlaren.commonlib.pages.views.TagFlow.OnTagSelectListener;
import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.android.lorlaren.commonlib.pages.views.pull2refresh.PullToRefreshBase;
import com.android.lorlaren.commonlib.pages.views.pull2refresh.PullToRefreshGridView;
import com.android.lorlaren.commonlib.util.ActivityUtil;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.PhotoKeyWordHistorySPUtil;
import com.android.lorlaren.commonlib.util.PhotoKeyWordSPUtil;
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

public abstract class SearchPhotoBaseActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener {

    private static final int FETCH_KEYWORDS = 0x11;
    /**
     * Passed to searchPhotosbyKeyWord and copied into globalAction, so the shared response
     * callbacks know whether to replace or append results.
     */
    private static final int PULL_UP_LOAD_MORE = 0X12;
    private static final int PULL_DOWN_REFRESH = 0X13;
    /**
     * Results from every page loaded so far. Whether it is empty decides if the grid or the
     * keyword panel is shown.
     */
    protected List<Photo> searchGalleryPhotos = new ArrayList<>();
    protected GalleryLibraryPhotoBaseAdapter searchGalleryAdapter;
    private ImageView search_back;
    private EditText search_edit;
    private ImageButton search_delete;
    private TextView start_search;
    private View search_input_view;
    private RelativeLayout rlSearchKey;
    private FlowTagLayout tagHistorySearch;
    private FlowTagLayout tagHotSearch;
    private PullToRefreshGridView pullToRefreshGridView;
    /**
     * Request parameters kept across searches. "page" holds the last requested page, so the next
     * pull-up increments it, and it is restored when that request fails.
     */
    private Map<String, String> params;
    /*
    * 总的阶段行为 固定值
    * 18 加载下一页
    * 19 第一页
    * */
    private int globalAction;
    /**
     * Set at the start of each search and cleared only in fetchPhotoFinished, so any search
     * started while a request is pending is dropped.
     */
    private boolean isRefreshing;
    private GridView gridView;
    /**
     * Hot keywords, indexed by the position a tag-select callback reports.
     */
    private List<String> onlineKeywords = new ArrayList<>();
    private CaseStringLabelAdapter hotSearchcaseLabelAdapter;
    private LinearLayout llSearchHistory;
    private List<String> historyKeyWords = new ArrayList<>();
    private CaseStringLabelAdapter historySearchcaseLabelAdapter;
    /**
     * Page from the latest response. It is reset to null before each request, so a failed or
     * unsuccessful response adds nothing to searchGalleryPhotos.
     */
    private List<Photo> pagingGalleryPhotos;
    /**
     * One analytics map reused for page-end and custom events. searchPhotosbyKeyWord overwrites
     * its keywords, title and page_index on each search.
     */
    private AnalyEventMap eventData = new AnalyEventMap();
    private ImageView ivDeleteHisSearch;
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Non-empty text shows the clear button. Emptying the field, including the setText("")
            // done by the clear button, reloads the keyword panel.
            if (s.toString().length() != 0) {
                JLog.v(TAG, "onTextChanged, textLength != 0");
                search_delete.setVisibility(View.VISIBLE);
            } else {
                search_delete.setVisibility(View.GONE);
                fetchSearchKeywords();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The layout must be set before initViews, because every view is looked up by id.
        setContentView(getContentViewID());
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        initParams();
        initViews();
        // Subscribes onAddFavEvent. The matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    protected abstract int getContentViewID();

    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume, so each visible period is reported once under
        // "search_photo" with the current eventData.
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        initSearchViews();
        initKeywordViews();
        pullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gridview_search_result);
        // searchPhotosbyKeyWord switches the mode to 1 for a first page or 2 for a next page, and
        // fetchPhotoFinished sets 3 after each load.
        pullToRefreshGridView.setMode(1);
        pullToRefreshGridView.setOnRefreshListener(this);
        gridView = pullToRefreshGridView.getRefreshableView();
        gridView.setNumColumns(2);
        // Two equal columns, for example 1080 px wide gives 540 px each.
        gridView.setColumnWidth(ActivityUtil.getScreenWidth(this) / 2);
        gridView.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.dimen_3));
        gridView.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.dimen_3));
        // The subclass must assign searchGalleryAdapter here. The next lines dereference it.
        initGalleryLibraryAdapter();
        gridView.setAdapter(searchGalleryAdapter);
        searchGalleryAdapter.setOnItemClickListener(new GalleryLibraryPhotoBaseAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos, View view) {
                // A tap inside ll_container likes the photo; any other view opens the viewer at
                // that position with the current search params.
                if (view.getId() == R.id.ll_container) {
                    ImageLikeHelp likeHelp = new ImageLikeHelp(SearchPhotoBaseActivity.this, view, getPageId());
                    likeHelp.likePhoto(searchGalleryPhotos.get(pos).getPhoto_id(), searchGalleryPhotos.get(pos).getLabel());
                } else {
                    toImageViewDetail(pos, params);
                }
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Only the start of a finger drag is logged, not flings or idle states.
                if (i == SCROLL_STATE_TOUCH_SCROLL) {
                    UmengEventUtil.onEvent(getApplicationContext(), "PHOTO_SEARCH_RESULT_DRAGGING");
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }

    protected abstract void initGalleryLibraryAdapter();

    protected void toImageViewDetail(int pos, Map<String, String> params) {
        UmengEventUtil.onEvent(getApplicationContext(), "PHOTO_SEARCH_RESULT_CLICKED");
        ImageViewActivity.startActivity(getApplicationContext(), searchGalleryPhotos, pos, "picture", params);
    }

    /**
     * Launches whichever concrete subclass is passed in.
     */
    public static void startActivity(Context context, Class<?> oClass) {
        Intent intent = new Intent(context, oClass);
        context.startActivity(intent);
    }

    private void initParams() {
        params = new HashMap<>();
        params.put("action", "search_photo");
        // No "page" entry exists yet. A pull-up before any search fails to parse null and falls
        // back to page 1.
        params.put("page_size", "24");
    }

    private void initKeywordViews() {
        llSearchHistory = (LinearLayout) findViewById(R.id.ll_history_search);
        rlSearchKey = (RelativeLayout) findViewById(R.id.rl_searchkey);
        //历史清除按钮
        ivDeleteHisSearch = (ImageView) findViewById(R.id.iv_delect_history_search_photo_zxtk);
        tagHistorySearch = (FlowTagLayout) findViewById(R.id.tag_history_search);
        tagHotSearch = (FlowTagLayout) findViewById(R.id.tag_hot_search);
        ivDeleteHisSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoKeyWordHistorySPUtil.deleteAll(SearchPhotoBaseActivity.this);
                fetchSearchKeywords();
            }
        });
        // The initial keyword load is posted so that it runs after onCreate returns. By then both
        // label adapters below and searchGalleryAdapter exist, and fetchSearchKeywords uses all
        // three.
        if (null != rlSearchKey) {
            rlSearchKey.post(new Runnable() {
                @Override
                public void run() {
                    if (pullToRefreshGridView != null && tagHotSearch != null && tagHistorySearch != null) {
                        fetchSearchKeywords();
                    }
                }
            });
        }

        hotSearchcaseLabelAdapter = new CaseStringLabelAdapter(this);
        tagHotSearch.setTagCheckedMode(3);
        tagHotSearch.setAdapter(hotSearchcaseLabelAdapter);
        tagHotSearch.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                // Only the first selected index is used. A hot keyword is saved to history before
                // the search; history tags below skip this and the custom event.
                PhotoKeyWordHistorySPUtil.putOneWordtoHistory(SearchPhotoBaseActivity.this, onlineKeywords.get(selectedList.get(0)));
                search_edit.setText(onlineKeywords.get(selectedList.get(0)));
                searchPhotosbyKeyWord(PULL_DOWN_REFRESH);
                sendCustomSearch();
            }
        });

        historySearchcaseLabelAdapter = new CaseStringLabelAdapter(this);
        if (historySearchcaseLabelAdapter.getCount() > 0) llSearchHistory.setVisibility(View.VISIBLE);
        tagHistorySearch.setTagCheckedMode(3);
        tagHistorySearch.setAdapter(historySearchcaseLabelAdapter);
        tagHistorySearch.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                search_edit.setText(historyKeyWords.get(selectedList.get(0)));
                searchPhotosbyKeyWord(PULL_DOWN_REFRESH);
            }

        });
    }

    private void sendCustomSearch() {
        // Callers run searchPhotosbyKeyWord first, which sets page_index to "1". This replaces it
        // with null, so the custom event carries no page index.
        eventData.put("page_index", null);
        AnalyzeAgent.getInstance().onCustomEvent("search_photo", getPageId(), eventData);
    }

    private void initSearchViews() {
        search_input_view = findViewById(R.id.search_input_view);
        search_input_view.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        search_back = (ImageView) search_input_view.findViewById(R.id.search_back);
        search_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchPhotoBaseActivity.this.finish();
            }
        });
        search_edit = (EditText) search_input_view.findViewById(R.id.search_edit);
        search_edit.addTextChangedListener(mTextWatcher);
        search_delete = (ImageButton) search_input_view.findViewById(R.id.search_delete);
        search_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search_edit.setText("");
                fetchSearchKeywords();
            }
        });
        start_search = (TextView) findViewById(R.id.start_search);
        start_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty or whitespace-only input does nothing.
                if (StringUtils.isNotBlank(search_edit.getText())) {
                    // Closes the current analytics page record before the new search overwrites
                    // keyword fields in eventData.
                    AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
                    UmengEventUtil.onEvent(getApplicationContext(), "PHOTO_SEARCH");
                    PhotoKeyWordHistorySPUtil.putOneWordtoHistory(getApplicationContext(), search_edit.getText().toString());
                    searchPhotosbyKeyWord(PULL_DOWN_REFRESH);
                    sendCustomSearch();
                }
            }
        });
    }

    /**
     * Shows the keyword panel only when no results are loaded; otherwise it leaves the grid
     * visible.
     */
    private void fetchKeywordsFinished() {

        if (searchGalleryPhotos.size() <= 0) {
            pullToRefreshGridView.setVisibility(View.GONE);
            rlSearchKey.setVisibility(View.VISIBLE);
            if (onlineKeywords.size() > 0) {
                tagHotSearch.setVisibility(View.VISIBLE);
            } else {
                tagHotSearch.setVisibility(View.GONE);
            }

            if (historyKeyWords.size() > 0) {
                tagHistorySearch.setVisibility(View.VISIBLE);
                // The history adapter is refreshed here only when there are history words.
                historySearchcaseLabelAdapter.notifyDataSetChanged();
            } else {
                tagHistorySearch.setVisibility(View.GONE);
            }


        } else {
            pullToRefreshGridView.setVisibility(View.VISIBLE);
            rlSearchKey.setVisibility(View.GONE);
        }
    }

    private void fetchPhotoFinished() {
        pullToRefreshGridView.setVisibility(View.VISIBLE);
        // A first-page load replaces the list while a pull-up appends. With a null or empty page a
        // refresh still leaves the list cleared.
        if (globalAction == PULL_DOWN_REFRESH) searchGalleryPhotos.clear();
        if (null != pagingGalleryPhotos && pagingGalleryPhotos.size() > 0) {
            searchGalleryPhotos.addAll(pagingGalleryPhotos);
            searchGalleryAdapter.notifyDataSetChanged();
        }
        // An empty result after merging falls back to the keyword panel and a toast.
        if (searchGalleryPhotos.size() <= 0) {
            //未搜到图集
            rlSearchKey.setVisibility(View.VISIBLE);
            pullToRefreshGridView.setVisibility(View.GONE);
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.searchNoneResult));
        }
        // This runs from both onCompleted and onError, so the isRefreshing guard is released
        // whether the request succeeds or fails.
        pullToRefreshGridView.onRefreshComplete();
        pullToRefreshGridView.setMode(3);
        isRefreshing = false;
    }


    @Override
    public void onPullDownRefresh() {
        // Records the end of the current page view, then reloads page 1 using whatever text is in
        // the field.
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
        searchPhotosbyKeyWord(PULL_DOWN_REFRESH);
    }

    @Override
    public void onPullUpRefresh() {
        searchPhotosbyKeyWord(PULL_UP_LOAD_MORE);
    }

    private void fetchSearchKeywords() {

        // Emptying the results first makes fetchKeywordsFinished show the keyword panel rather
        // than the grid.
        searchGalleryPhotos.clear();
        searchGalleryAdapter.notifyDataSetChanged();
        historyKeyWords.clear();
        historyKeyWords.addAll(PhotoKeyWordHistorySPUtil.getAllWords(this.getApplicationContext()));
        if (historyKeyWords.size() > 0) llSearchHistory.setVisibility(View.VISIBLE);
        else llSearchHistory.setVisibility(View.GONE);
        historySearchcaseLabelAdapter.clearAndAddAll(historyKeyWords);
        List<String> allWords = PhotoKeyWordSPUtil.getAllWords(this.getApplicationContext());
        // Cached hot words are used when present. Otherwise they come from the network, and a
        // successful fetch is stored with putAllHotWord for later calls.
        if (allWords.size() > 0) {
            onlineKeywords.clear();
            onlineKeywords.addAll(allWords);
            hotSearchcaseLabelAdapter.clearAndAddAll(onlineKeywords);
            fetchKeywordsFinished();
        } else {
            GalleryBiz galleryBiz = new GalleryBiz(getApplicationContext());
            galleryBiz.getSearchPhotoHotKeyWords(new Observer<BaseResponse<List<String>>>() {
                @Override
                public void onCompleted() {
                    fetchKeywordsFinished();
                }

                @Override
                public void onError(Throwable e) {
                    fetchKeywordsFinished();
                }

                @Override
                public void onNext(BaseResponse<List<String>> listBaseResponse) {
                    // "1000" is treated as success. Any other code leaves the previous hot words
                    // unchanged; the panel is still refreshed from onCompleted or onError.
                    if ("1000".equals(listBaseResponse.getCode())) {
                        onlineKeywords.clear();
                        if (null != listBaseResponse.getData()) {
                            onlineKeywords.addAll(listBaseResponse.getData());
                        }
                        hotSearchcaseLabelAdapter.clearAndAddAll(onlineKeywords);
                        PhotoKeyWordSPUtil.putAllHotWord(getApplicationContext(), onlineKeywords);
                    }
                }
            });
        }
    }

    /*
    * 下拉下的第一页
    *
    * 上拉下的翻页
    * */
    private void searchPhotosbyKeyWord(int action) {

        // Drops the call while another search is pending.
        if (isRefreshing) return;
        isRefreshing = true;

        if (PULL_DOWN_REFRESH == action) {
            pullToRefreshGridView.setMode(1);
        } else {
            pullToRefreshGridView.setMode(2);
        }

        pullToRefreshGridView.setRefreshing(true);
        rlSearchKey.setVisibility(View.GONE);
        pullToRefreshGridView.setVisibility(View.VISIBLE);
        globalAction = action;
        // Cleared so that stale data from an earlier page is never appended again.
        pagingGalleryPhotos = null;

        String keyword = search_edit.getText().toString();
        params.put("q", keyword);
        eventData.put("keywords", keyword);
        eventData.put("title", keyword);
        // Saved so that a failed pull-up can restore it. The first search stores null here.
        final String previousPage = params.get("page");
        if (action == PULL_DOWN_REFRESH) {
            params.put("page", "1");
            eventData.put("page_index", params.get("page"));
        } else {
            // For example, page "3" gives 4. A missing or unparsable value leaves curPage at 1.
            int curPage = 1;
            try {
                curPage = Integer.parseInt(params.get("page")) + 1;
            } catch (Exception e) {
                JLog.e(TAG, e.toString());
            }

            // Reports the page view under the old page_index before it is advanced.
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);

            params.put("page", Integer.toString(curPage));
            eventData.put("page_index", params.get("page"));
        }
        GalleryBiz galleryBiz = new GalleryBiz(getApplicationContext());
        galleryBiz.getSearchPhotoResults(params, new Observer<BaseResponse<BaseListResponseData<Photo>>>() {
            @Override
            public void onCompleted() {
                fetchPhotoFinished();
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                if (globalAction == PULL_UP_LOAD_MORE) {
                    // For example, page "3" was current, "4" was requested and failed. Restoring
                    // "3" makes the next pull-up ask for 4 again.
                    params.put("page", previousPage);
                }
                fetchPhotoFinished();
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<Photo>> baseListResponseDataBaseResponse) {
                if ("1000".equals(baseListResponseDataBaseResponse.getCode())) {
                    // On success, getData() is assumed non-null.
                    pagingGalleryPhotos = baseListResponseDataBaseResponse.getData().getList();


                    // This check runs before fetchPhotoFinished appends the new page, so the size
                    // is the count already shown. With a total of 48 and two pages of 24 loaded, a
                    // third pull-up sees 48 == 48 and shows the end toast.
                    if (globalAction == PULL_UP_LOAD_MORE && searchGalleryPhotos.size() == baseListResponseDataBaseResponse.getData().getCount()) {
                        ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.search_result_end));
                    }
                } else {
                    // Failure codes show the server's description. A failed pull-up also rolls the
                    // page back.
                    ToastView.showAutoDismiss(getApplicationContext(), baseListResponseDataBaseResponse.getDescription());
                    if (globalAction == PULL_UP_LOAD_MORE) {
                        params.put("page", previousPage);
                    }
                }
            }
        });
    }

    @Subscribe
    public void onAddFavEvent(AddFavNumGalleryEvent addFavNumGalleryEvent) {

        // Every entry with a matching id is updated, including duplicates across pages.
        for (int i = 0; i < searchGalleryPhotos.size(); i++) {
            if (addFavNumGalleryEvent.photoId.equals(searchGalleryPhotos.get(i).getPhoto_id())) {

                // Favourite counts are stored as strings and parsed here.
                int oriNums = Integer.parseInt(searchGalleryPhotos.get(i).getPhoto_fav_nums());

                if (addFavNumGalleryEvent.status == 1) {
                    oriNums += 1;
                } else if (addFavNumGalleryEvent.status == -1) {
                    // Status -1 decrements but never goes below 0. Any status other than 1 or -1
                    // writes the count back unchanged.
                    oriNums = Math.max(0, oriNums - 1);
                }

                searchGalleryPhotos.get(i).setPhoto_fav_nums(String.valueOf(oriNums));
            }
        }
        // The grid is refreshed even when no photo matched.
        searchGalleryAdapter.notifyDataSetChanged();
    }

    @Override
    protected String getPageId() {
        // Used as the page id for analytics events and for ImageLikeHelp.
        return "search_photo";
    }
}
