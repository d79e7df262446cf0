/*
 * Search screen made of a text input, an area of keywords and search history, and a three-column
 * result grid with pull-to-refresh. loadSearchResults hides the keyword area, shows the grid,
 * picks a refresh mode from the code and runs a SearchRunnable on the shared executor.
 * onSearchResultsLoaded appends pendingResults to results. If results is still empty afterwards,
 * it switches back to the keyword area, fetches hot keywords through KeywordLoadRunnable and shows
 * a toast. updateVisibility shows the keyword grid and the history list only when their lists are
 * non-empty. Click listeners and the text watcher are separate classes that receive this activity
 * and work through its package-visible fields.
 */
package android.decorate.jiajuol.com.pages.gallery;

import android.content.Context;
import android.content.Intent;
import android.decorate.jiajuol.com.R;
import android.decorate.jiajuol.com.biz.RequestParams;
import android.decorate.jiajuol.com.biz.dtos.Photo;
import android.decorate.jiajuol.com.pages.BaseActivity;
import android.decorate.jiajuol.com.pages.adapter.KeywordAdapter;
import android.decorate.jiajuol.com.pages.adapter.PhotoAdapter;
import android.decorate.jiajuol.com.pages.adapter.SearchHistoryAdapter;
import android.decorate.jiajuol.com.pages.views.ToastUtil;
import android.decorate.jiajuol.com.pages.views.pull2refresh.OnListRefreshListener;
import android.decorate.jiajuol.com.pages.views.pull2refresh.PullToRefreshGridView;
import android.decorate.jiajuol.com.util.ScreenUtils;
import android.decorate.jiajuol.com.util.TaskExecutor;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements OnListRefreshListener {

	/**
	 * Launches the screen with a plain intent that carries no extras.
	 */
	public static void start(Context context) {
		final Intent it = new Intent(context, SearchActivity.class);
		context.startActivity(it);
	}

	SearchLoader searchLoader;
	RequestParams requestParams;

	List<Photo> results = new ArrayList<Photo>();
	List<Photo> pendingResults;

	List<String> keywords = new ArrayList<String>();

	List<String> historyKeywords = new ArrayList<String>();

	private PullToRefreshGridView resultView;
	private GridView resultGrid;

	private View searchInputView;
	private ImageView backButton;
	private View keywordContainer;
	private TextView startSearchButton;
	private GridView keywordGrid;

	private ListView historyList;
	private KeywordAdapter keywordAdapter;
	private SearchHistoryAdapter historyAdapter;

	EditText searchEdit;
	ImageButton deleteButton;

	/**
	 * Created together with the activity, but attached to searchEdit only in initSearchInput.
	 */
	private TextWatcher textWatcher = new SearchTextWatcher(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		setThemeColor(R.color.color_ed5d36);

		initRequest();
		initResultView();
	}

	/**
	 * Only the action and a page size of 24 are put here; no keyword or page number is set in this
	 * method.
	 */
	private void initRequest() {
		searchLoader = new SearchLoader(this);
		requestParams = new RequestParams();
		requestParams.put("act", "search_photo");
		requestParams.put("pagesize", "24");
	}

	private void initResultView() {
		// The keyword views and the input are set up before the result grid. keywordContainer must
		// already be assigned before loadSearchResults or updateVisibility runs, because both
		// dereference it without a null check.
		initKeywordViews();

		initSearchInput();

		resultView = (PullToRefreshGridView) findViewById(R.id.gridview_search_result);
		resultView.setMode(1);
		resultView.setOnRefreshListener(this);

		resultGrid = resultView.getRefreshableView();
		resultGrid.setNumColumns(3);
		// Same sizing as the rank grid: a 1080 px wide screen gives 360 px columns.
		resultGrid.setColumnWidth(ScreenUtils.getScreenWidth((Context) this) / 3);
		resultGrid.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.dimen_3));
		resultGrid.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.dimen_3));

		resultAdapter = new PhotoAdapter(this, results);
		resultGrid.setAdapter(resultAdapter);
	}

	/**
	 * onRefresh and onLoadMore set the mode themselves before calling this method, but it sets the
	 * mode again from the code, so callers that did not set a mode still get a consistent one.
	 */
	final void loadSearchResults(int code) {
		keywordContainer.setVisibility(View.GONE);
		resultView.setVisibility(View.VISIBLE);

		// Only code 19 selects mode 1; every other code, including the 18 sent by onLoadMore,
		// selects mode 2.
		if (19 == code) {
			resultView.setMode(1);
		} else {
			resultView.setMode(2);
		}

		if (!resultView.c()) {
			resultView.setRefreshing(true);
		}

		TaskExecutor.getExecutor().execute(new SearchRunnable(this, code));
	}

	PhotoAdapter resultAdapter;

	private void initKeywordViews() {
		keywordContainer = findViewById(R.id.rl_searchkey);
		keywordGrid = (GridView) findViewById(R.id.gridview_keyword);
		keywordAdapter = new KeywordAdapter(this, keywords);
		keywordGrid.setAdapter(keywordAdapter);

		keywordGrid.setOnItemClickListener(new KeywordItemClickListener(this));

		historyList = (ListView) findViewById(R.id.listview_search_history);

		int padding = getResources().getDimensionPixelSize(R.dimen.dimen_5);

		// The count checks make sure that running this setup again does not stack a second header
		// or footer onto the list.
		if (historyList.getHeaderViewsCount() == 0) {

			TextView searchHistoryView = new TextView(this);
			searchHistoryView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// The left inset is three times the other sides: if dimen_5 resolved to 10 px, the
			// padding would be 30, 10, 10 and 10.
			searchHistoryView.setPadding(padding * 3, padding, padding, padding);
			searchHistoryView.setText("搜索历史");
			searchHistoryView.setTextColor(getResources().getColor(R.color.color_9f9f9f));
			searchHistoryView.setBackgroundColor(getResources().getColor(R.color.color_EBEBEB));

			historyList.addHeaderView(searchHistoryView);
		}

		if (historyList.getFooterViewsCount() == 0) {
			// footer
			TextView clearHistoryView = new TextView(this);
			clearHistoryView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			clearHistoryView.setPadding(padding, padding, padding, padding);
			clearHistoryView.setGravity(Gravity.CENTER);
			clearHistoryView.setText("清除历史记录");
			clearHistoryView.setTextColor(getResources().getColor(R.color.color_d6d6d6));
			clearHistoryView.setOnClickListener(new ClearHistoryClickListener(this));

			historyList.addFooterView(clearHistoryView);
		}

		historyList.setOnItemClickListener(new HistoryItemClickListener(this));

		historyAdapter = new SearchHistoryAdapter(this, historyKeywords);
		// The header and footer are added before setAdapter, because older Android ListView
		// versions throw IllegalStateException when they are added after an adapter has been set.
		historyList.setAdapter(historyAdapter);

		if (keywordContainer != null) {
			// Posting defers KeywordLayoutRunnable to the container's message queue, so it runs
			// after onCreate returns instead of during it.
			keywordContainer.post(new KeywordLayoutRunnable(this));
		}
	}

	private void initSearchInput() {
		searchInputView = findViewById(R.id.search_input_view);
		backButton = (ImageView) searchInputView.findViewById(R.id.search_back);
		backButton.setOnClickListener(new BackClickListener(this));

		searchEdit = (EditText) searchInputView.findViewById(R.id.search_edit);
		searchEdit.addTextChangedListener(textWatcher);

		deleteButton = (ImageButton) searchInputView.findViewById(R.id.search_delete);
		deleteButton.setOnClickListener(new ClearInputClickListener(this));

		startSearchButton = (TextView) findViewById(R.id.start_search);
		startSearchButton.setOnClickListener(new StartSearchClickListener(this));

	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart("SearchActivity");
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("SearchActivity");
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	/**
	 * Example: results empty, five keywords and no history gives a visible keyword grid and a
	 * hidden history list. Non-empty results only hide the keyword area and leave resultView as it
	 * is.
	 */
	final void updateVisibility() {
		if (results.size() <= 0) {
			resultView.setVisibility(View.GONE);

			keywordContainer.setVisibility(View.VISIBLE);

			if (keywords.size() > 0) {
				keywordGrid.setVisibility(View.VISIBLE);
				keywordAdapter.notifyDataSetChanged();
			} else {
				keywordGrid.setVisibility(View.GONE);
			}

			if (historyKeywords.size() > 0) {
				historyList.setVisibility(View.VISIBLE);
				historyAdapter.notifyDataSetChanged();
			} else {
				historyList.setVisibility(View.GONE);
			}

		} else {
			keywordContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * A null or empty pendingResults is skipped. Existing results are never cleared here, so each
	 * load adds to the list.
	 */
	final void onSearchResultsLoaded() {
		resultView.setVisibility(View.VISIBLE);
		resultView.d();
		resultView.setMode(3);

		if (pendingResults != null && pendingResults.size() > 0) {
			results.addAll(pendingResults);
			resultAdapter.notifyDataSetChanged();
		}

		// Checks the accumulated list rather than the latest batch, so an empty load-more page
		// keeps the earlier results on screen.
		if (results.size() <= 0) {
			keywordContainer.setVisibility(View.VISIBLE);
			resultView.setVisibility(View.GONE);
			fetchHotKeywords();
			// Uses the application context for the toast.
			ToastUtil.show(getApplicationContext(), getString(R.string.searchNoneResult));
		}
	}

	/**
	 * Code 19 is the only code for which loadSearchResults chooses mode 1.
	 */
	@Override
	public void onRefresh() {
		resultView.setMode(1);
		loadSearchResults(19);
	}

	@Override
	public void onLoadMore() {
		resultView.setMode(2);
		loadSearchResults(18);
	}

	/**
	 * Runs KeywordLoadRunnable on the shared executor and returns at once, without waiting for the
	 * keywords to arrive.
	 */
	final void fetchHotKeywords() {
		TaskExecutor.getExecutor().execute(new KeywordLoadRunnable(this));
	}

}
