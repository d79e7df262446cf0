/*
 * Collects a name, phone number and city for a free design application and posts it to the server.
 * onCreate turns the launch extras into a source description, then builds the views, then fills a
 * row of one-character views from the service number, which is either cached or fetched. The city
 * label starts from the saved location, flagged by isBaiDuCode, and is replaced by the picker
 * result in onActivityResult. Submitting checks the agreement box and the inputs. When the city
 * came from the saved location, submit first converts its code into city and province ids;
 * doSubmit then sends the request and opens the finish page on code "1000".
 */
package com.android.lorlaren.commonlib.pages.freeapply;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.lorlaren.commonlib.BaseActivity;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.dtos.City;
import com.android.lorlaren.commonlib.biz.dtos.FreeServiceInfo;
import com.android.lorlaren.commonlib.biz.newBiz.IntegratedServiceBiz;
import com.android.lorlaren.commonlib.biz.newBiz.MineBiz;
import com.android.lorlaren.commonlib.pages.AppInfoWebViewActivity;
import com.android.lorlaren.commonlib.pages.views.HeadView;
import com.android.lorlaren.commonlib.pages.views.ObservableScrollView;
import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.android.lorlaren.commonlib.util.ActivityUtil;
import com.android.lorlaren.commonlib.util.AppInfoSPUtil;
import com.android.lorlaren.commonlib.util.LocationSPUtil;
import com.android.lorlaren.commonlib.util.LoginUtil;
import com.android.lorlaren.commonlib.util.ProgressDialogUtil;
import com.android.lorlaren.commonlib.util.RunTimeConstant;
import com.android.lorlaren.commonlib.util.UmengEventUtil;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;

import java.util.HashMap;

import rx.Subscriber;

/**
 * -----------------------新版免费设计申请-----------------------
 */

