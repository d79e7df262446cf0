/*
 * Case search page hosted by SearchSubAndPhotoActivity: before a search it shows keyword panels
 * (history keywords from local storage, hot keywords from a local cache or the network), and after
 * a search it shows a paged pull-to-refresh list of DecorationCase results. A search can start
 * from the activity's search box, a hot tag or a history tag, and each one goes through
 * searchSubjectsByKeyWord, which updates the shared request params and page number. Its Observer
 * stores the received page in pagingGallerySubjects, and fetchSubjectsFinished then merges that
 * page into searchGallerySubjects, the list the adapter shows. The isRefreshing flag keeps to one
 * request at a time, and globalAction tells the callbacks whether to replace the list or append to
 * it. Favourite counts are kept current through EventBus, and analytics calls record page start
 * and end and each search.
 */
package com.android.lorlaren.commonlib.pages.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.lorlaren.commonlib.BaseFragment;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.BaseListResponseData;
import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.dtos.DecorationCase;
import com.android.lorlaren.commonlib.biz.newBiz.GalleryBiz;
import com.android.lorlaren.commonlib.callbacks.AddFavNumCaseEvent;
import com.android.lorlaren.commonlib.callbacks.OnSearchSubjectByKeyword;
import com.android.lorlaren.commonlib.pages.adapter.CaseStringLabelAdapter;
import com.android.lorlaren.commonlib.pages.adapter.DecorationCaseAdapter;
import com.android.lorlaren.commonlib.pages.decorationsubject.AddOrRemoveCaseFavourite;
import com.android.lorlaren.commonlib.pages.decorationsubject.DecorationDetailActivity;
import com.android.lorlaren.commonlib.pages.views.TagFlow.FlowTagLayout;
import com.android.lorlaren.commonlib.pages.views.TagFlow.OnTagSelectListener;
import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.android.lorlaren.commonlib.pages.views.pull2refresh.PullToRefreshBase;
import com.android.lorlaren.commonlib.pages.views.pull2refresh.PullToRefreshListView;
import com.android.lorlaren.commonlib.util.SubjectKeyWordHistorySPUtil;
import com.android.lorlaren.commonlib.util.SubjectKeyWordSPUtil;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

/**
 * 案例搜索
 */
