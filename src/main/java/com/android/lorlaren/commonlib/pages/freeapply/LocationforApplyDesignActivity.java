/*
 * Lets the user choose a city from a province/city list fetched from the server. onCreate clears
 * ApplyDesignerSPUtil, and each onResume starts a fetch that hides the inner list. The observer
 * keeps a successful response, and fetchDataFinished either refills the adapter's list and shows
 * it or attaches an empty view. Tapping a group toggles it by hand, and tapping a city stores the
 * province and city ids and names in ApplyDesignerSPUtil and also returns them as RESULT_OK extras
 * before finishing. For the "zxtk" app name, opening through startActivityForResult and every
 * finish use slide animations.
 */
package com.android.lorlaren.commonlib.pages.freeapply;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.android.lorlaren.commonlib.BaseActivity;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.dtos.City;
import com.android.lorlaren.commonlib.biz.dtos.Province;
import com.android.lorlaren.commonlib.biz.newBiz.IntegratedServiceBiz;
import com.android.lorlaren.commonlib.pages.adapter.ProvinceCityExpendAdapter;
import com.android.lorlaren.commonlib.pages.views.HeadView;
import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.android.lorlaren.commonlib.pages.views.pull2refresh.PullToRefreshExpandableListView;
import com.android.lorlaren.commonlib.util.ApplyDesignerSPUtil;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.RunTimeConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;

public class LocationforApplyDesignActivity extends BaseActivity{
    /**
     * These keys are used both in ApplyDesignerSPUtil and as extras in the result intent.
     */
    public static final String  PROVINCE_ID  = "province";
    public static final String  PROVINCE_NAME  = "province_name";
    public static final String  CITY_ID  = "city";
    public static final String  CITY_NAME  = "city_name";
    /**
     * startActivity sets this to false and startActivityForResult sets it to true; the shown code
     * only writes it.
     */
    public static final String IS_FOR_REQUEST = "isForRequest";
    /**
     * Request code given to startActivityForResult; a caller's onActivityResult compares against
     * it.
     */
    public static final int REQUEST_LOCATION = 32;
    private static final int FETCH_DESIGNER_DETAIL = 17;


