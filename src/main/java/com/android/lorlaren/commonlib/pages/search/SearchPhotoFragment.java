/*
 * Shows a keyword picker (hot and history tags) and a two-column, paged grid of photo search
 * results. A search can start from the host activity's callback, a tapped tag or a pull gesture,
 * and each goes through searchPhotosbyKeyWord. That method fills the shared params map and sends
 * the request. When the request ends, fetchPhotoFinished merges the returned page into
 * searchGalleryPhotos. The isRefreshing flag drops a search that starts while one is in flight.
 * Favourite-count events arrive through EventBus between onCreateView and onDestroyView, and
 * eventData gathers the analytics fields sent on page end and on custom search events.
 */
package com.android.lorlaren.commonlib.pages.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.lorlaren.commonlib.BaseFragment;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.BaseListResponseData;
import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.dtos.Photo;
import com.android.lorlaren.commonlib.biz.newBiz.GalleryBiz;
import com.android.lorlaren.commonlib.callbacks.AddFavNumGalleryEvent;
import com.android.lorlaren.commonlib.callbacks.OnSearchPhotoByKeyword;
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
import com.android.lorlaren.commonlib.util.PhotoKeyWordHistorySPUtil;
import com.android.lorlaren.commonlib.util.PhotoKeyWordSPUtil;
import com.android.lorlaren.commonlib.util.UmengEventUtil;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

public class SearchPhotoFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener {
    /**
     * 下拉刷新
     */
    protected static final int PULL_DOWN_REFRESH = 19;
    /**
     * 上拉加载更多
     */
    private static final int PULL_UP_LOAD_MORE = 18;

    /**
     * Hot keywords shown as tags, taken from the local cache or fetched from the server; tag
     * positions index into this list.
     */
    private List<String> onlineKeywords = new ArrayList<String>();
    /**
     * History keywords read back from preferences; history tag positions index into this list.
     */
    private List<String> historyKeyWords = new ArrayList<String>();
    /**
     * Backing list of the result grid, shared with the adapter and passed whole to the detail
     * viewer; a refresh clears it and a load-more appends to it.
     */
    private List<Photo> searchGalleryPhotos = new ArrayList<Photo>();
    private PullToRefreshGridView refreshGvSearchResult;
    private RelativeLayout rlSearchKey;
    private RelativeLayout rlPhotoResult;
    private ImageView ivDeleteHisSearch;
    private CaseStringLabelAdapter hotSearchcaseLabelAdapter;
    private CaseStringLabelAdapter historySearchcaseLabelAdapter;
    private FlowTagLayout tagHotSearch;
    private FlowTagLayout tagHistorySearch;
    private GalleryLibraryPhotoBaseAdapter searchGalleryAdapter;

    private String searchEditText;
    /**
     * The page returned by the current request, set in onNext and consumed by fetchPhotoFinished;
     * it is reset to null before each request, so a failed request adds nothing.
     */
    private List<Photo> pagingGalleryPhotos;
    /**
     * Action of the in-flight request, either PULL_DOWN_REFRESH or PULL_UP_LOAD_MORE; the request
     * callbacks read this field, not the method argument.
     */
    private int globalAction;

    /**
     * Set by a tag tap so that the next search uses searchEditText for the query instead of the
     * activity's edit text; it is cleared once the query is built.
     */
    private boolean clickTag;

    private LinearLayout llSearchHistory;
    /**
     * Request parameters kept across requests, so the "page" value persists and load-more can add
     * one to it.
     */
    private HashMap<String, String> params;
    /**
     * True from the start of a search until fetchPhotoFinished, so a second search started
     * meanwhile is ignored.
     */
    private boolean isRefreshing;

    private AnalyEventMap eventData = new AnalyEventMap();

