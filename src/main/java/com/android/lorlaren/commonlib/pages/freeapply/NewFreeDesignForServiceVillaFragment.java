/*
 * Collects a name, phone and city for a free design application and posts it through MineBiz. The
 * city comes from one of two places. One is the cached location from LocationSPUtil, whose Baidu
 * city code is turned into database ids only at submit time. The other is a pick from
 * LocationforApplyDesignActivity, returned through onActivityResult with request code 32, which
 * clears isBaiDuCode. submit validates the form and then either looks up the Baidu code first or
 * goes straight to doSubmit. doSubmit sends the request, logs analytics and keeps the button
 * disabled until the request ends, while onResume keeps the phone field in step with the login.
 */
package com.android.lorlaren.commonlib.pages.freeapply;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lorlaren.commonlib.BaseFragment;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.dtos.City;
import com.android.lorlaren.commonlib.biz.dtos.FreeServiceInfo;
import com.android.lorlaren.commonlib.biz.newBiz.IntegratedServiceBiz;
import com.android.lorlaren.commonlib.biz.newBiz.MineBiz;
import com.android.lorlaren.commonlib.pages.views.ObservableScrollView;
import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.android.lorlaren.commonlib.util.ActivityUtil;
import com.android.lorlaren.commonlib.util.AppInfoSPUtil;
import com.android.lorlaren.commonlib.util.InputMethodUtils;
import com.android.lorlaren.commonlib.util.LocationSPUtil;
import com.android.lorlaren.commonlib.util.LoginUtil;
import com.android.lorlaren.commonlib.util.ProgressDialogUtil;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;

import java.util.HashMap;

import rx.Observer;

public class NewFreeDesignForServiceVillaFragment extends BaseFragment {

    private View rootView;
    private TextView tvSubmitApply;
    private EditText etName;
    private EditText etPhone1;
    /**
     * The last phone value onResume wrote into the field; while the field still equals it the user
     * has not typed, so onResume may overwrite it. Starting as "" lets the first resume fill an
     * empty field.
     */
    private String filledPhone = "";
    private LinearLayout llServiceNumContainer;
    private TextView tvLocation;
    /**
     * cityId, provinceId, provinceName and cityName are set by the picker result or by the Baidu
     * code lookup in submit; doSubmit sends cityId and provinceId.
     */
    private String cityId;
    private String provinceId;
    private String provinceName;
    private String cityName;
    private String baiduCityCode;//百度返回的城市code,需要http请求转成数据库对应的城市id
    /**
     * True only when initLocationText found both a cached province and city; a picker result sets
     * it false. submit uses it to decide whether the Baidu code must be looked up before sending.
     */
    private boolean isBaiDuCode;

    private ObservableScrollView svContainer;
    private View btnFloatFreeDesignApply;