public class SearchCaseFragment extends BaseFragment
    implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {

    private RelativeLayout rlSearchKey;

    private RelativeLayout rlResult;

    private LinearLayout llSearchHistory;

    private PullToRefreshListView listviewSearchResult;

    private FlowTagLayout tagHistorySearch;

    private FlowTagLayout tagHotSearch;

    private CaseStringLabelAdapter historySearchcaseLabelAdapter;

    private CaseStringLabelAdapter hotSearchcaseLabelAdapter;

    /**
     * Hot keywords; the hot tag adapter is filled from this same list, so a selected tag index is
     * also an index into it.
     */
    private List<String> onlineKeywords = new ArrayList<>();

    /**
     * History keywords, reloaded from local storage by fetchSearchKeywords; tag indexes from the
     * history tag layout index into it.
     */
    private List<String> historyKeyWords = new ArrayList<>();

    /**
     * Results shown in the list; it is passed to the adapter and item clicks index into it, so it
     * is cleared and refilled in place, never reassigned.
     */
    private List<DecorationCase> searchGallerySubjects = new ArrayList<>();

    /**
     * Page from the latest successful response; set to null when a request starts, so a failed
     * request adds nothing.
     */
    private List<DecorationCase> pagingGallerySubjects;

    private DecorationCaseAdapter searchGalleryAdapter;

    /**
     * Request parameters reused across searches; "page" stays in the map between requests so
     * load-more can add one to it.
     */
    private HashMap<String, String> params;

    private ImageView ivDeleteHisSearch;

    private String searchEditText;

    /**
     * Set by the tag listeners so the next search sends searchEditText as the query;
     * searchSubjectsByKeyWord clears it after one use.
     */
    private boolean clickTag;

    /**
     * Analytics data that builds up across calls: keywords, title and page_index stay in it until
     * overwritten.
     */
    private AnalyEventMap eventData;

    public SearchCaseFragment() {
        eventData = new AnalyEventMap();
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean isInit) {
        super.onVisibleToUserChanged(isVisibleToUser, isInit);
        if (isVisibleToUser) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), getEventTitle(), eventData);
        }
    }

    public String getEventTitle() {
        // The title entry is appended to an empty string, so a stored null comes out as "null" and
        // a missing key gives "".
        String title = "";
        if (eventData.getMap().containsKey("title")) {
            title = title + eventData.getMap().get("title");
        }
        return title;
    }

    /**
     * 搜索案例发送自定义事件
     */
    private void sendCustomSearch() {
        // By the time this runs, searchSubjectsByKeyWord has already set page_index, so it is set
        // to null to keep it out of the search event.
        eventData.put("page_index", null);
        AnalyzeAgent.getInstance().onCustomEvent("search_case", getPageId(), eventData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subject_search, container, false);
        // Paired with the unregister in onDestroyView, so each created view registers exactly
        // once.
        EventBus.getDefault().register(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listeners set up below can start a search, which needs params to exist first.
        initParams();
        initViews(view);
        // 设置搜索监听
        ((SearchSubAndPhotoActivity) getActivity())
            .setOnSearchSubjectByKeyword(new OnSearchSubjectByKeyword() {
                @Override
                public void searchSubjectByKeyword(String keyword) {
                    // 保存关键字到本地
                    SubjectKeyWordHistorySPUtil.putOneWordtoHistory(mContext, keyword);
                    // 按照关键字搜索
                    searchSubjectsByKeyWord(PULL_DOWN_REFRESH);
                    sendCustomSearch();
                }
            });
    }

    private void initParams() {
        params = new HashMap<>();
        params.put("action", "search_subject");
        // The page size is fixed; "page" is added only when the first search runs.
        params.put("page_size", "24");
    }

    protected void resetLayout() {
        rlSearchKey.setVisibility(View.VISIBLE);
        rlResult.setVisibility(View.GONE);
    }

    private void initViews(View view) {
        // 无网络异常效果
        initErrorPage(view);

        // 初始搜索
        rlSearchKey = (RelativeLayout) view.findViewById(R.id.rl_searchkey);
        // 搜索结果
        rlResult = (RelativeLayout) view.findViewById(R.id.rl_result);
        // 历史搜索
        llSearchHistory = (LinearLayout) view.findViewById(R.id.ll_history_search);
        // 删除所有历史搜索
        ivDeleteHisSearch = (ImageView) view.findViewById(R.id.iv_delete_history_search_subject);
        ivDeleteHisSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 删除所有的历史搜索
                SubjectKeyWordHistorySPUtil.deleteAll(mContext);
                // 刷新界面
                fetchSearchKeywords();
            }
        });
        // 历史搜索标签
        tagHistorySearch = (FlowTagLayout) view.findViewById(R.id.tag_history_search);
        // 热门搜索标签
        tagHotSearch = (FlowTagLayout) view.findViewById(R.id.tag_hot_search);
        // 搜索结果列表
        listviewSearchResult = (PullToRefreshListView) view.findViewById(R.id.listview_search_result);
        listviewSearchResult.setMode(1);
        listviewSearchResult.setOnRefreshListener(this);
        // The fragment is passed in as the click listener, so onClick below handles the favourite
        // buttons inside the rows.
        searchGalleryAdapter = new DecorationCaseAdapter(mContext, searchGallerySubjects, this);
        ListView lvSubject = listviewSearchResult.getRefreshableView();
        lvSubject.setAdapter(searchGalleryAdapter);
        lvSubject.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DecorationDetailActivity.startActivity(mContext,
                    searchGallerySubjects.get(position).getSubject_id(), "search_case");
            }
        });

        if (rlSearchKey != null) {
            // The first keyword fetch is posted to run after the current layout pass; the views
            // are null-checked again because the view may be gone by then.
            rlSearchKey.post(new Runnable() {
                @Override
                public void run() {
                    if (listviewSearchResult != null && tagHotSearch != null
                        && tagHistorySearch != null) {
                        // 拉取搜索关键字
                        fetchSearchKeywords();
                    }
                }
            });
        }

        hotSearchcaseLabelAdapter = new CaseStringLabelAdapter(mContext);
        tagHotSearch.setTagCheckedMode(3);
        tagHotSearch.setAdapter(hotSearchcaseLabelAdapter);
        tagHotSearch.setOnTagSelectListener(new OnTagSelectListener() {

            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                //是否是TAG
                clickTag = true;
                // A hot tag is saved to history, written into the activity's search box and then
                // searched from page 1; only the first selected index is used.
                SubjectKeyWordHistorySPUtil.putOneWordtoHistory(mContext,
                    onlineKeywords.get(selectedList.get(0)));
                searchEditText = onlineKeywords.get(selectedList.get(0));
                ((SearchSubAndPhotoActivity) getActivity()).setSearchEdit(searchEditText);
                searchSubjectsByKeyWord(PULL_DOWN_REFRESH);
                sendCustomSearch();
            }
        });

        historySearchcaseLabelAdapter = new CaseStringLabelAdapter(mContext);
        tagHistorySearch.setTagCheckedMode(3);
        tagHistorySearch.setAdapter(historySearchcaseLabelAdapter);
        if (historySearchcaseLabelAdapter.getCount() > 0) {
            llSearchHistory.setVisibility(View.VISIBLE);
        }
        tagHistorySearch.setOnTagSelectListener(new OnTagSelectListener() {

            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                //是否是TAG
                clickTag = true;
                // Unlike a hot tag, a history tag is not saved to history again.
                searchEditText = historyKeyWords.get(selectedList.get(0));
                ((SearchSubAndPhotoActivity) getActivity()).setSearchEdit(searchEditText);
                searchSubjectsByKeyWord(PULL_DOWN_REFRESH);
                sendCustomSearch();
            }
        });
    }

    /**
     * Chooses what is shown after the keywords load. With no results it shows the keyword panel,
     * and each tag group only if its list has words; otherwise it shows the result list.
     */
    private void fetchKeywordsFinished() {
        if (searchGallerySubjects.size() <= 0) {
            listviewSearchResult.setVisibility(View.GONE);
            rlSearchKey.setVisibility(View.VISIBLE);
            if (onlineKeywords.size() > 0) {
                tagHotSearch.setVisibility(View.VISIBLE);
            } else {
                tagHotSearch.setVisibility(View.GONE);
            }
            if (historyKeyWords.size() > 0) {
                tagHistorySearch.setVisibility(View.VISIBLE);
                historySearchcaseLabelAdapter.notifyDataSetChanged();
            } else {
                tagHistorySearch.setVisibility(View.GONE);
            }
        } else {
            rlResult.setVisibility(View.GONE);
            listviewSearchResult.setVisibility(View.VISIBLE);
            rlSearchKey.setVisibility(View.GONE);
        }
    }

    /**
     * 获取搜索关键字
     */
    protected void fetchSearchKeywords() {
        // 清空列表
        searchGallerySubjects.clear();
        // Clearing the results first makes fetchKeywordsFinished take the keyword-panel branch.
        searchGalleryAdapter.notifyDataSetChanged();
        // 历史搜索
        historyKeyWords.clear();
        // Reloaded from storage on every call, including right after the delete-all button empties
        // it.
        historyKeyWords.addAll(SubjectKeyWordHistorySPUtil.getAllWords(mContext));
        if (historyKeyWords.size() > 0) {
            llSearchHistory.setVisibility(View.VISIBLE);
        } else {
            llSearchHistory.setVisibility(View.GONE);
        }
        historySearchcaseLabelAdapter.clearAndAddAll(historyKeyWords);
        // 在线关键字
        List<String> localKeywords = SubjectKeyWordSPUtil.getAllWords(mContext);
        // Any cached hot keywords skip the network entirely; the cache is fetched again only while
        // it is empty.
        if (localKeywords.size() > 0) { // 如果本地缓存有，先读缓存
            onlineKeywords.clear();
            onlineKeywords.addAll(localKeywords);
            hotSearchcaseLabelAdapter.clearAndAddAll(onlineKeywords);
            fetchKeywordsFinished();
        } else { // 如果缓存没有，网络获取
            // Whether the call succeeds or fails, onCompleted or onError ends it with
            // fetchKeywordsFinished.
            new GalleryBiz(mContext).getSearchSubjectHotKeyWords(new Observer<BaseResponse<List<String>>>() {
                @Override
                public void onCompleted() {
                    fetchKeywordsFinished();
                }

                @Override
                public void onError(final Throwable e) {
                    fetchKeywordsFinished();
                }

                @Override
                public void onNext(final BaseResponse<List<String>> response) {
                    // Only code "1000" replaces the hot keywords and overwrites the cache; other
                    // codes leave onlineKeywords as it was.
                    if ("1000".equals(response.getCode())) {
                        onlineKeywords.clear();
                        if (response.getData() != null) {
                            onlineKeywords.addAll(response.getData());
                        }
                        hotSearchcaseLabelAdapter.clearAndAddAll(onlineKeywords);
                        //保存到本地
                        SubjectKeyWordSPUtil.saveAllWords(mContext, onlineKeywords);
                    }
                }


            });
        }
    }

    /**
     * 根据关键字搜索
     */
    protected void searchSubjectsByKeyWord(int globalAction) {
        // The panels switch before the busy check, so even a call that is ignored hides the
        // keyword panel.
        rlSearchKey.setVisibility(View.GONE);
        rlResult.setVisibility(View.VISIBLE);
        // While a request is running, a new call is dropped, not queued.
        if (isRefreshing) {
            return;
        }
        isRefreshing = true;
        if (PULL_DOWN_REFRESH == globalAction) {
            listviewSearchResult.setMode(1);
        } else {
            listviewSearchResult.setMode(2);
        }
        listviewSearchResult.setRefreshing(true);
        rlSearchKey.setVisibility(View.GONE);
        listviewSearchResult.setVisibility(View.VISIBLE);
        // Stored for the Observer callbacks and for fetchSubjectsFinished, which run after this
        // method returns.
        this.globalAction = globalAction;
        pagingGallerySubjects = null;
        // 拉取列表
        String editTextStr = ((SearchSubAndPhotoActivity) getActivity()).getSearchEdit();
        // A tag search sends the tag text, and any other search sends the activity's search box
        // text; clickTag is reset so the next typed search uses the box again.
        params.put("q", clickTag ? searchEditText : editTextStr);
        clickTag = false;
        eventData.put("keywords", editTextStr);
        eventData.put("title", editTextStr);
        // Kept so a failed load-more can put the page number back, and the next attempt asks for
        // the same page.
        final String previousPage = params.get("page");
        if (globalAction == PULL_DOWN_REFRESH) {
            params.put("page", "1");
            eventData.put("page_index", params.get("page"));
        } else {
            // For example, page "3" becomes "4"; if "page" is missing or not a number, parseInt
            // throws and the request falls back to page 1.
            int pageNumber = 1;
            try {
                pageNumber = Integer.parseInt(params.get("page")) + 1;
            } catch (Exception e) {

            }
            params.put("page", Integer.toString(pageNumber));
            eventData.put("page_index", params.get("page"));
        }

        // Sends a page-end event with the keyword and page index on every request, not only when
        // the page is left.
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), getEventTitle(), eventData);
        new GalleryBiz(mContext)
            .getSearchSubjectResults(params, new Observer<BaseResponse<BaseListResponseData<DecorationCase>>>() {
                @Override
                public void onCompleted() {
                    fetchSubjectsFinished();
                }

                @Override
                public void onError(Throwable e) {
                    ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
                    // After a failed load-more the page number is rolled back; a refresh keeps
                    // page "1".
                    if (SearchCaseFragment.this.globalAction == PULL_UP_LOAD_MORE) {
                        params.put("page", previousPage);
                    }
                    fetchSubjectsFinished();
                }

                @Override
                public void onNext(
                    final BaseResponse<BaseListResponseData<DecorationCase>> response) {
                    // On code "1000" the page is only stored here; merging it into the list is
                    // left to fetchSubjectsFinished.
                    if ("1000".equals(response.getCode())) {
                        pagingGallerySubjects = response.getData().getList();
                        if (SearchCaseFragment.this.globalAction == PULL_UP_LOAD_MORE) {
                            // The new page has not been added yet, so this compares the rows
                            // already shown with the total. For example, with 48 rows shown and a
                            // total count of 48, the end-of-results toast appears.
                            if (searchGallerySubjects.size() == response.getData().getCount()) {
                                ToastView.showAutoDismiss(mContext, mContext.getString(R.string.search_result_end));
                            }
                        }
                    } else {
                        if (SearchCaseFragment.this.globalAction == PULL_UP_LOAD_MORE) {
                            params.put("page", previousPage);
                        }
                        ToastView.showAutoDismiss(mContext, response.getDescription());
                    }
                }

            });
    }


    /**
     * Runs from onCompleted or onError and applies the stored page. A refresh replaces the list, a
     * load-more appends to it, and an empty result shows the keyword panel along with error page
     * 1.
     */
    private void fetchSubjectsFinished() {
        listviewSearchResult.setVisibility(View.VISIBLE);
        rlSearchKey.setVisibility(View.GONE);
        rlResult.setVisibility(View.GONE);

        if (globalAction == PULL_DOWN_REFRESH) {
            searchGallerySubjects.clear();
        }
        if (pagingGallerySubjects != null && pagingGallerySubjects.size() > 0) {
            searchGallerySubjects.addAll(pagingGallerySubjects);
            searchGalleryAdapter.notifyDataSetChanged();
        }
        if (searchGallerySubjects.size() <= 0) {
            rlResult.setVisibility(View.VISIBLE);
            rlSearchKey.setVisibility(View.VISIBLE);
            listviewSearchResult.setVisibility(View.GONE);
            showErrorPage(1);
        }
        // Ends the pull indicator and releases isRefreshing, so the next search can run.
        listviewSearchResult.onRefreshComplete();
        listviewSearchResult.setMode(3);
        isRefreshing = false;
    }

    @Override
    public void onClick(View v) {
        // The row's favourite button carries the subject id and favourite id as view tags; only
        // clicks on img_love act on them.
        String subId = (String) v.getTag(R.id.tag_first);
        String favId = (String) v.getTag(R.id.tag_second);
        if (v.getId() == R.id.img_love) {
            AddOrRemoveCaseFavourite addSutf =
                new AddOrRemoveCaseFavourite(mContext, getPageId());
            addSutf.likeSubject(subId, favId, v);
        }
    }

    /**
     * 收藏有更新了
     */
    @Subscribe
    public void onAddFavEvent(AddFavNumCaseEvent event) {
        // Updates every row whose subject_id matches the event message. Status 1 adds one, -1
        // subtracts one but not below 0 (for example "0" stays 0), and any other status rewrites
        // the same value. A count that is not numeric makes parseInt throw.
        for (int i = 0; i < searchGallerySubjects.size(); i++) {
            if (event.message.equals(searchGallerySubjects.get(i).getSubject_id())) {
                int count =
                    Integer.parseInt(searchGallerySubjects.get(i).getSubject_fav_nums());
                if (event.status == 1) {
                    count++;
                } else if (event.status == -1) {
                    count--;
                    count = Math.max(0, count);
                }
                searchGallerySubjects.get(i).setSubject_fav_nums(String.valueOf(count));
            }
        }
        // Notifies even when no row matched.
        searchGalleryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPullDownRefresh() {
        searchSubjectsByKeyWord(PULL_DOWN_REFRESH);
    }

    @Override
    public void onPullUpRefresh() {
        searchSubjectsByKeyWord(PULL_UP_LOAD_MORE);
    }

    /**
     * These values only tell the two actions apart when compared against globalAction.
     */
    private static final int PULL_UP_LOAD_MORE = 18;
    protected static final int PULL_DOWN_REFRESH = 19;

    private int globalAction;

    private boolean isRefreshing;

    @Override
    public String getPageId() {
        // Page id used in every analytics call here and passed to the favourite helper.
        return "home_subject_page";
    }

}