    private ExpandableListView province_city_expandable;
    private HeadView mHeadView;
    private ProvinceCityExpendAdapter adapter;
    private PullToRefreshExpandableListView pull_to_refresh_province_city_expandable;
    private View emptyView;
    private Map params;
    private List<Province> tmpProvinceCityList;
    private List<Province> provinceCityList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_4_apply_design);
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        initParams();
        initViews();
    }

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, LocationforApplyDesignActivity.class);
        intent.putExtra(IS_FOR_REQUEST,false);
        activity.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity) {
        Intent intent = new Intent(activity, LocationforApplyDesignActivity.class);
        intent.putExtra(IS_FOR_REQUEST,true);
        activity.startActivityForResult(intent,REQUEST_LOCATION);
        // The enter animation is applied only for "zxtk" and pairs with the exit animation in
        // finish.
        if("zxtk".equals(RunTimeConstant.APP_NAME)) {
            activity.overridePendingTransition(R.anim.translate_dialog_in,0);
        }
    }


    private void initViews() {
        initHead();
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null);
        pull_to_refresh_province_city_expandable = (PullToRefreshExpandableListView)findViewById(R.id.pull_to_refresh_province_city_expandable);
        pull_to_refresh_province_city_expandable.setMode(1);
        pull_to_refresh_province_city_expandable.setPullLabel(getResources()
                .getString(R.string.loading));
        pull_to_refresh_province_city_expandable.setReleaseLabel(getResources()
                .getString(R.string.loading));
        pull_to_refresh_province_city_expandable.setRefreshingLabel(getResources()
                .getString(R.string.loading));
        province_city_expandable = pull_to_refresh_province_city_expandable.getRefreshableView();
        adapter = new ProvinceCityExpendAdapter(this,provinceCityList);
        province_city_expandable.setAdapter(adapter);
        province_city_expandable.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Both the stored values and the extras use the same group and child indexes; for
                // example, group 2, child 0 is the first city of the third province.
                ApplyDesignerSPUtil.putData(getApplicationContext(), PROVINCE_ID ,provinceCityList.get(groupPosition).getProvince_id());
                ApplyDesignerSPUtil.putData(getApplicationContext(), PROVINCE_NAME ,provinceCityList.get(groupPosition).getProvince_name());

                ApplyDesignerSPUtil.putData(getApplicationContext(), CITY_ID ,provinceCityList.get(groupPosition).getCity_list().get(childPosition).getCity_id());
                ApplyDesignerSPUtil.putData(getApplicationContext(), CITY_NAME ,provinceCityList.get(groupPosition).getCity_list().get(childPosition).getCity_name());

                Intent intent = new Intent();
                intent.putExtra(PROVINCE_ID,provinceCityList.get(groupPosition).getProvince_id());
                intent.putExtra(PROVINCE_NAME,provinceCityList.get(groupPosition).getProvince_name());

                intent.putExtra(CITY_ID,provinceCityList.get(groupPosition).getCity_list().get(childPosition).getCity_id());
                intent.putExtra(CITY_NAME,provinceCityList.get(groupPosition).getCity_list().get(childPosition).getCity_name());
                // RESULT_OK only reaches a caller that opened this screen with
                // startActivityForResult; after startActivity, the stored values are the only
                // output.
                setResult(Activity.RESULT_OK,intent);
                finish();
                return false;
            }
        });

        province_city_expandable.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // The group is toggled here and true is returned, so the list's default
                // group-click handling does not toggle it a second time.
                if (province_city_expandable.isGroupExpanded(groupPosition)) {
                    province_city_expandable.collapseGroup(groupPosition);
                } else {
                    province_city_expandable.expandGroup(groupPosition);
                }
                return true;
            }
        });

    }


    private void initParams() {
        // Runs once per onCreate, before anything is picked, so values stored earlier are removed
        // before a new selection is made.
        ApplyDesignerSPUtil.deleteAll(getApplicationContext());
        params = new HashMap<>();
    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView)findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        mHeadView.setTitle(getString(R.string.select_location));
        mHeadView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);
        int leftIcon = R.drawable.back_white;
        if(RunTimeConstant.APP_NAME.equals("zxtk") || RunTimeConstant.APP_NAME.equals("zxsj")) {
            leftIcon = R.drawable.back_gray;
        }
        mHeadView.setLeftBtn(leftIcon, new HeadView.OnButtonClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
    }


    @Override
    protected String getPageId() {
        return null;
    }




    @Override
    protected void onResume() {
        super.onResume();
        // Fetches again on every resume, so the list is reloaded each time the screen returns to
        // the foreground.
        fetchProvinceCity();
    }

    /**
     * Overriding finish applies the "zxtk" exit animation to every way of leaving: the back button
     * in the header, a city pick, and any other call.
     */
    @Override
    public void finish() {
        super.finish();
        if("zxtk".equals(RunTimeConstant.APP_NAME)) {
            overridePendingTransition(0,R.anim.translate_dialog_out);
        }
    }

    private void fetchDataFinished() {
        pull_to_refresh_province_city_expandable.onRefreshComplete();


        // tmpProvinceCityList is only replaced by a "1000" response and never cleared, so a failed
        // refetch shows the previous data. If no data ever arrived, the list stays hidden and the
        // empty view shows in its place.
        if (tmpProvinceCityList != null) {
            pull_to_refresh_province_city_expandable.setMode(4);
            province_city_expandable.setVisibility(View.VISIBLE);
            provinceCityList.clear();
            provinceCityList.addAll(tmpProvinceCityList);
            adapter.notifyDataSetChanged();
        } else {
            // The parent check avoids adding the view twice on repeated empty fetches; here it is
            // added directly to the pull-to-refresh view.
            if (emptyView.getParent() == null) {
                pull_to_refresh_province_city_expandable.addView(emptyView);
            }
            province_city_expandable.setEmptyView(emptyView);
        }
    }


    private void fetchProvinceCity(){
        pull_to_refresh_province_city_expandable.setRefreshing(true);
        // Only the inner list is hidden during the request; fetchDataFinished makes it visible
        // again only when data exists.
        province_city_expandable.setVisibility(View.GONE);

        IntegratedServiceBiz biz = new IntegratedServiceBiz(this);
        // Under the RxJava Observer contract, either onCompleted or onError ends the stream, so
        // fetchDataFinished runs once per fetch.
        Observer<BaseResponse<List<Province>>> subscriber = new Observer<BaseResponse<List<Province>>>() {
            @Override
            public void onCompleted() {
                fetchDataFinished();
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                fetchDataFinished();
            }

            @Override
            public void onNext(BaseResponse<List<Province>> response) {
                // Example: code "1000" stores the province list; any other code keeps the previous
                // list and toasts the server's description.
                if("1000".equals(response.getCode())){
                    tmpProvinceCityList = response.getData();
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            }
        };
        biz.getProvinceCity(subscriber);
    }



}