public class NewFreeDesignApplyActivity extends BaseActivity {
    /**
     * Any scroll hides the soft keyboard, and the floating button scrolls this view back to the
     * top.
     */
    private ObservableScrollView svContainer;
    private View btnFloatFreeDesignApply;
    private EditText etName;
    private EditText etPhone1;
    private TextView tvLocation;
    private TextView tvSubmitApply;
    private HeadView headView;
    /**
     * City code read from the saved location. submit uses it only while isBaiDuCode is true, to
     * swap it for cityId and provinceId.
     */
    private String baiduCityCode;
    /**
     * Sent as "city" with the request. It is set either by the picker result or by the code
     * conversion in submit.
     */
    private String cityId;
    private String cityName;
    private String provinceId;
    private String provinceName;
    private boolean isBaiDuCode;//是否是选择的百度的cityCode.
    private LinearLayout llServiceNumContainer;
    /**
     * Sent as "des" in both the request and the analytics record. It stays empty when there are no
     * extras or app_from matches none of the handled values.
     */
    private String app_from_des = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_free_design_apply);
        Bundle bundle = this.getIntent().getExtras();
        // Extras are optional, so without them app_from_des keeps its empty default.
        if (null != bundle) {
            String app_from = bundle.getString("app_from");
            String app_from_id = bundle.getString("app_from_id");
            // Turns the source type into a label plus the source id. For example, app_from "2"
            // with app_from_id "15" gives "案例ID:15", and "8" gives a fixed label with no id.
            if ("1".equals(app_from)) {
                app_from_des = "图片ID:" + app_from_id;
            } else if ("2".equals(app_from)) {
                app_from_des = "案例ID:" + app_from_id;
            } else if ("3".equals(app_from)) {
                app_from_des = "设计师ID:" + app_from_id;
            } else if ("8".equals(app_from)) {
                app_from_des = "弹层引导";
            }


            // This runs after the app_from checks, so a "free_design" jump parameter overrides any
            // label set above.
            String ext = bundle.getString("PAGE_JUMP_PARAMS");
            if (!TextUtils.isEmpty(ext)) {
                switch (ext) {
                    case "free_design":
                        app_from_des = "推送";
                        break;
                }
            }
        }
        // initView must run first, because initData adds views to llServiceNumContainer, which
        // initView looks up.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the page timing that onPause closes with this page's id.
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
    }

    @Override
    protected String getPageId() {
        return "apply_design";
    }

    /**
     * @param context
     * @param fromType 来源类型
     * @param fromId   来源ID
     */
    public static void startActivity(Activity context, String fromType, String fromId) {
        //申请免费设计
        AnalyEventMap data2 = new AnalyEventMap();
        // Only types "1" to "3" put a "type" entry; any other type sends only the "id" entry.
        if (fromType.equals("1")) {
            data2.put("type", "photo");
        } else if (fromType.equals("2")) {
            data2.put("type", "case");
        } else if (fromType.equals("3")) {
            data2.put("type", "designer");
        }

        data2.put("id", fromId);
        AnalyzeAgent.getInstance().onCustomEvent("apply_design", "", data2);
        // Type "2" logs the case click event; every other type, including null-safe unknown
        // values, logs the gallery event.
        if ("2".equals(fromType))
            UmengEventUtil.onEvent(context, "CASE_FREEDESIGN_CLICKED");
        else {
            UmengEventUtil.onEvent(context, "GALLERY_FREE_DESIGN");
        }
        Intent intent = new Intent();
        // The app name picks the villa variant or this screen, and the same two extras are passed
        // either way.
        if (RunTimeConstant.APP_NAME.equals("bszx")) {
            intent.setClass(context, NewFreeDesignApplyVillaActivity.class);
        } else {
            intent.setClass(context, NewFreeDesignApplyActivity.class);
        }
        intent.putExtra("app_from", fromType);
        intent.putExtra("app_from_id", fromId);
        context.startActivity(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result carrying data with request code 32 is handled; anything else
        // leaves the current city untouched.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 32) {
            cityName = data.getStringExtra("city_name");
            cityId = data.getStringExtra("city");
            provinceName = data.getStringExtra("province_name");
            provinceId = data.getStringExtra("province");
            // Missing names become "" so the label never shows "null". For example, province "广东"
            // and city "深圳 " display as "广东 深圳".
            String province = TextUtils.isEmpty(provinceName) ? "" : provinceName;
            String city = (TextUtils.isEmpty(cityName) ? "" : cityName).trim();
            String homeCityName = province + " " + city;
            tvLocation.setText(homeCityName);
            // A picked city already carries its ids, so submit skips the code conversion.
            isBaiDuCode = false;
        }
    }

    private void initView() {
        initHead();
        svContainer = (ObservableScrollView) findViewById(R.id.sv_container);
        svContainer.setOnObservableScrollViewScrollChanged(new ObservableScrollView.OnObservableScrollViewScrollChanged() {
            @Override
            public void onObservableScrollViewScrollChanged(int l, int t, int oldl, int oldt) {
                ActivityUtil.hideSoft(NewFreeDesignApplyActivity.this);
            }
        });
        etName = (EditText) findViewById(R.id.et_name);
        etPhone1 = (EditText) findViewById(R.id.et_phone1);
        tvLocation = (TextView) findViewById(R.id.tv_location);
        // Runs before any picker result arrives, so the label is filled from the saved location or
        // left as laid out.
        initLocationText(tvLocation);
        tvLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationforApplyDesignActivity.startActivityForResult(NewFreeDesignApplyActivity.this);
            }
        });
        tvSubmitApply = (TextView) findViewById(R.id.tv_submit_apply);
        //协议
        final ImageView ivPolicyCheck = (ImageView) findViewById(R.id.iv_policy_check);
        // The agreement box starts checked. Toggling it only swaps the submit background; the
        // submit click reads the selection state itself.
        ivPolicyCheck.setSelected(true);
        ivPolicyCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivPolicyCheck.setSelected(!ivPolicyCheck.isSelected());
                if (!ivPolicyCheck.isSelected()) {//未选中
                    tvSubmitApply.setBackgroundResource(R.drawable.shape_corner_gray);
                } else
                    tvSubmitApply.setBackgroundResource(R.drawable.selector_apply_design_button);
            }
        });
        ((TextView) findViewById(R.id.tv_policy)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppInfoWebViewActivity.startActivity(NewFreeDesignApplyActivity.this, false);
            }
        });
        tvSubmitApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ivPolicyCheck.isSelected()) {
                    ToastView.showAutoDismiss(getApplicationContext(), "您需要先同意《用户协议》才能预约");
                    return;
                }
                NewFreeDesignApplyActivity.this.submit();
            }
        });
        btnFloatFreeDesignApply = findViewById(R.id.btn_float_free_design_apply);
        btnFloatFreeDesignApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                svContainer.scrollTo(0, 0);
            }
        });
        llServiceNumContainer = (LinearLayout) findViewById(R.id.ll_container);

        //需要给手机号码赋值
        if (LoginUtil.isUserLogin(getApplicationContext())) {
            etPhone1.setText(LoginUtil.getUserInfo(getApplicationContext()).getPhone());
        }
    }


    private void initData() {
        // Uses the cached service info when present. Otherwise it asks IntegratedServiceBiz and
        // reads the cache again in the callback, adding nothing if it is still absent.
        FreeServiceInfo freeServiceInfo = AppInfoSPUtil.getFreeServiceInfo(getApplicationContext());

        if (freeServiceInfo != null) {
            // split("") yields one string per character, and empty pieces are skipped. So a
            // service number "400" adds three views showing "4", "0" and "0".
            String[] serviceNum = freeServiceInfo.getServiceNum().split("");
            for (String s : serviceNum) {
                if (!TextUtils.isEmpty(s)) {
                    View view = LayoutInflater.from(NewFreeDesignApplyActivity.this).inflate(R.layout.view_numb_text, null);
                    TextView tvNumText = (TextView) view.findViewById(R.id.text);
                    tvNumText.setText(s);
                    llServiceNumContainer.addView(view);
                }
            }
        } else {
            IntegratedServiceBiz serviceBiz = new IntegratedServiceBiz(getApplicationContext());
            serviceBiz.getServiceNum(new Runnable() {
                @Override
                public void run() {
                    FreeServiceInfo freeServiceInfo = AppInfoSPUtil.getFreeServiceInfo(getApplicationContext());
                    if (freeServiceInfo != null) {
                        String[] serviceNum = freeServiceInfo.getServiceNum().split("");
                        for (String s : serviceNum) {
                            if (!TextUtils.isEmpty(s)) {
                                View view = LayoutInflater.from(NewFreeDesignApplyActivity.this).inflate(R.layout.view_numb_text, null);
                                TextView tvNumText = (TextView) view.findViewById(R.id.text);
                                tvNumText.setText(s);
                                llServiceNumContainer.addView(view);
                            }
                        }
                    }
                }
            });
        }


    }

    /**
     * Prefers the saved location when both its city and province are non-empty. Every "市" is
     * removed from both, so "北京市" and "北京市" show as "北京 北京".
     */
    private void initLocationText(TextView tvLocation) {
        LocationSPUtil locationSPUtil = new LocationSPUtil(getApplicationContext());
        if (!TextUtils.isEmpty(locationSPUtil.getLocation().getCity()) && !TextUtils.isEmpty(locationSPUtil.getLocation().getProvince())) {
            String province = locationSPUtil.getLocation().getProvince();
            if (province.contains("市")) {
                province = province.replace("市", "");
            }
            String city = locationSPUtil.getLocation().getCity();
            if (city.contains("市")) {
                city = city.replace("市", "");
            }
            tvLocation.setText(province + " " + city);
            // Keeps the code for submit, which must convert it because the request needs city and
            // province ids.
            baiduCityCode = locationSPUtil.getLocation().getCityCode();
            isBaiDuCode = true;
        } else {
            // The picker fields fill the label only when all three hold values. In either case
            // isBaiDuCode is false, so submit sends cityId as it stands.
            if (!TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(provinceName) && !TextUtils.isEmpty(cityName)) {
                tvLocation.setText(provinceName + " " + cityName);
            }
            isBaiDuCode = false;
        }
    }

    /**
     * 初始化标题栏
     */
    private void initHead() {
        View backBtn = findViewById(R.id.back_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewFreeDesignApplyActivity.this.finish();
            }
        });
    }


    /**
     * 提交预约装修设计师
     */
    private void submit() {
        // Validates in order: phone, then name, then city. The first failure shows a toast and
        // returns before any request. The city check reads only the label text.
        ActivityUtil.hideSoft(NewFreeDesignApplyActivity.this);
        final String phone = etPhone1.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || !LoginUtil.isPhoneNumberValid(phone)) {
            ToastView.showAutoDismiss(getApplicationContext(), "请输入正确的手机号");
            return;
        }
        String userName = etName.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            ToastView.showAutoDismiss(getApplicationContext(), "请输入昵称");
            return;
        }
        String city = tvLocation.getText().toString().trim();
        if (TextUtils.isEmpty(city)) {
            ToastView.showAutoDismiss(getApplicationContext(), "请选择城市");
            return;
        }

        // The dialog opened here must be closed on every later path: a conversion error, a
        // non-"1000" code, or the callbacks in doSubmit.
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        if (isBaiDuCode) {//需要转换拿到省份id,城市id
            MineBiz.getInstance(getApplicationContext()).getCityIdByBaiduCode(baiduCityCode, new Subscriber<BaseResponse<City>>() {

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    ProgressDialogUtil.dismissLoadingDialog();
                    ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                }

                @Override
                public void onNext(BaseResponse<City> cityBaseResponse) {
                    // "1000" means success. The server's ids replace the local ones, and only then
                    // does doSubmit run. provinceName is not updated here.
                    if ("1000".equals(cityBaseResponse.getCode())) {
                        cityId = cityBaseResponse.getData().getCity_id();
                        cityName = cityBaseResponse.getData().getCity_name();
                        provinceId = cityBaseResponse.getData().getProvince_id();
                        doSubmit();
                    } else {
                        ProgressDialogUtil.dismissLoadingDialog();
                        ToastView.showAutoDismiss(getApplicationContext(), cityBaseResponse.getDescription());
                    }
                }
            });
        } else doSubmit();
    }

    private void doSubmit() {
        // Re-reads both fields rather than taking them from submit, which validated them before
        // the conversion request.
        final String phone = etPhone1.getText().toString().trim();
        String userName = etName.getText().toString().trim();
        // Disabled to block repeat taps while the request is in flight. onCompleted or onError
        // turns it back on.
        tvSubmitApply.setEnabled(false);

        // Built now but sent only when the request succeeds.
        final AnalyEventMap data = new AnalyEventMap();
        data.put("page_id", getPageId());
        data.put("name", userName);
        data.put("phone", phone);
        data.put("city_id", cityId);
        data.put("des", app_from_des);

        HashMap<String, String> map = new HashMap<>();
        map.put("action", "apply_common");
        map.put("name", userName);
        map.put("phone", phone);
        map.put("userid", LoginUtil.getUserId(getApplicationContext()));
        map.put("city", cityId);
        // Province is added only when known, but city is always put, even if cityId holds no
        // value.
        if (!TextUtils.isEmpty(provinceId))
            map.put("province", provinceId);
        map.put("enter_type", "1");
        map.put("des", app_from_des);
        MineBiz.getInstance(getApplicationContext()).applyDesign(map, new Subscriber<BaseResponse>() {
            @Override
            public void onCompleted() {
                // Ends the request by closing the loading dialog and re-enabling the button.
                ProgressDialogUtil.dismissLoadingDialog();
                tvSubmitApply.setEnabled(true);
            }

            @Override
            public void onError(Throwable e) {
                tvSubmitApply.setEnabled(true);
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                // On "1000" it records the clue event, opens the finish page with the server's
                // description and closes this screen. Otherwise the description is toasted and the
                // form stays open for another try.
                if ("1000".equals(baseResponse.getCode())) {
                    AnalyzeAgent.getInstance().onRecordClueEvent(getPageId(), data);
                    FinishActivity.startActivity(NewFreeDesignApplyActivity.this, baseResponse.getDescription());
                    NewFreeDesignApplyActivity.this.finish();
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }
}