    /**
     * Page timing starts when the page becomes visible and ends under "main_tab_service" when it
     * is hidden.
     */
    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean isFirstTime) {
        super.onVisibleToUserChanged(isVisibleToUser, isFirstTime);
        if (isVisibleToUser) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyEventMap eventMap = new AnalyEventMap();
            AnalyzeAgent.getInstance().onPageEnd("main_tab_service", eventMap);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_new_free_design_apply_villa, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        svContainer = (ObservableScrollView) view.findViewById(R.id.sv_container);
        // Any scroll of the form hides the soft keyboard.
        svContainer.setOnObservableScrollViewScrollChanged(new ObservableScrollView.OnObservableScrollViewScrollChanged() {
            @Override
            public void onObservableScrollViewScrollChanged(int scrollX, int scrollY, int oldX, int oldY) {
                ActivityUtil.hideSoft(getActivity());
            }
        });
        etName = (EditText) view.findViewById(R.id.et_name);
        etPhone1 = (EditText) view.findViewById(R.id.et_phone1);
        tvLocation = (TextView) view.findViewById(R.id.tv_location);

        // On first creation the picker fields are still null, so with no cached location the label
        // keeps its layout text.
        initLocationText(tvLocation);

        tvLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LocationforApplyDesignActivity.class);
                intent.putExtra("isForRequest", true);
                // Started from the fragment so the result comes back to this fragment's
                // onActivityResult; 32 must match the case there.
                startActivityForResult(intent, 32);
                getActivity().overridePendingTransition(R.anim.translate_dialog_in, 0);
            }
        });

        tvSubmitApply = (TextView) view.findViewById(R.id.tv_submit_apply);
        tvSubmitApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        btnFloatFreeDesignApply = view.findViewById(R.id.btn_float_free_design_apply);
        btnFloatFreeDesignApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls back to the form, focuses the name field and opens the keyboard on it.
                svContainer.scrollTo(0, 0);
                etName.requestFocus();
                etName.setFocusable(true);
                InputMethodUtils.showSoftInputFromWindow(getContext(), etName);
            }
        });

        //动态计算背景高度
        View applyContainer = view.findViewById(R.id.ll_apply_contianer);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) applyContainer.getLayoutParams();
        // The form is pushed down by the screen width divided by 1.03, cast down to an int: a 1080
        // px wide screen gives 1080 / 1.03 = 1048.5, so a margin of 1048.
        layoutParams.topMargin = (int) (ActivityUtil.getScreenWidth(mContext) / 1.03f);
        applyContainer.setLayoutParams(layoutParams);
    }

    private void initData() {

        FreeServiceInfo freeServiceInfo = AppInfoSPUtil.getFreeServiceInfo(getContext().getApplicationContext());
        if (freeServiceInfo != null) {
            String[] serviceNum = freeServiceInfo.getServiceNum().split("");
            addServiceNumView(serviceNum);
            return;
        }

        IntegratedServiceBiz integratedServiceBiz = new IntegratedServiceBiz(getContext().getApplicationContext());
        integratedServiceBiz.getServiceNum(new Runnable() {
            @Override
            public void run() {
                final FreeServiceInfo freeServiceInfo = AppInfoSPUtil.getFreeServiceInfo(getContext().getApplicationContext());
                if (freeServiceInfo != null) {
                    String[] serviceNum = freeServiceInfo.getServiceNum().split("");
                    addServiceNumView(serviceNum);
                }
            }
        });
    }

    private void addServiceNumView(String[] serviceNum) {
        for (String s :
                serviceNum) {
            if (TextUtils.isEmpty(s)) {
                continue;
            }
            View serviceNumContainer = LayoutInflater.from(mContext).inflate(R.layout.view_numb_text, null);
            TextView textView = (TextView) serviceNumContainer.findViewById(R.id.text);
            textView.setText(s);
            llServiceNumContainer.addView(serviceNumContainer);
        }
    }

    private void initLocationText(TextView tvLocation) {
        LocationSPUtil locationSPUtil = new LocationSPUtil(getContext().getApplicationContext());
        // The cache is used only when both the city and the province are non-empty; otherwise any
        // earlier picker choice is shown.
        if (TextUtils.isEmpty(locationSPUtil.getLocation().getCity()) || TextUtils.isEmpty(locationSPUtil.getLocation().getProvince())) {
            // A picker choice is shown only when the id and both names are all set.
            if (!TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(provinceName) && !TextUtils.isEmpty(cityName)) {
                tvLocation.setText(provinceName + " " + cityName);
            }
            isBaiDuCode = false;
        } else {
            String provinceName = locationSPUtil.getLocation().getProvince();
            String cityName = locationSPUtil.getLocation().getCity();

            String temProvinceName, temCityName;

            // replace removes every "市" in the name, not only a trailing one, before the names are
            // joined with a space.
            if (provinceName.contains("市")) {
                temProvinceName = provinceName.replace("市", "");
            } else {
                temProvinceName = provinceName;
            }
            if (cityName.contains("市")) {
                temCityName = cityName.replace("市", "");
            } else {
                temCityName = cityName;
            }
            tvLocation.setText(temProvinceName + " " + temCityName);

            // Kept so submit can resolve it to database ids.
            baiduCityCode = locationSPUtil.getLocation().getCityCode();
            isBaiDuCode = true;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or a null intent leaves the current location unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 32:
                    isBaiDuCode = false;
                    cityName = data.getStringExtra("city_name");
                    cityId = data.getStringExtra("city");

                    provinceName = data.getStringExtra("province_name");
                    provinceId = data.getStringExtra("province");

                    // Missing names become empty strings and only the city part is trimmed. If
                    // both are missing the label is " ", which submit trims to empty and rejects
                    // with the city prompt.
                    String fullLocationName = (TextUtils.isEmpty(provinceName) ? "" : provinceName) + " "
                            + (TextUtils.isEmpty(cityName) ? "" : cityName).trim();
                    tvLocation.setText(fullLocationName);
                    break;
            }
        }
    }

    /**
     * Checks run in order: name, phone present, phone format, city label. The first failure shows
     * a toast and returns before the loading dialog appears. The city check reads the label text,
     * not cityId.
     */
    private void submit() {
        ActivityUtil.hideSoft(getActivity());
        if (TextUtils.isEmpty(etName.getText().toString().trim())) {
            ToastView.showAutoDismiss(getContext().getApplicationContext(), "请输入您的姓名");
            return;
        }

        String phone = etPhone1.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastView.showAutoDismiss(getContext().getApplicationContext(), "请输入您的手机号");

            return;
        } else {
            if (!LoginUtil.isPhoneNumberValid(phone)) {
                ToastView.showAutoDismiss(getContext().getApplicationContext(), "请输入正确的手机号");
                return;
            }
        }
        String cityName = tvLocation.getText().toString().trim();
        if (TextUtils.isEmpty(cityName)) {
            ToastView.showAutoDismiss(getContext().getApplicationContext(), "请选择城市");
            return;
        }

        // From here every path must dismiss the dialog: the lookup's error or failure code, or
        // doSubmit's callbacks.
        ProgressDialogUtil.showLoadingDialog(getActivity(), R.string.loading);

        // For a cached location the Baidu code is converted first, and doSubmit runs only from
        // onNext on code "1000", so the request carries database ids.
        if (isBaiDuCode) {
            MineBiz.getInstance(getContext().getApplicationContext()).getCityIdByBaiduCode(baiduCityCode, new Observer<BaseResponse<City>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    ProgressDialogUtil.dismissLoadingDialog();
                    ToastView.showNetWorkExceptionAutoDissmiss(getContext().getApplicationContext(), e);
                }

                @Override
                public void onNext(BaseResponse<City> response) {
                    if ("1000".equals(response.getCode())) {
                        cityId = response.getData().getCity_id();
                        provinceId = response.getData().getProvince_id();
                        // Qualified because the local cityName declared above shadows the field.
                        NewFreeDesignForServiceVillaFragment.this.cityName = response.getData().getCity_name();
                        doSubmit();
                    } else {
                        ProgressDialogUtil.dismissLoadingDialog();
                        ToastView.showAutoDismiss(getContext().getApplicationContext(), response.getDescription());
                    }
                }
            });
        } else {
            doSubmit();
        }
    }

    /**
     * Re-reads the trimmed fields instead of taking them from submit; province is sent only when
     * known, while city is always put, even if null.
     */
    private void doSubmit() {

        String phone = etPhone1.getText().toString().trim();

        String name = etName.getText().toString().trim();

        AnalyEventMap eventMap  = new AnalyEventMap();
        eventMap.put("type", "service");
        AnalyzeAgent.getInstance().onCustomEvent("apply_design", getPageId(), eventMap);

        // Stays disabled until onCompleted or onError turns it back on, which blocks a second tap
        // while the request is pending.
        tvSubmitApply.setEnabled(false);
        final AnalyEventMap data = new AnalyEventMap();
        data.put("page_id", getPageId());
        data.put("name", name);
        data.put("phone", phone);
        data.put("city_id", cityId);

        HashMap<String, String> params = new HashMap<>();
        params.put("action", "apply_common");
        params.put("name", name);
        params.put("phone", phone);
        params.put("userid", LoginUtil.getUserId(getContext().getApplicationContext()));
        params.put("city", cityId);
        if (!TextUtils.isEmpty(provinceId)) {
            params.put("province", provinceId);
        }
        params.put("enter_type", "1");
        params.put("des", "服务页");
        MineBiz.getInstance(getContext().getApplicationContext()).applyDesign(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
                tvSubmitApply.setEnabled(true);
            }

            @Override
            public void onError(Throwable e) {
                tvSubmitApply.setEnabled(true);
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse response) {
                // On "1000" it opens the finish page with the server's description and records a
                // clue event with the name, phone and city id; any other code only shows the
                // description.
                if ("1000".equals(response.getCode())) {
                    FinishActivity.startActivity(getActivity(), response.getDescription());
                    AnalyzeAgent.getInstance().onRecordClueEvent(getPageId(), data);
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume. A phone the user typed is kept; otherwise the field follows
        // the login: the logged-in user's phone, or empty when logged out.
        if (!etPhone1.getText().toString().equals(filledPhone)) {
            return;
        }
        if (LoginUtil.isUserLogin(mContext.getApplicationContext())) {
            etPhone1.setText(LoginUtil.getUserInfo(mContext.getApplicationContext()).getPhone());
        } else {
            etPhone1.setText("");
        }
        filledPhone = etPhone1.getText().toString();

    }
}