    /**
     * Starts page analytics when the fragment becomes visible; when it is hidden, ends them using
     * the title stored in eventData.
     */
    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        if (isVisibleToUser) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            String title = getEventTitle();
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), title, eventData);
        }
    }

    /**
     * Returns the stored "title" entry appended to an empty string, so the result is "" when the
     * key is absent.
     */
    public String getEventTitle() {
        String title = "";
        if (eventData.getMap().containsKey("title")) {
            title += eventData.getMap().get("title");
        }
        return title;
    }

    /**
     * Clears page_index before sending the custom search event, so the event is not tied to a
     * result page.
     */
    private void sendCustomSearch() {
        eventData.put("page_index", null);
        AnalyzeAgent.getInstance().onCustomEvent("search_photo", getPageId(), eventData);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_photo_search, container, false);
        //注册EventBus
        EventBus.getDefault().register(this);

        return rootView;
    }

    /**
     * Params must exist before initViews, because the grid click handler captures the params
     * field. The host must be a SearchSubAndPhotoActivity, or the cast fails.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initParams();
        initViews(view);

        ((SearchSubAndPhotoActivity) getActivity()).setOnSearchPhotoByKeyword(new OnSearchPhotoByKeyword() {

            @Override
            public void searchPhotoByKeyword(String SearchKeyWord) {
                // A keyword submitted from the activity is saved to history first; the search then
                // reads the keyword back from the activity's edit text.
                PhotoKeyWordHistorySPUtil.putOneWordtoHistory(mContext, SearchKeyWord);
                searchPhotosbyKeyWord(PULL_DOWN_REFRESH);
                sendCustomSearch();
            }

        });

    }

    /**
     * Fixed request fields; "q" and "page" are added on each search.
     */
    private void initParams() {
        params = new HashMap<>();
        params.put("action", "search_photo");
        params.put("page_size", "24");
    }

    /**
     * Finds the views and wires the grid, the delete-history button and both tag layouts; the
     * keyword load is posted so it runs after layout.
     */
    private void initViews(View rootView) {
        initErrorPage(rootView);

        //历史搜索的容器
        llSearchHistory = (LinearLayout) rootView.findViewById(R.id.ll_history_search);
        rlPhotoResult = (RelativeLayout) rootView.findViewById(R.id.rl_photo_result);
        rlSearchKey = (RelativeLayout) rootView.findViewById(R.id.rl_searchkey);
        ivDeleteHisSearch = (ImageView) rootView.findViewById(R.id.iv_delect_history_search_photo);
        tagHistorySearch = (FlowTagLayout) rootView.findViewById(R.id.tag_history_search);
        tagHotSearch = (FlowTagLayout) rootView.findViewById(R.id.tag_hot_search);
        refreshGvSearchResult = (PullToRefreshGridView) rootView.findViewById(R.id.gridview_search_result);
        refreshGvSearchResult.setMode(1);
        refreshGvSearchResult.setOnRefreshListener(this);
        // Clearing history also reloads keywords, which empties the result grid and shows the
        // keyword panel again.
        ivDeleteHisSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PhotoKeyWordHistorySPUtil.deleteAll(mContext);
                fetchSearchKeywords();
            }
        });

        GridView gridView = refreshGvSearchResult.getRefreshableView();
        gridView.setNumColumns(2);
        // Each of the two columns takes half the screen width, for example 540 px on a screen 1080
        // px wide.
        gridView.setColumnWidth(ActivityUtil.getScreenWidth(mContext) / 2);
        gridView.setVerticalSpacing(this.getResources().getDimensionPixelSize(R.dimen.dimen_3));
        gridView.setHorizontalSpacing(this.getResources().getDimensionPixelSize(R.dimen.dimen_3));

        searchGalleryAdapter = new GalleryLibraryPhotoBaseAdapter(getActivity(), searchGalleryPhotos);

        gridView.setAdapter(searchGalleryAdapter);
        searchGalleryAdapter.setOnItemClickListener(new GalleryLibraryPhotoBaseAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, View view) {
                // A tap on the ll_container view likes the photo, and a tap anywhere else opens
                // the viewer at that position; position indexes searchGalleryPhotos.
                if (view.getId() == R.id.ll_container) {
                    new ImageLikeHelp(mContext, view, getPageId())
                            .likePhoto(searchGalleryPhotos.get(position).getPhoto_id(), searchGalleryPhotos.get(position).getLabel());
                } else {
                    toImageViewDetail(position, params);
                }
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
                // Sends an analytics event only when the user starts dragging the results, not
                // during fling or idle states.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    UmengEventUtil.onEvent(mContext, "PHOTO_SEARCH_RESULT_DRAGGING");
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });

        // Posting defers the keyword fetch until the views are attached; the null checks guard the
        // run if it happens later.
        if (rlSearchKey != null) {
            rlSearchKey.post(new Runnable() {
                @Override
                public void run() {
                    if (refreshGvSearchResult != null && tagHotSearch != null && tagHistorySearch != null)
                        fetchSearchKeywords();
                }
            });
        }


        //搜索图片热门关键词
        hotSearchcaseLabelAdapter = new CaseStringLabelAdapter(mContext);
        tagHotSearch.setTagCheckedMode(3);
        tagHotSearch.setAdapter(hotSearchcaseLabelAdapter);
        tagHotSearch.setOnTagSelectListener(new OnTagSelectListener() {

            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                // Only the first selected position is used; the tapped hot word is saved to
                // history, shown in the edit box, and used as the query through clickTag.
                clickTag = true;
                PhotoKeyWordHistorySPUtil.putOneWordtoHistory(mContext, onlineKeywords.get(selectedList.get(0)));
                SearchSubAndPhotoActivity activity = ((SearchSubAndPhotoActivity) getActivity());
                searchEditText = onlineKeywords.get(selectedList.get(0));
                activity.setSearchEdit(searchEditText);
                searchPhotosbyKeyWord(PULL_DOWN_REFRESH);
                sendCustomSearch();
            }
        });


        ///历史搜索记录
        historySearchcaseLabelAdapter = new CaseStringLabelAdapter(mContext);
        // The adapter has just been created here, so visibility is set again by
        // fetchSearchKeywords once history is loaded.
        if (historySearchcaseLabelAdapter.getCount() > 0) {
            llSearchHistory.setVisibility(View.VISIBLE);
        }
        tagHistorySearch.setTagCheckedMode(3);
        tagHistorySearch.setAdapter(historySearchcaseLabelAdapter);
        tagHistorySearch.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                // Unlike hot tags, a history tag is not written back to history.
                clickTag = true;
                searchEditText = historyKeyWords.get(selectedList.get(0));
                ((SearchSubAndPhotoActivity) getActivity()).setSearchEdit(searchEditText);
                searchPhotosbyKeyWord(PULL_DOWN_REFRESH);
                sendCustomSearch();
            }

        });


    }

    /**
     * Shows the keyword panel and hides the result container.
     */
    protected void resetLayout() {
        rlSearchKey.setVisibility(View.VISIBLE);
        rlPhotoResult.setVisibility(View.GONE);
    }

    /**
     * Opens the viewer on the whole current result list, starting at the tapped position, with the
     * current request params.
     */
    protected void toImageViewDetail(int position, Map<String, String> params) {
        UmengEventUtil.onEvent(mContext, "PHOTO_SEARCH_RESULT_CLICKED");
        ImageViewActivity.startActivity(mContext, searchGalleryPhotos, position, "picture", params);
    }

    /**
     * Starts a first-page search for PULL_DOWN_REFRESH, or fetches the next page for any other
     * action.
     */
    protected void searchPhotosbyKeyWord(int globalAction) {
        rlSearchKey.setVisibility(View.GONE);
        // The keyword panel is hidden even when a search is already running and this call is
        // dropped.
        if (isRefreshing)
            return;
        this.isRefreshing = true;
        if (PULL_DOWN_REFRESH == globalAction) {
            refreshGvSearchResult.setMode(1);
        } else {
            refreshGvSearchResult.setMode(2);
        }
        this.refreshGvSearchResult.setRefreshing(true);
        rlSearchKey.setVisibility(View.GONE);
        refreshGvSearchResult.setVisibility(View.VISIBLE);
        // Stored in the field because the asynchronous callbacks and fetchPhotoFinished read it
        // after this method returns.
        this.globalAction = globalAction;

        pagingGalleryPhotos = null;

        String photoKeyWord = ((SearchSubAndPhotoActivity) getActivity()).getSearchEdit();
        // A tag tap supplies its keyword directly; otherwise the activity's edit text is used.
        params.put("q", clickTag ? searchEditText : photoKeyWord);
        clickTag = false;

        eventData.put("keywords", photoKeyWord);
        eventData.put("title", photoKeyWord);


        // Saved so a failed load-more can undo the page increment; for example "2" becomes "3" for
        // the request and goes back to "2" on error.
        final String previousPage = params.get("page");
        if (globalAction == PULL_DOWN_REFRESH) {
            params.put("page", "1");
            eventData.put("page_index", params.get("page"));
        } else {
            int page = 1;
            try {
                // If "page" is missing or not a number, parsing throws and the request falls back
                // to page 1.
                page = Integer.parseInt(params.get("page")) + 1;
            } catch (Exception e) {

            }
            params.put("page", Integer.toString(page));
            eventData.put("page_index", params.get("page"));
        }
        // Ends the analytics page with the current keyword and page index before each request.
        String title = getEventTitle();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), title, eventData);

        // The request callbacks run after this method returns and report back to
        // fetchPhotoFinished, which resets isRefreshing.
        new GalleryBiz(mContext).getSearchPhotoResults(params, new Subscriber<BaseResponse<BaseListResponseData<Photo>>>() {

            @Override
            public void onCompleted() {
                fetchPhotoFinished();
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
                // Only load-more restores the previous page; a refresh keeps page 1.
                if (SearchPhotoFragment.this.globalAction == PULL_UP_LOAD_MORE)
                    params.put("page", previousPage);
                fetchPhotoFinished();
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<Photo>> baseResponse) {
                // Only a code equal to "1000" counts as success; any other code shows the server
                // description and stores no page.
                if ("1000".equals(baseResponse.getCode())) {
                    pagingGalleryPhotos = baseResponse.getData().getList();

                    // The list is compared before the new page is appended, so the end toast shows
                    // when the items already shown equal the total count, for example 48 of 48.
                    if (SearchPhotoFragment.this.globalAction == PULL_UP_LOAD_MORE
                            && searchGalleryPhotos.size() == baseResponse.getData().getCount()) {
                        ToastView.showAutoDismiss(mContext, mContext.getString(R.string.search_result_end));
                    }
                } else {
                    ToastView.showAutoDismiss(mContext, baseResponse.getDescription());
                    if (SearchPhotoFragment.this.globalAction == PULL_UP_LOAD_MORE)
                        params.put("page", previousPage);
                }
            }
        });
    }

    /**
     * Clears the list on a refresh, appends the new page, and shows the error page when nothing is
     * left; it then ends the refresh state and clears isRefreshing.
     */
    private void fetchPhotoFinished() {

        refreshGvSearchResult.setVisibility(View.VISIBLE);
        rlPhotoResult.setVisibility(View.GONE);
        rlSearchKey.setVisibility(View.GONE);


        if (globalAction == PULL_DOWN_REFRESH)
            searchGalleryPhotos.clear();
        if (pagingGalleryPhotos != null && pagingGalleryPhotos.size() > 0) {
            searchGalleryPhotos.addAll(pagingGalleryPhotos);
            searchGalleryAdapter.notifyDataSetChanged();
        }
        // An empty result, whether from failure or no matches, hides the grid and shows the result
        // container with the error page.
        if (searchGalleryPhotos.size() <= 0) {
            rlSearchKey.setVisibility(View.GONE);
            refreshGvSearchResult.setVisibility(View.GONE);
            rlPhotoResult.setVisibility(View.VISIBLE);
            showErrorPage(1);
        }

        refreshGvSearchResult.onRefreshComplete();
        refreshGvSearchResult.setMode(3);
        isRefreshing = false;
    }

    /**
     * When there are no results it shows the keyword panel, with each tag layout visible only if
     * its list is non-empty; otherwise it keeps the grid showing.
     */
    private void fetchKeywordsFinished() {
        if (searchGalleryPhotos.size() <= 0) {
            refreshGvSearchResult.setVisibility(View.GONE);
            rlSearchKey.setVisibility(View.VISIBLE);
            if (onlineKeywords.size() > 0)
                tagHotSearch.setVisibility(View.VISIBLE);
            else
                tagHotSearch.setVisibility(View.GONE);
            if (historyKeyWords.size() > 0) {
                tagHistorySearch.setVisibility(View.VISIBLE);
                historySearchcaseLabelAdapter.notifyDataSetChanged();
            } else {
                tagHistorySearch.setVisibility(View.GONE);
            }

        } else {
            refreshGvSearchResult.setVisibility(View.VISIBLE);
            rlSearchKey.setVisibility(View.GONE);
            rlPhotoResult.setVisibility(View.GONE);
        }
    }

    /**
     * Empties the results, reloads history from preferences, and shows cached hot words at once,
     * or fetches them from the server when the cache is empty.
     */
    protected void fetchSearchKeywords() {
        searchGalleryPhotos.clear();
        searchGalleryAdapter.notifyDataSetChanged();
        //取得历史记录
        historyKeyWords.clear();

        historyKeyWords.addAll(PhotoKeyWordHistorySPUtil.getAllWords(mContext));
        if (historyKeyWords.size() > 0) {
            llSearchHistory.setVisibility(View.VISIBLE);
        } else {
            llSearchHistory.setVisibility(View.GONE);
        }
        historySearchcaseLabelAdapter.clearAndAddAll(historyKeyWords);

        // A non-empty cache skips the network, so hot words refresh only after the cache is
        // emptied.
        List<String> localHotSearch = PhotoKeyWordSPUtil.getAllWords(mContext);
        if (localHotSearch.size() > 0) {
            onlineKeywords.clear();
            onlineKeywords.addAll(localHotSearch);
            fetchKeywordsFinished();
            hotSearchcaseLabelAdapter.clearAndAddAll(onlineKeywords);
        } else {
            // Both completion and error end in fetchKeywordsFinished, so the panel is laid out
            // even when the fetch fails.
            new GalleryBiz(mContext).getSearchPhotoHotKeyWords(new Subscriber<BaseResponse<List<String>>>() {
                @Override
                public void onCompleted() {
                    fetchKeywordsFinished();
                }

                @Override
                public void onError(Throwable e) {
                    fetchKeywordsFinished();
                }

                @Override
                public void onNext(BaseResponse<List<String>> baseResponse) {
                    if ("1000".equals(baseResponse.getCode())) {
                        onlineKeywords.clear();
                        if (baseResponse.getData() != null)
                            onlineKeywords.addAll(baseResponse.getData());

                        hotSearchcaseLabelAdapter.clearAndAddAll(onlineKeywords);
                        // Caches the hot words, so the next keyword load uses the local copy.
                        PhotoKeyWordSPUtil.putAllHotWord(mContext, onlineKeywords);
                    }
                }
            });
        }
    }

    /**
     * Updates the favourite count of each result whose id matches the event, then redraws the
     * grid.
     */
    @Subscribe
    public void onAddFavEvent(AddFavNumGalleryEvent event) {
        for (int i = 0; i < searchGalleryPhotos.size(); i++) {
            if (event.photoId.equals(searchGalleryPhotos.get(i).getPhoto_id())) {
                // A status of 1 adds one and a status of -1 subtracts one but never goes below
                // zero, so "0" stays "0"; any other status leaves the count unchanged.
                int fav_num = Integer.parseInt(searchGalleryPhotos.get(i).getPhoto_fav_nums());
                if (event.status == 1)
                    fav_num++;
                else if (event.status == -1) {
                    fav_num--;
                    fav_num = Math.max(0, fav_num);
                }
                searchGalleryPhotos.get(i).setPhoto_fav_nums(String.valueOf(fav_num));
            }
        }
        searchGalleryAdapter.notifyDataSetChanged();
    }


    /**
     * Unregisters from EventBus, matching the registration in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        //注销EventBus
        EventBus.getDefault().unregister(this);
    }

    /**
     * Pull-down reloads page 1 of the current keyword.
     */
    @Override
    public void onPullDownRefresh() {
        searchPhotosbyKeyWord(PULL_DOWN_REFRESH);
    }

    /**
     * Pull-up requests the page after the one stored in params.
     */
    @Override
    public void onPullUpRefresh() {
        searchPhotosbyKeyWord(PULL_UP_LOAD_MORE);
    }

    /**
     * Fixed page id used by every analytics call and by the like helper.
     */
    @Override
    public String getPageId() {
        return "gallery_library_page";
    }
}
