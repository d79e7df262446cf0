/*
 * Shows a free design application form that collects a phone number, name and location, then posts
 * it through MineBiz.applyDesign. The location starts from saved location preferences as a city
 * code, or comes from a city picked in LocationforApplyDesignActivity and returned through
 * onActivityResult. isBaiDuCode records which of these two sources last filled the field. On
 * submit, a code-based location is first exchanged for server city and province ids, and only then
 * does doSubmit send the request. A source label built in onCreate from the launch extras goes
 * with both the request and the analytics event, and a success response opens FinishActivity and
 * closes this screen.
 */
package com.android.lorlaren.commonlib.pages.freeapply;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lorlaren.commonlib.BaseActivity;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.dtos.City;
import com.android.lorlaren.commonlib.biz.dtos.FreeServiceInfo;
import com.android.lorlaren.commonlib.biz.newBiz.IntegratedServiceBiz;
import com.android.lorlaren.commonlib.biz.newBiz.MineBiz;
import com.android.lorlaren.commonlib.pages.views.HeadView;
import com.android.lorlaren.commonlib.pages.views.ObservableScrollView;
import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.android.lorlaren.commonlib.util.ActivityUtil;
import com.android.lorlaren.commonlib.util.AppInfoSPUtil;
import com.android.lorlaren.commonlib.util.InputMethodUtils;
import com.android.lorlaren.commonlib.util.LocationSPUtil;
import com.android.lorlaren.commonlib.util.LoginUtil;
import com.android.lorlaren.commonlib.util.ProgressDialogUtil;
import com.android.lorlaren.commonlib.util.UmengEventUtil;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;

import java.util.HashMap;

import rx.Observer;

