/*
 * Runs a free-design application form with name, phone, city, an agreement toggle and a row of
 * single-character views built from a cached service number. The city text comes from the stored
 * location, or from a picker whose result overwrites the city and province fields. Submitting
 * checks phone, name and city text. For a stored location it first asks the server for city and
 * province ids by the located city code, then sends the application. On success it opens a finish
 * page. onResume keeps the phone field in step with the login unless the user has edited it.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.lorlaren.commonlib.BaseFragment;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.dtos.City;
import com.android.lorlaren.commonlib.biz.dtos.FreeServiceInfo;
import com.android.lorlaren.commonlib.biz.newBiz.IntegratedServiceBiz;
import com.android.lorlaren.commonlib.biz.newBiz.MineBiz;
import com.android.lorlaren.commonlib.pages.AppInfoWebViewActivity;
import com.android.lorlaren.commonlib.pages.views.ObservableScrollView;
import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.android.lorlaren.commonlib.util.ActivityUtil;
import com.android.lorlaren.commonlib.util.AppInfoSPUtil;
import com.android.lorlaren.commonlib.util.LocationSPUtil;
import com.android.lorlaren.commonlib.util.LoginUtil;
import com.android.lorlaren.commonlib.util.ProgressDialogUtil;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;

import java.util.HashMap;

import rx.Observer;

public class NewFreeDesignForServiceFragment extends BaseFragment {
    private View btnFloatFreeDesignApply;
    private EditText etName;
    private View rootView;
    private EditText etPhone1;
    /**
     * Last phone text that onResume wrote into the field. It starts as "" so that it matches the
     * empty field on first resume, and a later mismatch means the user typed something.
     */
    private String filledPhone = "";
    private TextView tvLocation;
    private TextView tvSubmitApply;
    /**
     * The city and province fields are set by the picker result or by the city-code lookup, and
     * stay null until one of them runs. Only cityId and provinceId are sent to the server.
     */
    private String cityName;
    private String cityId;
    private String provinceName;
    private String provinceId;
    private boolean isBaiDuCode;//城市代码是百度返回的还是用户选择的
    /**
     * Read from the stored location, and used only when isBaiDuCode is true.
     */
    private String baiduCityCode;
    private LinearLayout llServiceNumContainer;//服务号码容器
    private ObservableScrollView svContainer;

    /**
     * Page end is reported under "main_tab_service" with an empty event map.
     */
    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        if (isVisibleToUser) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyEventMap customEventMap = new AnalyEventMap();

            AnalyzeAgent.getInstance().onPageEnd("main_tab_service", customEventMap);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false lets the fragment manager attach the view. The root is kept only as a
        // field.
        rootView = inflater.inflate(R.layout.activity_new_free_design_apply, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first, because initData adds views to llServiceNumContainer, which is
        // only assigned there.
        initViews(view);
        initData();
    }

    /**
     * 初始化服务页除了header之外的UI
     *
     * @param view fragment 的View实例
     */
    private void initViews(View view) {
        svContainer = (ObservableScrollView) view.findViewById(R.id.sv_container);
        // Any scroll movement hides the soft keyboard.
        svContainer.setOnObservableScrollViewScrollChanged(new ObservableScrollView.OnObservableScrollViewScrollChanged() {
            @Override
            public void onObservableScrollViewScrollChanged(int l, int t, int oldl, int oldt) {
                ActivityUtil.hideSoft(getActivity());
            }
        });
        etName = (EditText) view.findViewById(R.id.et_name);
        etPhone1 = (EditText) view.findViewById(R.id.et_phone1);
        tvLocation = (TextView) view.findViewById(R.id.tv_location);
        //列出城市的定位情况
        initLocationText(tvLocation);
        tvLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //小区城市地点选择
                Intent intent = new Intent(getActivity(), LocationforApplyDesignActivity.class);
                // The fragment's own startActivityForResult sends the result to onActivityResult
                // below, which handles only code 32. The picker slides in with no exit animation
                // for this screen.
                intent.putExtra("isForRequest", true);
                startActivityForResult(intent, 32);
                getActivity().
                        overridePendingTransition(R.anim.translate_dialog_in, 0);
            }
        });
        tvSubmitApply = (TextView) view.findViewById(R.id.tv_submit_apply);
        final ImageView ivPolicyCheck = (ImageView) view.findViewById(R.id.iv_policy_check);
        // Agreement starts as given. The selected state is the only record of it, and the submit
        // click reads it.
        ivPolicyCheck.setSelected(true);
        ivPolicyCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the background changes here. Submission stays clickable, and its handler
                // blocks it with a toast while the toggle is unselected.
                ivPolicyCheck.setSelected(!ivPolicyCheck.isSelected());
                if (!ivPolicyCheck.isSelected())
                    tvSubmitApply.setBackgroundResource(R.drawable.shape_corner_gray);
                else
                    tvSubmitApply.setBackgroundResource(R.drawable.selector_apply_design_button);
            }
        });
        TextView tvPolicy = (TextView) view.findViewById(R.id.tv_policy);
        tvPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppInfoWebViewActivity.startActivity(getActivity(), false);
            }
        });
        tvSubmitApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ivPolicyCheck.isSelected()) {
                    ToastView.showAutoDismiss(getContext().getApplicationContext(), "您需要先同意《用户协议》才能预约");
                    return;
                }
                submit();
            }
        });
        btnFloatFreeDesignApply = view.findViewById(R.id.btn_float_free_design_apply);
        btnFloatFreeDesignApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //返回到滚动容器的最顶部
                svContainer.scrollTo(0, 0);
            }
        });
        llServiceNumContainer = (LinearLayout) view.findViewById(R.id.ll_container);
    }

    /**
     * 初始化服务页除header之外其他UI的数据
     */
    private void initData() {
        // A cached value is rendered at once. Otherwise the service number is fetched, and the
        // callback reads the cache again, so nothing is added if the cache is still empty then.
        FreeServiceInfo freeServiceInfo = AppInfoSPUtil.getFreeServiceInfo(getContext().getApplicationContext());
        if (null != freeServiceInfo) {
            // split("") yields one piece per character and the empty check drops any empty piece.
            // For example, "400" gives three views showing "4", "0" and "0".
            for (String s : freeServiceInfo.getServiceNum().split("")) {
                if (!TextUtils.isEmpty(s)) {
                    View view1 = LayoutInflater.from(mContext).inflate(R.layout.view_numb_text, null);
                    TextView textView = (TextView) view1.findViewById(R.id.text);
                    textView.setText(s);
                    llServiceNumContainer.addView(view1);
                }
            }
        } else {
            new IntegratedServiceBiz(getContext().getApplicationContext()).getServiceNum(new Runnable() {
                @Override
                public void run() {
                    FreeServiceInfo freeServiceInfo = AppInfoSPUtil.getFreeServiceInfo(getContext().getApplicationContext());
                    if (freeServiceInfo != null) {
                        for (String s : freeServiceInfo.getServiceNum().split("")) {
                            if (!TextUtils.isEmpty(s)) {
                                View view = LayoutInflater.from(mContext).inflate(R.layout.view_numb_text, null);
                                TextView textView = (TextView) view.findViewById(R.id.text);
                                textView.setText(s);
                                llServiceNumContainer.addView(view);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * The stored location is used only when both city and province are non-empty. For example,
     * province "北京市" and city "北京市" display as "北京 北京", and isBaiDuCode is set so that submit
     * resolves the ids first. Otherwise the field shows earlier picker values, but only when
     * cityId, provinceName and cityName are all present. That is never true on the first call,
     * since those fields are still null.
     */
    private void initLocationText(TextView textView) {
        LocationSPUtil locationSPUtil = new LocationSPUtil(getContext().getApplicationContext());
        if (TextUtils.isEmpty(locationSPUtil.getLocation().getCity())
                || TextUtils.isEmpty(locationSPUtil.getLocation().getProvince())) {
            if (!TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(provinceName) && !TextUtils.isEmpty(cityName)) {
                textView.setText(provinceName + " " + cityName);
            }
            isBaiDuCode = false;
        } else {
            String tempPName = locationSPUtil.getLocation().getProvince();
            if (tempPName.contains("市")) {
                tempPName = tempPName.replace("市", "");
            }
            String tempCName = locationSPUtil.getLocation().getCity();
            if (tempCName.contains("市")) {
                tempCName = tempCName.replace("市", "");
            }
            textView.setText(tempPName + " " + tempCName);
            baiduCityCode = locationSPUtil.getLocation().getCityCode();
            isBaiDuCode = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a missing intent leaves the previous selection and the isBaiDuCode
        // flag as they were.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 32:
                    isBaiDuCode = false;
                    cityName = data.getStringExtra("city_name");
                    cityId = data.getStringExtra("city");
                    provinceName = data.getStringExtra("province_name");
                    provinceId = data.getStringExtra("province");
                    // trim covers only the city part, so an empty province gives a leading space,
                    // e.g. " 广州". A null city gives "广东 ". Both names empty give " ", which submit
                    // trims and rejects as no city.
                    String locaText = (TextUtils.isEmpty(provinceName) ? "" : provinceName) + " "
                            + (TextUtils.isEmpty(cityName) ? "" : cityName).trim();
                    tvLocation.setText(locaText);
                    break;
            }
        }
    }

    /**
     * Checks run in order: phone, then name, then city text. The first failure toasts and returns
     * before the loading dialog opens. After the dialog opens, this method's failure paths or
     * doSubmit's callbacks dismiss it.
     */
    private void submit() {
        ActivityUtil.hideSoft(getActivity());
        String phone = etPhone1.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || !LoginUtil.isPhoneNumberValid(phone)) {
            ToastView.showAutoDismiss(getContext().getApplicationContext(), "请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(etName.getText().toString().trim())) {
            ToastView.showAutoDismiss(getContext().getApplicationContext(), "请输入您的姓名");
            return;
        }
        if (TextUtils.isEmpty(tvLocation.getText().toString().trim())) {
            ToastView.showAutoDismiss(getContext().getApplicationContext(), "请选择城市");
            return;
        }
        ProgressDialogUtil.showLoadingDialog(getActivity(), R.string.loading);
        // With a stored location, the ids are unknown until the server maps the located city code.
        if (isBaiDuCode) {
            MineBiz.getInstance(getContext().getApplicationContext()).getCityIdByBaiduCode(
                    baiduCityCode, new Observer<BaseResponse<City>>() {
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
                            // The flag stays true after a successful lookup, so every later submit
                            // repeats it until a picker result clears the flag. Only the city name
                            // and the two ids are replaced.
                            if ("1000".equals(response.getCode())) {
                                cityId = response.getData().getCity_id();
                                provinceId = response.getData().getProvince_id();
                                cityName = response.getData().getCity_name();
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
     * Reads the fields again rather than taking them from submit. The values are the same because
     * submit already validated them.
     */
    private void doSubmit() {
        final String phone = etPhone1.getText().toString().trim();
        final String name = etName.getText().toString().trim();
        AnalyEventMap customEventMap2 = new AnalyEventMap();
        customEventMap2.put("type", "service");
        AnalyzeAgent.getInstance().onCustomEvent("apply_design", getPageId(), customEventMap2);
        // Blocks repeat taps while the request runs. onCompleted and onError enable the button
        // again.
        tvSubmitApply.setEnabled(false);
        // Kept for the clue event, which is recorded only after a "1000" response.
        final AnalyEventMap data = new AnalyEventMap();
        data.put("page_id", getPageId());
        data.put("name", name);
        data.put("phone", phone);
        data.put("city_id", cityId);

        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("action", "apply_common");

        stringHashMap.put("name", name);
        stringHashMap.put("phone", phone);
        stringHashMap.put("userid", LoginUtil.getUserId(getContext().getApplicationContext()));
        stringHashMap.put("city", cityId);

        // Province is sent only when known, while city is always put, even if null.
        if (!TextUtils.isEmpty(provinceId))
            stringHashMap.put("province", provinceId);

        stringHashMap.put("enter_type", "1");
        stringHashMap.put("des", "服务页");

        MineBiz.getInstance(getContext().getApplicationContext()).applyDesign(stringHashMap, new Observer<BaseResponse>() {

            @Override
            public void onCompleted() {
                // Both the completion path and the error path dismiss the dialog and re-enable the
                // button.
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
                // "1000" is the success code, as in the city lookup. Success opens the finish page
                // with the server's description. Any other code only shows that description.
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
        // The phone field follows the login on every resume: refilled from the logged-in user, or
        // cleared when logged out. A phone the user typed is kept.
        if (!etPhone1.getText().toString().equals(filledPhone)) {
            return;
        }
        if (LoginUtil.isUserLogin(mContext.getApplicationContext())) {
            etPhone1.setText(LoginUtil.getUserInfo(mContext.getApplicationContext()).getPhone());
        } else {
            etPhone1.setText("");
        }
        // Store exactly what was written, so the next resume can tell a user edit apart. For
        // example, after filling "13800000000", the field still matches, so a later logout clears
        // it.
        filledPhone = etPhone1.getText().toString();
    }
}
