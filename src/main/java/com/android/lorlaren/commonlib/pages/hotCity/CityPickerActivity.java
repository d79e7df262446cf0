/*
 * Screen that lets the user pick a city and hands the chosen name back to the screen that opened
 * it. onCreate binds the list and side letter bar, then sets up the header, then loads data. A
 * copy already held in the static Constants.CITYHOT is shown at once. Otherwise a hot_city_list
 * request is sent, and a response with code "1000" is cached there and drawn on the UI thread.
 * Tapping a city calls back, which returns the name under KEY_PICKED_CITY with RESULT_OK and
 * closes the screen.
 */
package com.android.lorlaren.commonlib.pages.hotCity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.lorlaren.commonlib.BaseActivity;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.newBiz.DecorationCaseBiz;
import com.android.lorlaren.commonlib.pages.views.HeadView;
import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.android.lorlaren.commonlib.util.Constants;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.LocationSPUtil;
import com.android.lorlaren.commonlib.util.RunTimeConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;

/**
 * 城市选择界面
 */
public class CityPickerActivity extends BaseActivity {
    /**
     * Full city list given to the adapter; fillView appends to it without clearing it first.
     */
    private List<CityList> mAllCities = new ArrayList<CityList>();
    /**
     * Extra key under which back puts the chosen city name in the result Intent; the opening
     * screen reads the name under this key.
     */
    public final static String KEY_PICKED_CITY = "picked_city";
    /** 请求码，用于打开城市选择界面 */

    public static final int REQUEST_CODE_PICK_CITY = 2333;
    private EditText searchBox;
    private ImageView clearBtn;
    private ImageView backBtn;
    private ListView mListView;
    private ListView mResultListView;
    private SideLetterBar mLetterBar;
    private CityListAdapter mCityAdapter;
    private HeadView mHeadView;
    /**
     * Replaced by the cached copy or by the response data; fillView draws nothing if it has become
     * null.
     */
    private CityHot cityHot = new CityHot();

    @Override protected String getPageId() {
        return null;
    }

    @Override protected void onCreate(
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        // initView must run before initData, because the cached branch calls fillView at once and
        // fillView needs mListView already bound.
        initView();
        initHead();
        initData();
    }

    private void initData() {
        // The static cache lasts across openings of this screen, so only the first opening sends
        // the request.
        if (Constants.CITYHOT != null) {
            cityHot = Constants.CITYHOT;
            fillView();
            return;
        }
        Map<String, String> data = new HashMap<>();
        data.put("action", "hot_city_list");
        DecorationCaseBiz mBiz = new DecorationCaseBiz(this);
        mBiz.getCity(data, hotCityObserver);
    }

    /**
     * Receives the getCity result; a network error or a non-success code only shows a toast and
     * leaves the list empty.
     */
    Observer<BaseResponse<CityHot>> hotCityObserver =
            new Observer<BaseResponse<CityHot>>() {
                @Override public void onCompleted() {

                }

                @Override public void onError(Throwable e) {
                    ToastView.showNetWorkExceptionAutoDissmiss(
                            getApplicationContext(), e);
                }

                @Override public void onNext(BaseResponse<CityHot> response) {
                    // Only code "1000" counts as success; the data is cached before drawing so the
                    // next picker can skip the request.
                    if ("1000".equals(response.getCode())) {
                        cityHot = response.getData();
                        Constants.CITYHOT = cityHot;
                        // fillView touches views, so it is posted to the UI thread in case the
                        // callback arrives on another thread.
                        runOnUiThread(new Runnable() {
                            @Override public void run() {
                                fillView();
                            }
                        });
                    } else {
                        ToastView.showAutoDismiss(getApplicationContext(),
                                response.getDescription());
                    }
                }
            };

    private void fillView() {
        if (cityHot != null) {
            // Appends the full list, then builds the adapter from it together with the hot-city
            // list.
            mAllCities.addAll(cityHot.data.city_list);
            mCityAdapter = new CityListAdapter(this, mAllCities,
                    cityHot.data.city_hot_list);
            mCityAdapter.setOnCityClickListener(
                    new CityListAdapter.OnCityClickListener() {
                        @Override public void onCityClick(
                                String name) {
                            back(name);
                        }

                        @Override public void onLocateClick() {
                        }
                    });
            mListView.setAdapter(mCityAdapter);
            LocationSPUtil spUtil = new LocationSPUtil(this);
            // Marks the location as found and uses the city last saved by LocationSPUtil instead
            // of locating again.
            mCityAdapter.updateLocateState(LocateState.SUCCESS,
                    spUtil.getLocation().getCity());
        }
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.listview_all_city);
        TextView mOverlayTv = (TextView) findViewById(R.id.tv_letter_overlay);
        mLetterBar = (SideLetterBar) findViewById(R.id.side_letter_bar);
        mLetterBar.setOverlay(mOverlayTv);
        mLetterBar.setOnLetterChangedListener(
                new SideLetterBar.OnLetterChangedListener() {
                    @Override public void onLetterChanged(
                            String letter) {
                        // The adapter exists only after data has loaded; before that, touches on
                        // the letter bar are ignored.
                        if (mCityAdapter != null) {
                            // The adapter maps the touched letter to a row index, and setSelection
                            // jumps the list to that row.
                            int position =
                                    mCityAdapter.getLetterPosition(letter);
                            mListView.setSelection(position);
                        }
                    }
                });
    }

    private void back(String city) {
        Intent data = new Intent();
        data.putExtra(KEY_PICKED_CITY, city);
        // The opening screen gets RESULT_OK plus the name extra; finish returns control to it.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化头布局
     */
    private void initHead() {
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        mHeadView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);
        mHeadView.setTitle("选择城市");
        int blackIcon = R.drawable.back_white;
        // For APP_NAME "zxtk" or "zxsj" the gray back icon replaces the white one; all other names
        // keep the white icon.
        if (RunTimeConstant.APP_NAME.equals("zxtk") || RunTimeConstant.APP_NAME
                .equals("zxsj")) {
            blackIcon = R.drawable.back_gray;
        }
        mHeadView.setLeftBtn(blackIcon, new HeadView.OnButtonClickListener() {
            @Override public void onClick(View v) {
                // Closes without setResult, so the caller gets RESULT_CANCELED and no city.
                finish();
            }
        });
    }
}