public class NewFreeDesignApplyVillaActivity extends BaseActivity {
    private HeadView headView;
    private LinearLayout llServiceNumContainer;
    private ObservableScrollView svContainer;
    private EditText etName;
    private EditText etPhone1;
    private TextView tvLocation;
    private TextView tvSubmitApply;
    private View btnFloatFreeDesignApply;
    private String cityName;
    /**
     * cityId, cityName, provinceName and provinceId are filled either by the location picker
     * result or by the city-code lookup in submit; doSubmit reads cityId and provinceId at send
     * time.
     */
    private String cityId;
    private String baiduCityCode;
    private String provinceName;
    private String provinceId;
    /**
     * True while the location text came from saved location preferences, so cityId must still be
     * resolved from baiduCityCode before sending. It is false after a manual pick, when cityId is
     * already known.
     */
    private boolean isBaiDuCode;
    /**
     * Starts empty, so a launch without a recognised source sends an empty "des" value rather than
     * null.
     */
    private String app_from_des = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_free_design_apply_villa);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String app_from = bundle.getString("app_from");
            String app_from_id = bundle.getString("app_from_id");
            // Builds the label sent as "des". Values "1", "2" and "3" combine a fixed prefix with
            // the passed id, and "8" uses a fixed label with no id. For example, app_from "2" with
            // app_from_id "57" gives the case prefix followed by "57".
            if ("1".equals(app_from)) {
                app_from_des = "图片ID:" + app_from_id;
            } else if ("2".equals(app_from)) {
                app_from_des = "案例ID:" + app_from_id;
            } else if ("3".equals(app_from)) {
                app_from_des = "设计师ID:" + app_from_id;
            } else if ("8".equals(app_from)) {
                app_from_des = "弹层引导";
            }
            // This check runs after the app_from mapping, so a "free_design" jump parameter
            // replaces whatever label app_from produced.
            String pageJumpParams = bundle.getString("PAGE_JUMP_PARAMS");
            if (!TextUtils.isEmpty(pageJumpParams)) {
                switch (pageJumpParams) {
                    case "free_design":
                        app_from_des = "推送";
                        break;
                    default:
                        break;
                }
            }
        }
        initView();
    }

    @Override
    protected String getPageId() {
        return "apply_design";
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
     * Entry point for other screens: it logs the click to both analytics systems before launching.
     * Only the sources "1", "2" and "3" add a "type" entry, while "id" is always sent. The Umeng
     * event name depends only on whether the source is "2".
     */
    public static void startActivity(Activity activity, String appFrom, String appFromId) {
        AnalyEventMap eventMap = new AnalyEventMap();
        if (appFrom.equals("1")) {
            eventMap.put("type", "photo");
        } else if (appFrom.equals("2")) {
            eventMap.put("type", "case");
        } else if (appFrom.equals("3")) {
            eventMap.put("type", "designer");
        }
        eventMap.put("id", appFromId);
        AnalyzeAgent.getInstance().onCustomEvent("apply_design", "", eventMap);

        UmengEventUtil.onEvent(activity, "2".equals(appFrom) ? "CASE_FREEDESIGN_CLICKED" : "GALLERY_FREE_DESIGN");
        Intent intent = new Intent(activity, NewFreeDesignApplyVillaActivity.class);
        // These two extras are what onCreate reads back to build app_from_des.
        intent.putExtra("app_from", appFrom);
        intent.putExtra("app_from_id", appFromId);
        activity.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            // request code used when picking the location
            if (requestCode == 32) {
                cityName = data.getStringExtra("city_name");
                cityId = data.getStringExtra("city");
                provinceName = data.getStringExtra("province_name");
                provinceId = data.getStringExtra("province");
                StringBuilder builder = new StringBuilder();
                // The text joins the province and the city with one space, and a missing part
                // becomes an empty string. For example, a null province with city "X" gives " X",
                // which the trim in submit reduces to "X", so it still passes the empty check.
                builder.append(TextUtils.isEmpty(provinceName) ? "" : provinceName).append(" ").append((TextUtils.isEmpty(cityName) ? "" : cityName).trim());
                tvLocation.setText(builder.toString());
                // The picker already supplied cityId and provinceId, so submit can skip the
                // city-code lookup.
                isBaiDuCode = false;
            }
        }
    }

    private void initView() {
        initHead();
        svContainer = (ObservableScrollView) findViewById(R.id.sv_container);
        // Hides the soft keyboard on any scroll, so the keyboard does not cover the form while the
        // page moves.
        svContainer.setOnObservableScrollViewScrollChanged(new ObservableScrollView.OnObservableScrollViewScrollChanged() {
            @Override
            public void onObservableScrollViewScrollChanged(int l, int t, int oldl, int oldt) {
                ActivityUtil.hideSoft(NewFreeDesignApplyVillaActivity.this);
            }
        });
        etName = (EditText) findViewById(R.id.et_name);
        etPhone1 = (EditText) findViewById(R.id.et_phone1);
        tvLocation = (TextView) findViewById(R.id.tv_location);
        initLocationText(tvLocation);
        tvLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker returns through onActivityResult, which is where the chosen city
                // fields are stored.
                LocationforApplyDesignActivity.startActivityForResult(NewFreeDesignApplyVillaActivity.this);
            }
        });
        tvSubmitApply = (TextView) findViewById(R.id.tv_submit_apply);
        tvSubmitApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        btnFloatFreeDesignApply = findViewById(R.id.btn_float_free_design_apply);
        btnFloatFreeDesignApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The floating button brings the form back into view: it scrolls to the top,
                // focuses the name field and opens the keyboard on it.
                svContainer.scrollTo(0, 0);
                etName.requestFocus();
                etName.setFocusable(true);
                InputMethodUtils.showSoftInputFromWindow(NewFreeDesignApplyVillaActivity.this, etName);
            }
        });

        View llApplyContianer = findViewById(R.id.ll_apply_contianer);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llApplyContianer
                .getLayoutParams();
        int width = ActivityUtil.getScreenWidth(this);
        // Pushes the form below the header area by a margin tied to screen width. For example, a
        // width of 1080 px gives (int)(1080 / 1.03) = 1048 px.
        layoutParams.topMargin = (int) (width / 1.03F);
        llApplyContianer.setLayoutParams(layoutParams);

        // For a signed-in user the phone field is pre-filled from the stored profile. The user can
        // still edit it, and submit validates whatever text is present.
        if (LoginUtil.isUserLogin(getApplicationContext())) {
            etPhone1.setText(LoginUtil.getUserInfo(getApplicationContext()).getPhone());
        }
    }

    private void initData() {
        FreeServiceInfo freeServiceInfo = AppInfoSPUtil.getFreeServiceInfo(getApplicationContext());
        if (freeServiceInfo != null) {
            String[] chars = freeServiceInfo.getServiceNum().split("");
            for (String val : chars) {
                if (!TextUtils.isEmpty(val)) {
                    View view = LayoutInflater.from(this).inflate(R.layout.view_numb_text, null);
                    TextView textView = (TextView) view.findViewById(R.id.text);
                    textView.setText(val);
                    llServiceNumContainer.addView(view);
                }
            }
        } else {
            IntegratedServiceBiz biz = new IntegratedServiceBiz(getApplicationContext());
            biz.getServiceNum(new Runnable() {
                @Override
                public void run() {
                    FreeServiceInfo freeServiceInfo = AppInfoSPUtil.getFreeServiceInfo(getApplicationContext());
                    if (freeServiceInfo != null) {
                        String[] chars = freeServiceInfo.getServiceNum().split("");
                        for (String val : chars) {
                            if (!TextUtils.isEmpty(val)) {
                                View view = LayoutInflater.from(NewFreeDesignApplyVillaActivity.this).inflate(R.layout.view_numb_text, null);
                                TextView textView = (TextView) view.findViewById(R.id.text);
                                textView.setText(val);
                                llServiceNumContainer.addView(view);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Fills the location only when saved preferences hold both a city and a province, and it
     * strips every occurrence of one suffix character from each name before display. In that case
     * only the city code is kept, and isBaiDuCode tells submit to resolve it.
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
            tvLocation.setText((province) + " " + (city));
            baiduCityCode = locationSPUtil.getLocation().getCityCode();
            isBaiDuCode = true;
        } else {
            // This fallback shows a previously stored pick only when cityId, provinceName and
            // cityName are all present; otherwise the text is left unchanged.
            if (!TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(provinceName) && !TextUtils.isEmpty(cityName)) {
                tvLocation.setText(provinceName + " " + cityName);
            }
            isBaiDuCode = false;
        }
    }

    private void initHead() {
        View btnBack = findViewById(R.id.back_btn);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Checks run in a fixed order: phone present, phone valid, name present, location present. The
     * first failure shows its message and stops, so the loading dialog appears only once all four
     * pass.
     */
    private void submit() {
        ActivityUtil.hideSoft(NewFreeDesignApplyVillaActivity.this);
        String phone = etPhone1.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastView.showAutoDismiss(getApplicationContext(), "请输入您的手机号");
            return;
        }
        if (!LoginUtil.isPhoneNumberValid(phone)) {
            ToastView.showAutoDismiss(getApplicationContext(), "请输入正确的手机号");
            return;
        }
        String name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastView.showAutoDismiss(getApplicationContext(), "请输入昵称");
            return;
        }
        String location = tvLocation.getText().toString().trim();
        if (TextUtils.isEmpty(location)) {
            ToastView.showAutoDismiss(getApplicationContext(), "请选择城市");
            return;
        }
        // The dialog stays open across both branches. It is closed by the lookup's failure paths
        // below, or later by the request callbacks in doSubmit.
        ProgressDialogUtil.showLoadingDialog(NewFreeDesignApplyVillaActivity.this, R.string.loading);
        if (isBaiDuCode) {
            // Exchanges the stored city code for server ids. Only a "1000" response code continues
            // to doSubmit, and any other code shows the server description instead.
            MineBiz.getInstance(getApplicationContext()).getCityIdByBaiduCode(baiduCityCode, new Observer<BaseResponse<City>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    ProgressDialogUtil.dismissLoadingDialog();
                    ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                }

                @Override
                public void onNext(BaseResponse<City> baseResponse) {
                    if ("1000".equals(baseResponse.getCode())) {
                        // provinceName is not updated here; the request sends only ids, so the
                        // displayed text is left as it was.
                        cityId = baseResponse.getData().getCity_id();
                        cityName = baseResponse.getData().getCity_name();
                        provinceId = baseResponse.getData().getProvince_id();
                        doSubmit();
                    } else {
                        ProgressDialogUtil.dismissLoadingDialog();
                        ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    }
                }
            });
        } else {
            doSubmit();
        }
    }

    /**
     * Re-reads the fields instead of taking values from submit, because on the lookup path this
     * runs later inside a callback. It uses cityId and provinceId as set by either the picker or
     * the lookup.
     */
    private void doSubmit() {
        String phone = etPhone1.getText().toString().trim();
        String name = etName.getText().toString().trim();
        // Disabling the button blocks repeat taps while the request is in flight. Both onCompleted
        // and onError turn it back on.
        tvSubmitApply.setEnabled(false);
        // The event map is built here but recorded only after the server accepts the application.
        AnalyEventMap eventMap = new AnalyEventMap();
        eventMap.put("page_id", getPageId());
        eventMap.put("name", name);
        eventMap.put("phone", phone);
        eventMap.put("city_id", cityId);
        eventMap.put("des", app_from_des);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("action", "apply_common");
        params.put("name", name);
        params.put("phone", phone);
        params.put("userid", LoginUtil.getUserId(getApplicationContext()));
        params.put("city", cityId);
        // "province" is included only when an id is known, while "city" is always put, even when
        // cityId is null.
        if (!TextUtils.isEmpty(provinceId)) {
            params.put("province", provinceId);
        }
        params.put("enter_type", "1");
        params.put("des", app_from_des);
        MineBiz.getInstance(getApplicationContext()).applyDesign(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                // On completion the dialog is closed and the button re-enabled, even on the
                // success path that also finishes the activity.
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
                // "1000" is the success code, checked the same way as in the city lookup. On
                // success the server description is passed on to FinishActivity and this screen
                // closes; any other code shows the description and leaves the form open for
                // another try.
                if ("1000".equals(baseResponse.getCode())) {
                    AnalyzeAgent.getInstance().onRecordClueEvent(getPageId(), eventMap);
                    FinishActivity.startActivity(NewFreeDesignApplyVillaActivity.this, baseResponse.getDescription());
                    finish();
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }
}
