/*
 * Hosts a two-page search screen: a shared search box above a ViewPager whose page 0 searches
 * photos and page 1 searches cases. The launch extra picks the starting page. Taps on the tab
 * labels switch pages. Each page change re-highlights its tab, tells both fragments to fetch
 * keywords, and resends the current text to that page's registered listener. The search button
 * sends the text only to the listener for the visible page.
 */
package com.android.lorlaren.commonlib.pages.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.lorlaren.commonlib.BaseActivity;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.callbacks.OnSearchPhotoByKeyword;
import com.android.lorlaren.commonlib.callbacks.OnSearchSubjectByKeyword;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.RunTimeConstant;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class SearchSubAndPhotoActivity extends BaseActivity {

    private ImageView           searchBack;
    private EditText            searchEdit;
    private ImageButton         searchDelete;
    private TextView            startSearch;
    /**
     * Holds the trimmed text from the latest search-button tap; it is only written in that
     * handler.
     */
    private String              searchKey;

    private TextView            tvSearchCase,
                                tvSearchGalery;
    private View                viewPhoto,
                                viewCaseSubject;
    private ViewPager           vpSearchAbout;

    /**
     * Page order is fixed by insertion: index 0 is the photo fragment and index 1 is the case
     * fragment, matching the tab clicks and the switch in onPageSelected.
     */
    private ArrayList<Fragment>     mFragments = new ArrayList<>();
    private FragmentPagerAdapter    mAdapter;
    private SearchPhotoFragment     searchPhotoFragment;
    private SearchCaseFragment      searchCaseFragment;

    /**
     * Hold the fragment instances the pager actually shows, as returned by instantiateItem, rather
     * than the freshly constructed ones. The reset and fetch calls go through these.
     */
    private SearchCaseFragment fragment1;
    private SearchPhotoFragment fragment2;

    /**
     * At most one listener of each kind; a later setter call replaces the earlier one, and every
     * call site checks for null first.
     */
    private OnSearchPhotoByKeyword onSearchPhotoByKeyword;
    private OnSearchSubjectByKeyword onSearchSubjectByKeyword;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there depends on it.
        setContentView(R.layout.activity_subject_and_photo_search);

        setStatusBar(RunTimeConstant.HEADBGCOLOR);

        initViews();
    }

    private void initViews() {
        searchPhotoFragment = new SearchPhotoFragment();
        searchCaseFragment = new SearchCaseFragment();

        // Expected to be "home_subject_page" or "gallery_library_page", as passed through
        // startActivity. Any other string leaves both tabs grey with no indicator shown.
        String home_or_photo = getIntent().getStringExtra("home_or_photo");

        // The click handlers wired here use fragment1 and fragment2, which are assigned further
        // down. This is fine because the handlers can only run after initViews returns.
        initSearchView();

        tvSearchCase = (TextView)findViewById(R.id.tv_search_case);
        tvSearchGalery = (TextView)findViewById(R.id.tv_search_gallery);
        vpSearchAbout = (ViewPager)findViewById(R.id.vp_search_about);
        viewPhoto = findViewById(R.id.view_photo);
        viewCaseSubject = findViewById(R.id.view_case_subject);

        tvSearchGalery.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                vpSearchAbout.setCurrentItem(0);
            }
        });
        tvSearchCase.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                vpSearchAbout.setCurrentItem(1);
            }
        });

        mFragments.add(searchPhotoFragment);
        mFragments.add(searchCaseFragment);

        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        };

        // Instantiating both positions inside a start/finish update pair commits the fragments
        // before setAdapter. For each position, instantiateItem returns the fragment the manager
        // already holds for it, otherwise the one from getItem, so fragment1 and fragment2 point
        // at the live instances.
        mAdapter.startUpdate(vpSearchAbout);
        fragment1 = (SearchCaseFragment) mAdapter.instantiateItem(vpSearchAbout, 1);
        fragment2 = (SearchPhotoFragment) mAdapter.instantiateItem(vpSearchAbout, 0);
        mAdapter.finishUpdate(vpSearchAbout);
        vpSearchAbout.setAdapter(mAdapter);

        // The page-change listener is only attached afterwards, so the initial tab colour and
        // indicator are set here by hand instead of through onPageSelected.
        if (home_or_photo.equals("home_subject_page")) {
            vpSearchAbout.setCurrentItem(1);
            tvSearchCase.setTextColor(getResources().getColor(R.color.color_ed5d36));
            viewCaseSubject.setVisibility(View.VISIBLE);
        } else if (home_or_photo.equals("gallery_library_page")) {
            vpSearchAbout.setCurrentItem(0);

            tvSearchGalery.setTextColor(getResources().getColor(R.color.color_ed5d36));
            viewPhoto.setVisibility(View.VISIBLE);
        }

        vpSearchAbout.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Both tabs are cleared first so that only the selected one ends up highlighted.
                resetTabBtn();

                fetchSearchKeywords();

                switch (position) {
                    case 0:
                        tvSearchGalery.setTextColor(getResources().getColor(R.color.color_ed5d36));
                        viewPhoto.setVisibility(View.VISIBLE);

                        // Switching pages reruns the search on the newly shown page with the box's
                        // current text. An empty box, after trimming, sends nothing.
                        String photoSearchKey = searchEdit.getText().toString().trim();

                        if (onSearchPhotoByKeyword != null && !TextUtils.isEmpty(photoSearchKey)) {
                            onSearchPhotoByKeyword.searchPhotoByKeyword(photoSearchKey);
                        }

                        break;
                    case 1:
                        tvSearchCase.setTextColor(getResources().getColor(R.color.color_ed5d36));
                        viewCaseSubject.setVisibility(View.VISIBLE);

                        String caseSearchKey = searchEdit.getText().toString().trim();

                        if (onSearchSubjectByKeyword != null && !TextUtils.isEmpty(caseSearchKey)) {
                            onSearchSubjectByKeyword.searchSubjectByKeyword(caseSearchKey);
                        }

                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Puts both tabs in the unselected look: grey text and hidden underline views.
     */
    private void resetTabBtn() {
        tvSearchGalery.setTextColor(getResources().getColor(R.color.color_text_767676));
        tvSearchCase.setTextColor(getResources().getColor(R.color.color_text_767676));
        viewPhoto.setVisibility(View.GONE);
        viewCaseSubject.setVisibility(View.GONE);
    }

    private void initSearchView(){
        searchBack = (ImageView) findViewById(R.id.search_back);
        searchBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchEdit = (EditText) findViewById(R.id.search_edit);
        // mTextWatcher is a field initialiser, so it already exists when this runs during
        // onCreate.
        searchEdit.addTextChangedListener(mTextWatcher);
        searchDelete = (ImageButton) findViewById(R.id.search_delete);
        searchDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires the watcher, which hides this delete button again.
                // Both fragments are then reset and asked to fetch their keywords.
                searchEdit.setText("");
                fragment1.resetLayout();
                fragment2.resetLayout();
                fetchSearchKeywords();
            }
        });

        startSearch = (TextView) findViewById(R.id.start_search);
        startSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchKey = searchEdit.getText().toString().trim();
                // Whitespace-only input is ignored. Otherwise only the listener matching the
                // visible page is called. For example, with page 1 showing and only a photo
                // listener set, nothing happens.
                if(StringUtils.isNotBlank(searchKey)) {
                    if (vpSearchAbout.getCurrentItem() == 0 && onSearchPhotoByKeyword != null) {
                        onSearchPhotoByKeyword.searchPhotoByKeyword(searchKey);
                    } else if (vpSearchAbout.getCurrentItem() == 1 && onSearchSubjectByKeyword != null) {
                        onSearchSubjectByKeyword.searchSubjectByKeyword(searchKey);
                    }
                }
            }
        });
    }

    /**
     * 启动SearchSubAndPhotoActivity
     */
    public static void startActivity(Context context,String key){
        Intent intent = new Intent(context,SearchSubAndPhotoActivity.class);
        intent.putExtra("home_or_photo", key);
        context.startActivity(intent);
    }

    /**
     * 显示当前搜索的内容
     */
    protected void setSearchEdit(String value){
        // Setting the text fires mTextWatcher, so the delete button's visibility follows the new
        // value.
        searchEdit.setText(value);
    }

    /**
     * 获取当前输入框内的搜索条件
     */
    protected String getSearchEdit(){
        return searchEdit.getText().toString().trim();
    }

    /**
     * Both fragments are notified regardless of which page is visible.
     */
    private void fetchSearchKeywords() {
        fragment1.fetchSearchKeywords();
        fragment2.fetchSearchKeywords();
    }

    @Override
    protected String getPageId() {
        return null;
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The length is checked without trimming, so a box holding only spaces still shows the
            // delete button.
            if(s.toString().length() !=0){
                JLog.v(TAG,"onTextChanged, textLength != 0");
                searchDelete.setVisibility(View.VISIBLE);
            }else{
                searchDelete.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * The photo listener is called by the search button and by onPageSelected only while page 0 is
     * current.
     */
    public void setOnSearchPhotoByKeyword(OnSearchPhotoByKeyword onSearchPhotoByKeyword) {
        this.onSearchPhotoByKeyword = onSearchPhotoByKeyword;
    }

    /**
     * The subject listener is called by the search button and by onPageSelected only while page 1
     * is current.
     */
    public void setOnSearchSubjectByKeyword(OnSearchSubjectByKeyword onSearchSubjectByKeyword) {
        this.onSearchSubjectByKeyword = onSearchSubjectByKeyword;
    }

}
