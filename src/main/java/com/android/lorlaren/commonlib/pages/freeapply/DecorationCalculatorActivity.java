/*
 * Collects a city, a house area and a phone number for a decoration price quote. It sends a lead
 * to the server and shows the per-room and total estimate returned for the area. The city is first
 * filled by a lookup that maps the stored location's city code to a city id, and is overwritten
 * when LocationforApplyDesignActivity returns a result; cityId is shared by both paths and by the
 * requests. Tapping the quote button checks the agreement toggle, then
 * getDecorationCalculationResult validates the fields and fires two independent requests:
 * applyDesign, which is skipped for a phone already in phoneMap, and getDecotaionCalculateResult,
 * whose success fills the result views. onResume and onPause open and close the page in
 * AnalyzeAgent.
 */
package com.android.lorlaren.commonlib.pages.freeapply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.lorlaren.commonlib.BaseActivity;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.dtos.City;
import com.android.lorlaren.commonlib.biz.dtos.DecorationCalculationResult;
import com.android.lorlaren.commonlib.biz.dtos.FreeServiceInfo;
import com.android.lorlaren.commonlib.biz.newBiz.IntegratedServiceBiz;
import com.android.lorlaren.commonlib.biz.newBiz.MineBiz;
import com.android.lorlaren.commonlib.pages.AppInfoWebViewActivity;
import com.android.lorlaren.commonlib.pages.views.HeadView;
import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.android.lorlaren.commonlib.util.AppInfoSPUtil;
import com.android.lorlaren.commonlib.util.LocationSPUtil;
import com.android.lorlaren.commonlib.util.LoginUtil;
import com.android.lorlaren.commonlib.util.RunTimeConstant;
import com.android.lorlaren.commonlib.util.UmengEventUtil;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;

public class DecorationCalculatorActivity extends BaseActivity {

