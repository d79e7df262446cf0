/*
 * A keyword search screen for decoration cases. With no results on screen it shows hot keywords
 * and saved search history. Once a search runs it shows a paged pull-to-refresh result list.
 * Keyword loading fills onlineKeywords and historyKeyWords from local storage, or from GalleryBiz
 * when nothing is stored, and fetchKeywordsFinished then chooses which panel is visible.
 * searchSubjectsByKeyWord builds the request in the shared params map and lets only one request
 * run at a time through isRefreshing. onNext stores the page in pagingGallerySubjects, and
 * fetchSubjectsFinished merges it on completion or error. Analytics page events are sent around
 * each search, and favourite-count changes arrive through EventBus, which is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.android.lorlaren.commonlib.pages.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.lorlaren.commonlib.BaseActivity;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.BaseListResponseData;
import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.dtos.DecorationCase;
import com.android.lorlaren.commonlib.biz.newBiz.GalleryBiz;
import com.android.lorlaren.commonlib.callbacks.AddFavNumCaseEvent;
import com.android.lorlaren.commonlib.pages.adapter.DecorationCaseAdapter;
import com.android.lorlaren.commonlib.pages.decorationsubject.AddOrRemoveCaseFavourite;
import com.android.lorlaren.commonlib.pages.decorationsubject.DecorationDetailActivity;
import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.android.lorlaren.commonlib.pages.views.pull2refresh.PullToRefreshBase.OnRefreshListener;
import com.android.lorlaren.commonlib.pages.views.pull2refresh.PullToRefreshListView;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.RunTimeConstant;
import com.android.lorlaren.commonlib.util.SubjectKeyWordHistorySPUtil;
import com.android.lorlaren.commonlib.util.SubjectKeyWordSPUtil;
import com.android.lorlaren.commonlib.util.UmengEventUtil;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

public class SearchSubjectBaseActivity extends BaseActivity implements OnClickListener, OnRefreshListener {

    private static final int FETCH_KEYWORDS = 17;
    /**
     * Action codes passed to searchSubjectsByKeyWord and kept in globalAction; they decide whether
     * a page of results replaces the list or is appended to it.
     */
    private static final int PULL_UP_LOAD_MORE = 18;
    private static final int PULL_DOWN_REFRESH = 19;

    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private ImageView search_back;
    private TextView start_search;
    private ImageButton search_delete;
    private EditText search_edit;
    private View search_input_view;

    private View rl_searchkey;


    private GridView gridview_keyword; // 在线关键字
    private KeyWordAdapter keyWordadapter;


    private ListView listview_search_history; // 历史关键字
    private SearchHistoryAdapter hisrotyKeywordAdapter;


    private DecorationCaseAdapter searchGalleryAdapter;

    /**
     * Backing list owned by searchGalleryAdapter; it is only changed in place and followed by
     * notifyDataSetChanged, so it must never be reassigned.
     */
    private List<DecorationCase> searchGallerySubjects = new ArrayList<>(); // 搜索结果列表

    /**
     * Page delivered by the latest successful onNext; reset to null when each search starts, and
     * null means there is nothing to merge.
     */
    private List<DecorationCase> pagingGallerySubjects;
    /**
     * Backing lists for keyWordadapter and hisrotyKeywordAdapter, refilled in place by
     * fetchSearchKeywords.
     */
    private List<String> onlineKeywords = new ArrayList<>();  // 在线关键字保存列表
    private List<String> historyKeyWords = new ArrayList<>(); // 历史关键字保存列表

    /**
     * Written when a search starts and read later by the asynchronous callbacks and
     * fetchSubjectsFinished.
     */
    private int globalAction; // 上拉加载 or 下拉刷新 flag


    /**
     * Persists across searches: "q" is rewritten on each search, and "page" holds the last
     * requested page number, which load-more increments.
     */
    private HashMap<String, String> params;
    /**
     * In-flight guard, set when a search starts and cleared only in fetchSubjectsFinished; search
     * calls made while it is true are dropped.
     */
    private boolean isRefreshing;


    /**
     * Shared analytics map; each search rewrites keywords, title and page_index, and every
     * onPageEnd call and the custom search event send it as it stands.
     */
    private AnalyEventMap eventData = new AnalyEventMap();

    /**
     * Returns an empty string when no title has been recorded; otherwise it concatenates the
     * stored value into a string, so a null value would become the text "null".
     */
    public String getEventTitle() {
        if (eventData.getMap().containsKey("title")) {
            return "" + eventData.getMap().get("title");
        } else {
            return "";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initParams and initViews, because initViews looks up the
        // views it inflates.
        setContentView(getContentViewID());
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        initParams();
        initViews();
        // Registered only after the views and adapter exist, because onAddFavEvent notifies
        // searchGalleryAdapter.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Paired with the onPageEnd in onPause, which reports whatever eventData holds at that
        // moment.
        AnalyzeAgent.getInstance().onPageStart();


    }

    @Override
    protected void onPause() {
        super.onPause();

        AnalyzeAgent.getInstance().onPageEnd(getPageId(), getEventTitle(), eventData);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected String getPageId() {
        return "search_case";
    }

    protected int getContentViewID() {
        return R.layout.activity_subject_search;
    }

    /**
     * Starts this screen with no extras; the search always begins from the keyword panel.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, SearchSubjectBaseActivity.class));
    }

    private void initParams() {
        params = new HashMap<>();
        params.put("action", "search_subject");
        // No "page" entry yet; the first pull-down search sets it to "1".
        params.put("page_size", "24");
    }

    private void initViews() {
        initKeywordViews();
        initSearchViews();
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview_search_result);
        // Same mode value that searchSubjectsByKeyWord sets for a pull-down refresh.
        pullToRefreshListView.setMode(1);
        pullToRefreshListView.setOnRefreshListener(this);
        listView = pullToRefreshListView.getRefreshableView();
        searchGalleryAdapter = new DecorationCaseAdapter(this, searchGallerySubjects, this);
        listView.setAdapter(searchGalleryAdapter);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is used directly as the index into searchGallerySubjects to
                // open that case's detail page.
                DecorationDetailActivity.startActivity(getApplicationContext(), searchGallerySubjects.get(position).getSubject_id(), "search_case");
            }
        });
    }

    private void initKeywordViews() {
        rl_searchkey = findViewById(R.id.rl_searchkey);

        //在线关键字
        gridview_keyword = (GridView) findViewById(R.id.gridview_keyword);

        keyWordadapter = new KeyWordAdapter(this, onlineKeywords);
        gridview_keyword.setAdapter(keyWordadapter);
        gridview_keyword.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A keyword tap closes the current analytics page, saves the word to history and
                // then searches for it.
                AnalyzeAgent.getInstance().onPageEnd(getPageId(), getEventTitle(), eventData);
                UmengEventUtil.onEvent(getApplicationContext(), "SET_SEARCH_KEY_01");
                SubjectKeyWordHistorySPUtil.putOneWordtoHistory(getApplicationContext(), onlineKeywords.get(position));
                // Must come before the search, because searchSubjectsByKeyWord reads the query
                // from search_edit; the non-empty text also makes the watcher show the delete
                // button.
                search_edit.setText(onlineKeywords.get(position));
                searchSubjectsByKeyWord(PULL_DOWN_REFRESH);
                sendCustomSearch();
            }
        });

        listview_search_history = (ListView) findViewById(R.id.listview_search_history);
        int dimen_5 = this.getResources().getDimensionPixelSize(R.dimen.dimen_5);
        // Header and footer are added only when absent, so a second call cannot stack duplicate
        // rows.
        if (listview_search_history.getHeaderViewsCount() == 0) {
            TextView textView1 = new TextView(this);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            textView1.setLayoutParams(layoutParams);
            textView1.setPadding(dimen_5 * 3, dimen_5, dimen_5, dimen_5);
            // Header label row shown above the history entries.
            textView1.setText("\u641c\u7d22\u5386\u53f2"); // 添加head
            textView1.setTextColor(getResources().getColor(R.color.color_9f9f9f));
            textView1.setBackgroundColor(getResources().getColor(R.color.color_EBEBEB));
            listview_search_history.addHeaderView(textView1);
        }
        if (listview_search_history.getFooterViewsCount() == 0) {
            TextView textView = new TextView(this);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(layoutParams);
            textView.setPadding(dimen_5, dimen_5, dimen_5, dimen_5);
            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            // The footer row works as a clear-history button: it deletes all stored history, then
            // reloads keywords so that the now-empty history list is hidden.
            textView.setText("\u6e05\u9664\u5386\u53f2\u8bb0\u5f55"); // 添加foot
            textView.setTextColor(getResources().getColor(R.color.color_d6d6d6));
            textView.setOnClickListener(new OnClickListener() { // 点击清楚搜索历史记录
                @Override
                public void onClick(View view) {
                    UmengEventUtil.onEvent(getApplicationContext(), "SET_SEARCH_KEY_03");
                    SubjectKeyWordHistorySPUtil.deleteAll(getApplicationContext());
                    fetchSearchKeywords();
                }
            });
            listview_search_history.addFooterView(textView); // 给listview 添加 footer
        }

        listview_search_history.setOnItemClickListener(new OnItemClickListener() { // 点击listview历史关键字，直接查询。
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the header added above, so history entries begin at 1 and i - 1
                // maps them back into historyKeyWords.
                if (i == 0) {
                    return; // header view， return
                }
                AnalyzeAgent.getInstance().onPageEnd(getPageId(), getEventTitle(), eventData);
                UmengEventUtil.onEvent(getApplicationContext(), "SET_SEARCH_KEY_02");
                // Unlike the keyword grid and the search button, this path does not store the word
                // in history again.
                search_edit.setText(historyKeyWords.get(i - 1));
                searchSubjectsByKeyWord(PULL_DOWN_REFRESH);
                sendCustomSearch();
            }

        });
        hisrotyKeywordAdapter = new SearchHistoryAdapter(this, historyKeyWords); // 历史关键字 adapter
        listview_search_history.setAdapter(hisrotyKeywordAdapter);

        // Posting defers the first keyword load until after onCreate; fetchSearchKeywords uses
        // searchGalleryAdapter, which initViews creates only after this method returns.
        if (null != rl_searchkey) {
            rl_searchkey.post(new Runnable() {
                @Override
                public void run() {
                    fetchSearchKeywords();
                }
            });
        }
    }

    private void sendCustomSearch() {
        // page_index is cleared before the custom search event, so that event does not carry the
        // page set by the search.
        eventData.put("page_index", null);
        AnalyzeAgent.getInstance().onCustomEvent("search_case", getPageId(), eventData);
    }

    private void initSearchViews() {
        search_input_view = findViewById(R.id.search_input_view);
        // The search bar uses the same header color that onCreate passes to setStatusBar.
        search_input_view.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        search_back = (ImageView) search_input_view.findViewById(R.id.search_back);
        search_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        search_edit = (EditText) search_input_view.findViewById(R.id.search_edit);
        search_edit.addTextChangedListener(mTextWatcher);
        search_delete = (ImageButton) search_input_view.findViewById(R.id.search_delete);
        search_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText("") already triggers the watcher's empty-text branch, which calls
                // fetchSearchKeywords before the explicit call below.
                search_edit.setText("");
                fetchSearchKeywords();
            }
        });
        start_search = (TextView) findViewById(R.id.start_search);
        start_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank input, including input of only whitespace, is ignored: nothing is logged,
                // stored or searched.
                if (StringUtils.isNotBlank(search_edit.getText())) {
                    AnalyzeAgent.getInstance().onPageEnd(getPageId(), getEventTitle(), eventData);
                    UmengEventUtil.onEvent(getApplicationContext(), "SET_SEARCH_BEGIN");
                    SubjectKeyWordHistorySPUtil.putOneWordtoHistory(getApplicationContext(), search_edit.getText().toString());
                    searchSubjectsByKeyWord(PULL_DOWN_REFRESH);
                    sendCustomSearch();
                }

            }
        });
    }


    /**
     * Shows the delete button while there is text; when the box becomes empty it clears the
     * results and returns to the keyword panel.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String textLength = s.toString();
            // Example: deleting the last character leaves length 0, so the delete button is hidden
            // and fetchSearchKeywords clears results and shows the keywords.
            if (textLength.length() != 0) {
                JLog.v(TAG, "onTextChanged, textLength != 0");
                search_delete.setVisibility(View.VISIBLE);
            } else { // 没有输入，显示历史记录
                search_delete.setVisibility(View.GONE);
                fetchSearchKeywords();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Shows the result list when it has items; otherwise shows the keyword panel and hides each of
     * its two lists that is empty.
     */
    private void fetchKeywordsFinished() {
        if (searchGallerySubjects.size() > 0) {
            pullToRefreshListView.setVisibility(View.VISIBLE);
            rl_searchkey.setVisibility(View.GONE);
        } else {
            pullToRefreshListView.setVisibility(View.GONE);
            rl_searchkey.setVisibility(View.VISIBLE);
            if (onlineKeywords.size() > 0) {
                gridview_keyword.setVisibility(View.VISIBLE);
                keyWordadapter.notifyDataSetChanged();
            } else {
                gridview_keyword.setVisibility(View.GONE);
            }
            if (historyKeyWords.size() > 0) {
                listview_search_history.setVisibility(View.VISIBLE);
                hisrotyKeywordAdapter.notifyDataSetChanged();
            } else {
                listview_search_history.setVisibility(View.GONE);
            }
        }
    }

    private void fetchSubjectsFinished() {
        pullToRefreshListView.setVisibility(View.VISIBLE);
        // A pull-down replaces the current results; a load-more keeps them and appends the new
        // page.
        if (globalAction == PULL_DOWN_REFRESH) {
            searchGallerySubjects.clear(); // 下拉刷新首先需要 清空
        }

        // pagingGallerySubjects stays null when the request failed or returned a code other than
        // "1000", so the list is left as it was.
        if (null != pagingGallerySubjects && pagingGallerySubjects.size() > 0) {
            searchGallerySubjects.addAll(pagingGallerySubjects);
            searchGalleryAdapter.notifyDataSetChanged();
        }

        // Only an empty list after the merge reopens the keyword panel; a load-more that returns
        // nothing while earlier results exist leaves the list visible.
        if (searchGallerySubjects.size() <= 0) { // 没有搜索到结果，显示关键字
            rl_searchkey.setVisibility(View.VISIBLE);
            pullToRefreshListView.setVisibility(View.GONE);
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.searchNoneResult));
        }
        // Runs on both the completion and the error path, so the refresh spinner always stops and
        // the isRefreshing guard is always released.
        pullToRefreshListView.onRefreshComplete();
        pullToRefreshListView.setMode(3);
        isRefreshing = false;
    }

    @Override
    public void onPullDownRefresh() {
        // A pull-down closes the analytics page here; a pull-up closes it inside
        // searchSubjectsByKeyWord after working out the next page.
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), getEventTitle(), eventData);
        searchSubjectsByKeyWord(PULL_DOWN_REFRESH);
    }

    @Override
    public void onPullUpRefresh() {
        searchSubjectsByKeyWord(PULL_UP_LOAD_MORE);
    }

    private void fetchSearchKeywords() {
        // Emptying the results first makes fetchKeywordsFinished take the keyword-panel branch.
        searchGallerySubjects.clear();
        searchGalleryAdapter.notifyDataSetChanged();

        historyKeyWords.clear();
        historyKeyWords.addAll(SubjectKeyWordHistorySPUtil.getAllWords(this.getApplicationContext())); // 刷新本地保存的历史
        List<String> tempKeyWords = SubjectKeyWordSPUtil.getAllWords(this.getApplicationContext()); // 本地保存的关键字
        // Keywords stored on the device are used whenever there are any; the network is asked only
        // when none are stored, and a successful fetch saves them for later.
        if (tempKeyWords.size() > 0) {
            onlineKeywords.clear();
            onlineKeywords.addAll(tempKeyWords);
            fetchKeywordsFinished();
        } else { // 本地没有保存，去获取
            GalleryBiz galleryBiz = new GalleryBiz(getApplicationContext());
            galleryBiz.getSearchSubjectHotKeyWords(new Observer<BaseResponse<List<String>>>() {
                @Override
                public void onCompleted() {
                    fetchKeywordsFinished();
                }

                @Override
                public void onError(Throwable e) {
                    fetchKeywordsFinished();
                }

                @Override
                public void onNext(BaseResponse<List<String>> ret) {
                    // onNext only stores the data, and the UI is updated in onCompleted or
                    // onError; with any other code the keywords are neither replaced nor saved.
                    if ("1000".equals(ret.getCode())) {
                        onlineKeywords.clear();
                        if (null != ret.getData()) {
                            onlineKeywords.addAll(ret.getData());
                        }
                        // 更新本地保存的关键字
                        SubjectKeyWordSPUtil.saveAllWords(getApplicationContext(), onlineKeywords);
                    }
                }

            });
        }
    }

    /**
     * @param action 区分是上拉加载更多 还是 下拉刷新
     */
    private void searchSubjectsByKeyWord(int action) {
        // This event is logged even when the guard below drops the call.
        UmengEventUtil.onEvent(this.getApplicationContext(), "SET_SEARCH_MORE");
        if (isRefreshing) {
            return;
        }
        isRefreshing = true;
        // Mode 1 is used for a pull-down refresh and mode 2 for a load-more; fetchSubjectsFinished
        // sets mode 3 afterwards.
        if (PULL_DOWN_REFRESH == action) {
            pullToRefreshListView.setMode(1);
        } else {
            pullToRefreshListView.setMode(2);
        }
        pullToRefreshListView.setRefreshing(true);
        //图片关键字列表不再显示
        rl_searchkey.setVisibility(View.GONE);

        pullToRefreshListView.setVisibility(View.VISIBLE);
        globalAction = action;
        // Cleared so that a failed request cannot merge the page from an earlier search a second
        // time.
        pagingGallerySubjects = null;
        String query = search_edit.getText().toString();
        params.put("q", query);
        eventData.put("keywords", query);
        eventData.put("title", query);
        // Saved so that a failed load-more can put the page number back, and the next pull-up then
        // asks for the same page again.
        final String previousPage = params.get("page");

        if (action == PULL_DOWN_REFRESH) {
            params.put("page", "1");
            eventData.put("page_index", params.get("page"));
        } else {
            // Example: a stored "3" becomes 4; if "page" is missing, parseInt throws, the error is
            // logged and page stays 1.
            String pageIndex = params.get("page");
            int page = 1;
            try {
                page = Integer.parseInt(pageIndex);
                page += 1;
            } catch (Exception e) {
                JLog.e(TAG, e.toString());
            }
            // Sent before page_index is updated, so the closing page event still carries the
            // previous page index.
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), getEventTitle(), eventData);
            params.put("page", Integer.toString(page));
            eventData.put("page_index", params.get("page"));
        }
        GalleryBiz galleryBiz = new GalleryBiz(getApplicationContext());
        galleryBiz.getSearchSubjectResults(params, new Observer<BaseResponse<BaseListResponseData<DecorationCase>>>() {
            @Override
            public void onCompleted() {
                fetchSubjectsFinished();
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                if (globalAction == PULL_UP_LOAD_MORE) {
                    // Rolls back the increment made above, so a retry does not skip the page that
                    // failed.
                    params.put("page", previousPage);
                }
                fetchSubjectsFinished(); // 即使失败，也要执行完成后的工作。
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<DecorationCase>> ret) {
                if ("1000".equals(ret.getCode())) {
                    // On the "1000" code the data object is read without a null check.
                    pagingGallerySubjects = ret.getData().getList();

                    // The check runs before fetchSubjectsFinished merges the page, so it compares
                    // the items already shown with the total; for example, with 48 shown and a
                    // count of 48, the end-of-results toast appears.
                    if (globalAction == PULL_UP_LOAD_MORE && searchGallerySubjects.size() == ret.getData().getCount()) {
                        ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.search_result_end));
                    }

                } else {
                    // The server's description is shown as a toast, and a failed load-more
                    // restores the page just like the error path does.
                    ToastView.showAutoDismiss(getApplicationContext(), ret.getDescription());
                    if (globalAction == PULL_UP_LOAD_MORE) {
                        params.put("page", previousPage);
                    }
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        // Also serves as the item click listener given to DecorationCaseAdapter; it reads the case
        // and subject ids from the view's tags and acts only on the R.id.img_love view.
        String caseid = (String) v.getTag(R.id.tag_first);
        String subjectid = (String) v.getTag(R.id.tag_second);

        if (v.getId() == R.id.img_love) {
            // Liking or unliking is delegated along with this page's id; count changes come back
            // through onAddFavEvent.
            new AddOrRemoveCaseFavourite(this, getPageId()).likeSubject(caseid, subjectid, v);
        }
    }

    @Subscribe
    public void onAddFavEvent(AddFavNumCaseEvent event) {
        for (int i = 0; i < searchGallerySubjects.size(); i++) {
            if (event.message.equals(searchGallerySubjects.get(i).getSubject_id())) {
                int fixNum = Integer.parseInt(searchGallerySubjects.get(i).getSubject_fav_nums());  // 新的点赞数
                if (event.status == 1) {
                    fixNum++;// 点赞了，数字加一
                } else if (event.status == -1) {
                    fixNum--;// 取消点赞了，数字减一
                    fixNum = Math.max(0, fixNum);
                }
                searchGallerySubjects.get(i).setSubject_fav_nums(String.valueOf(fixNum));
            }
        }
        // One refresh after the loop covers all the entries that were changed.
        searchGalleryAdapter.notifyDataSetChanged();
    }
}