    private HeadView headView;
    private TextView tvLocation;
    private TextView tvHouseArea;
    private TextView tvPhone;
    private ImageView ivPolicyCheck;
    private TextView tvPolicy;
    private TextView tvGetQuotation;
    private TextView tvNumberApply;
    private TextView tvParlour;
    private TextView tvBedroom;
    private TextView tvKitchen;
    private TextView tvToilet;
    private TextView tvOther;
    private TextView tvCalculatorTotalResult;
    private LinearLayout llCalculationResult;
    /**
     * Server city id sent with the lead and the analytics event. The lookup sets it only while it
     * is still null, and a picker result sets it at any time.
     */
    private String cityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decoration_calculator);
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        initView();
        initEvent();
    }
    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
    }


    /**
     * 初始化视图
     */
    private void initView(){

        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        int imageResource= R.drawable.back_white;
        // The "zxtk" and "zxsj" apps get a gray back icon and a mid-tone title. Every other app
        // gets a white title with the white icon.
        if(!RunTimeConstant.APP_NAME.equals("zxtk") && !RunTimeConstant.APP_NAME.equals("zxsj")){
            headView.setTitleColor(R.color.color_white);
        }else{
            imageResource= R.drawable.back_gray;
            headView.setTitleColor(R.color.text_color_middle);
        }
        headView.setLeftBtn(imageResource, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setTitle("装修报价");

        tvLocation = (TextView) findViewById(R.id.tv_location);
        ImageView ivLocationSelectArrowDown = (ImageView) findViewById(R.id.iv_location_select_arrow_down);
        // Only the "zxtk" app swaps in a different arrow image.
        if(RunTimeConstant.APP_NAME.equals("zxtk")){
            ivLocationSelectArrowDown.setImageResource(R.drawable.arrow_down);
        }

        tvHouseArea = (TextView) findViewById(R.id.tv_house_area);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        ivPolicyCheck = (ImageView) findViewById(R.id.iv_policy_check);
        // The agreement toggle starts selected, which matches the button's default background. The
        // click handler in initEvent reads this state.
        ivPolicyCheck.setSelected(true);
        tvPolicy = (TextView) findViewById(R.id.tv_policy);
        tvGetQuotation = (TextView) findViewById(R.id.tv_get_quotation);
        tvNumberApply = (TextView) findViewById(R.id.tv_number_apply);
        initApplyNum();
        tvCalculatorTotalResult = (TextView) findViewById(R.id.tv_calculator_result);
        tvParlour = (TextView) findViewById(R.id.tv_parlour);
        tvBedroom = (TextView) findViewById(R.id.tv_bedroom);
        tvKitchen = (TextView) findViewById(R.id.tv_kitchen);
        tvToilet = (TextView) findViewById(R.id.tv_toilet);
        tvOther = (TextView) findViewById(R.id.tv_other);
        llCalculationResult = (LinearLayout) findViewById(R.id.ll_calculation_result);
        // A logged-in user's account phone is filled in at once.
        if(LoginUtil.isUserLogin(getApplicationContext())){
            tvPhone.setText(LoginUtil.getUserInfo(getApplicationContext()).getPhone());
        }
        LocationSPUtil locationSPUtil= new LocationSPUtil(getApplicationContext());
        // The city lookup runs only when a stored location with a city code exists. Otherwise the
        // location field is filled only by the picker.
        if (locationSPUtil.getLocation()!=null&&locationSPUtil.getLocation().getCityCode()!=null){
            MineBiz   mineBiz = MineBiz.getInstance(getApplicationContext());
            mineBiz.getCityIdByBaiduCode(locationSPUtil.getLocation().getCityCode(), new Observer<BaseResponse<City>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                }

                @Override
                public void onNext(BaseResponse<City> cityBaseResponse) {
                    if ("1000".equals(cityBaseResponse.getCode()) && cityId == null) {
                        // cityId is written here and also in onActivityResult. A city the user
                        // already picked is kept.
                        cityId=cityBaseResponse.getData().getCity_id();
                        // A null city name becomes an empty string so trim cannot throw.
                        String cityName=(cityBaseResponse.getData().getCity_name() == null ? "" : cityBaseResponse.getData().getCity_name());
                        tvLocation.setText(cityName.trim());
                    }
                }
            });
        }

    }
    private void initApplyNum(){

        // Shows the template before any count is known. It is replaced below once a
        // FreeServiceInfo is available.
        tvNumberApply.setText(Html.fromHtml(getString(R.string.text_quotation_applied)));
        FreeServiceInfo freeServiceInfo= AppInfoSPUtil.getFreeServiceInfo(getApplicationContext());
        // Uses the cached FreeServiceInfo if there is one. Otherwise getServiceNum runs the
        // Runnable, which reads the cache again and updates the text only if the info is now
        // present.
        if (freeServiceInfo!=null) {
            tvNumberApply.setText(Html.fromHtml(String.format(getString(R.string.text_quotation_applied), freeServiceInfo.getServiceNum())));
        }else{
            IntegratedServiceBiz biz = new IntegratedServiceBiz(getApplicationContext());
            biz.getServiceNum(new Runnable() {
                @Override
                public void run() {
                    FreeServiceInfo freeServiceInfo= AppInfoSPUtil.getFreeServiceInfo(getApplicationContext());
                    if(freeServiceInfo != null){
                        tvNumberApply.setText(Html.fromHtml(String.format(getString(R.string.text_quotation_applied), freeServiceInfo.getServiceNum())));
                    }
                }
            });
        }

    }
    private void initEvent(){
        tvLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the city picker for a result. The choice comes back in onActivityResult.
                LocationforApplyDesignActivity.startActivityForResult(DecorationCalculatorActivity.this);
            }
        });
        ivPolicyCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the agreement state and swaps the button background to match. The button
                // stays clickable, and its handler refuses the request while the toggle is
                // unselected.
                ivPolicyCheck.setSelected(!ivPolicyCheck.isSelected());
                if(!ivPolicyCheck.isSelected()){
                    tvGetQuotation.setBackgroundResource(R.drawable.shape_corner_gray);
                }else{
                    tvGetQuotation.setBackgroundResource(R.drawable.selector_apply_design_button);
                }
            }
        });
        tvPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppInfoWebViewActivity.startActivity(DecorationCalculatorActivity.this,false);
            }
        });
        tvGetQuotation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ivPolicyCheck.isSelected()){   //判断是否选中了用户协议
                    ToastView.showAutoDismiss(getApplicationContext(),"您需要先同意《用户协议》才能获取详细报价");
                    return;
                }
                getDecorationCalculationResult();
            }
        });
    }

    /**
     * Only key presence matters; the value is always true. An entry is added when a quote
     * succeeds and the lead call has not failed. If either fails, the lead is sent again on the
     * next tap.
     */
    private Map<String,Boolean> phoneMap=new HashMap<>();  //已成功获取报价的手机号

    private void getDecorationCalculationResult(){
        // Checks run in order: location, then area, then phone. The first failure shows a toast
        // and returns before any request is sent.
        if (TextUtils.isEmpty(tvLocation.getText())) {
            ToastView.showAutoDismiss(getApplicationContext(),getString(R.string.text_location_empty));
            return;        }
        if (TextUtils.isEmpty(tvHouseArea.getText())) {
            ToastView.showAutoDismiss(getApplicationContext(),getString(R.string.text_area_empty));
            return;        }
        if (TextUtils.isEmpty(tvPhone.getText()) || !LoginUtil.isPhoneNumberValid(tvPhone.getText().toString())) {
            ToastView.showAutoDismiss(getApplicationContext(),getString(R.string.text_phone_format_invalid));
            return;
        }
        /**************** 事件统计 ****************/
        final AnalyEventMap data = new AnalyEventMap();
        data.put("page_id",getPageId());
        data.put("phone", tvPhone.getText().toString());
        data.put("city_id", cityId);
        data.put("house_area",tvHouseArea.getText().toString() );
        /*************** 申请装修 ***************/
        HashMap<String,String> map=new HashMap<>();
        map.put("action", "apply_common");
        map.put("area",tvHouseArea.getText().toString());
        map.put("city",cityId);
        map.put("phone", tvPhone.getText().toString());
        map.put("enter_type","1");
        // The phone is captured now because the field can change before the callbacks arrive. It
        // is also the key for phoneMap.
        final String phone = tvPhone.getText().toString();
        // A one-element array lets the lead observer set a flag that the quote observer reads.
        // Example: the first tap with phone A sends the lead; if the quote succeeds before any
        // lead error, A is added and a second tap sends only the quote. If the lead fails, the
        // flag is set and A is removed, so the next tap sends the lead again.
        final boolean[] leadFailed = {false};
        if (!phoneMap.containsKey(phone)){
            MineBiz mineBiz = MineBiz.getInstance(getApplicationContext());
            mineBiz.applyDesign(map, new Observer<BaseResponse>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    leadFailed[0] = true;
                    // Removing the key covers the case where the quote succeeded and added the
                    // phone before this error arrived.
                    phoneMap.remove(phone);
                    ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                }

                @Override
                public void onNext(BaseResponse baseResponse) {
                    AnalyzeAgent.getInstance().onRecordClueEvent(getPageId(), data);
                }
            });
        }
        // The quote request does not wait for the lead. It is sent on every valid tap and passes
        // only the area.
        MineBiz mineBiz = MineBiz.getInstance(getApplicationContext());
        mineBiz.getDecotaionCalculateResult(tvHouseArea.getText().toString(), new Observer<BaseResponse<DecorationCalculationResult>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<DecorationCalculationResult> decorationCalculationResultBaseResponse) {

                // On code "1000", the five room lines and the HTML total are filled from the same
                // data and the button label changes. Any other code leaves the previous results on
                // screen.
                if ("1000".equals(decorationCalculationResultBaseResponse.getCode())){
                    tvBedroom.setText(getString(R.string.text_cal_result,decorationCalculationResultBaseResponse.getData().getBedroom()));
                    tvParlour.setText(getString(R.string.text_cal_result, decorationCalculationResultBaseResponse.getData().getParlour()));
                    tvKitchen.setText(getString(R.string.text_cal_result, decorationCalculationResultBaseResponse.getData().getKitchen()));
                    tvToilet.setText(getString(R.string.text_cal_result,decorationCalculationResultBaseResponse.getData().getToilet()));
                    tvOther.setText(getString(R.string.text_cal_result,decorationCalculationResultBaseResponse.getData().getOther()));
                    tvCalculatorTotalResult.setText(Html.fromHtml(getString(R.string.text_cal_total_result, decorationCalculationResultBaseResponse.getData().getTotal())));
                    tvGetQuotation.setText(getString(R.string.text_refetch_cal_result));
                    // Clearing the area means the next tap stops at the area check until a new
                    // area is entered.
                    tvHouseArea.setText("");
                    if (!leadFailed[0]) {
                        phoneMap.put(phone,true);
                    }
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or data-less result keeps the previous city. The label is province, a space,
        // then city, trimmed. Example: a null province with city "X" gives " X", which becomes
        // "X".
        if (resultCode == RESULT_OK && data != null) {
            cityId=data.getStringExtra("city");
            String province=data.getStringExtra("province_name");
            String city=data.getStringExtra("city_name");
            String address=(province == null ? "" : province) +" " +(city == null ? "" : city);
            tvLocation.setText(address.trim());
        }
    }

    public static void startActivity(Context context) {

        // Logs the click event on each launch made through this method, before the screen opens.
        UmengEventUtil.onEvent(context,"PRICE_LIST_CLICKED");
        Intent intent = new Intent(context,DecorationCalculatorActivity.class);
        context.startActivity(intent);
    }

    @Override
    public String getPageId() {
        // Page id used for the AnalyzeAgent page end, the lead event payload and the clue event.
        return "apply_price_order";
    }
}
