/*
 * A form for requesting a free design: the user picks a location and a budget, enters name, phone,
 * area, community and an optional description, and a submit task is queued once every check
 * passes. onCreate runs initData, initViews and bindListeners in that order. onResume reloads the
 * location and budget from preferences each time the page returns to the front, then shows them.
 * validateForm copies each checked value into the shared requestParams, which already holds the
 * device and app fields put in by initData, and ApplySubmitTask is handed this activity.
 */
package android.decorate.jiajuol.com.pages.service;

import android.app.Activity;
import android.content.Intent;
import android.decorate.jiajuol.com.R;
import android.decorate.jiajuol.com.biz.RequestParams;
import android.decorate.jiajuol.com.biz.dtos.UserInfo;
import android.decorate.jiajuol.com.pages.BaseActivity;
import android.decorate.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorate.jiajuol.com.pages.views.HeadView;
import android.decorate.jiajuol.com.pages.views.ToastUtil;
import android.decorate.jiajuol.com.util.AccountUtils;
import android.decorate.jiajuol.com.util.DeviceIds;
import android.decorate.jiajuol.com.util.DeviceInfo;
import android.decorate.jiajuol.com.util.Logger;
import android.decorate.jiajuol.com.util.PhoneUtil;
import android.decorate.jiajuol.com.util.PreferenceUtil;
import android.decorate.jiajuol.com.util.TaskExecutor;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.analytics.stats.AnalyticsAgent;
import common.util.text.strings.StringUtil;

/**
 * 服务 - 申请免费设计
 */
public class ApplyDesignActivity extends BaseActivity {
    private Button applyButton;
    private RelativeLayout budgetLayout;
    private RelativeLayout locationLayout;
    private TextView budgetText;
    private TextView locationText;
    private EditText areaEdit;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText villageEdit;
    private EditText descriptionEdit;
    private HeadView headView;

    /**
     * The location codes, display names and budget mirror the preference keys province, city,
     * province_name, city_name and budget, and are overwritten in every onResume.
     */
    private String provinceCode;
    private String cityCode;
    private String provinceName;
    private String cityName;
    private String budget;
    /**
     * Cached current user; it may be null when nobody is logged in, and validateForm retries the
     * lookup before sending the user to log in.
     */
    private UserInfo userInfo;

    ApplyDesignActivityHelper helper;
    RequestParams requestParams;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ApplyDesignActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_design);
        setStatusBarColor(R.color.color_ed5d36);
        initData();
        initViews();
        bindListeners();
    }

    /**
     * Ends the analytics page started in onResume under the same page name, so start and end
     * events pair up.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsAgent.onPageEnd("ApplyDesignActivity");
        AnalyticsAgent.onPause(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsAgent.onPageStart("ApplyDesignActivity");
        AnalyticsAgent.onResume(this);
        // Preferences are re-read on every resume, not only in onCreate, so values stored under
        // these keys while another screen was in front show up when the user comes back.
        provinceName = PreferenceUtil.getString(getApplicationContext(), "province_name");
        provinceCode = PreferenceUtil.getString(getApplicationContext(), "province");
        cityName = PreferenceUtil.getString(getApplicationContext(), "city_name");
        cityCode = PreferenceUtil.getString(getApplicationContext(), "city");
        budget = PreferenceUtil.getString(getApplicationContext(), "budget");
        refreshLocation();
    }

    /**
     * Must run before initViews, which reads userInfo to prefill the name. PreferenceUtil.init is
     * called here in onCreate, before the first onResume reads preferences. The fixed entries put
     * into requestParams here go with every submission, and validateForm adds the user's fields
     * later.
     */
    private void initData() {
        userInfo = AccountUtils.getCurrentUser(getApplicationContext());
        PreferenceUtil.init(getApplicationContext());
        helper = new ApplyDesignActivityHelper(this);
        requestParams = new RequestParams();
        //设置所需参数

        requestParams.put("mac_id", DeviceIds.getDeviceId(getApplicationContext()));
        requestParams.put("mac_aid", DeviceIds.getDeviceId(getApplicationContext()));
        requestParams.put("mac_type", DeviceInfo.MODEL);
        requestParams.put("mac_os", DeviceInfo.OS);
        requestParams.put("app", "pic_photo_android");
        requestParams.put("app_enter", "pic_img");
        requestParams.put("v", "5.0");
    }

    private void initViews() {
        initHead();
        locationLayout = (RelativeLayout) findViewById(R.id.rl_location);
        locationText = (TextView) findViewById(R.id.tv_location);
        budgetLayout = (RelativeLayout) findViewById(R.id.rl_budget);
        budgetText = (TextView) findViewById(R.id.tv_budget);
        nameEdit = (EditText) findViewById(R.id.edit_name);
        phoneEdit = (EditText) findViewById(R.id.edit_phone_number);
        areaEdit = (EditText) findViewById(R.id.edit_house_area);
        villageEdit = (EditText) findViewById(R.id.edit_village);
        descriptionEdit = (EditText) findViewById(R.id.edit_description);
        applyButton = (Button) findViewById(R.id.btn_apply_design);

        // The name is prefilled only when initData found a user; otherwise the field stays empty
        // for typing.
        if (userInfo != null) {
            nameEdit.setText(userInfo.getUsername());
        }
    }

    /**
     * 服务 - 申请免费设计 - 绑定监听器
     */
    private void bindListeners() {
        // Called after initViews, because these three views must already be found; each listener
        // is constructed with this activity.
        locationLayout.setOnClickListener(new ApplyLocationListener(this));
        budgetLayout.setOnClickListener(new ApplyBudgetListener(this));
        applyButton.setOnClickListener(new ApplyClickListener(this));
    }

    private void initHead(){
        Logger.debug(TAG, "initHead");
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_ed5d36);
        headView.setTitle(getString(R.string.service_apply_free_design));

        headView.setLeftBtn(R.mipmap.back_white, new ApplyBackListener(this));
        //隐藏右侧按钮
        headView.setRightOneBtnGone();
        headView.setRightTwoBtnGone();

    }

    /**
     * The location text changes only when both codes are non-empty, even though it shows the
     * names. For example, a set province code with a city code of "" leaves the previous text in
     * place. The budget text is likewise left alone when budget is empty.
     */
    private void refreshLocation() {
        Logger.info(TAG, String.format("地区：%s %s", provinceName, cityName));
        Logger.info(TAG, String.format("budget： %s", budget));
        if (StringUtil.isNotEmpty(provinceCode) && StringUtil.isNotEmpty(cityCode)) {
            locationText.setText(String.format("%s %s", provinceName, cityName));
        }
        if (StringUtil.isNotEmpty(budget)) {
            budgetText.setText(budget);
        }
    }

    /**
     * ApplySubmitTask is queued only when validateForm returns true; on false the user has already
     * seen a toast or been sent to log in.
     */
    final void submit() {
        if (validateForm()) {
            TaskExecutor.getExecutor().execute(new ApplySubmitTask(this));
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing one toast: login,
     * location, budget, name, phone, area, community. Each passing value is written into
     * requestParams as it is checked, including userid before any field, so on a failed call the
     * keys of earlier checks are already set and a later call overwrites them.
     */
    private boolean validateForm() {
        // A user who logged in after onCreate is picked up here; if there is still none, the login
        // screen opens and nothing is submitted.
        if (userInfo == null) {
            userInfo = AccountUtils.getCurrentUser(getApplicationContext());
        }
        if (userInfo == null) {
            LoginActivity.start(this);
            return false;
        }
        requestParams.put("userid", userInfo.getId());
        if (StringUtil.isNotEmpty(provinceCode) && StringUtil.isNotEmpty(cityCode)) {    // 地区
            requestParams.put("city", cityCode);    // 城市代码
            requestParams.put("province", provinceCode);    // 省份代码
        } else {
            ToastUtil.show(getApplicationContext(), getString(R.string.tip_select_location));
            return false;
        }
        if (StringUtil.isNotEmpty(budget)) {    // 预算
            requestParams.put("budget", budget);    // 预算
        } else {
            ToastUtil.show(getApplicationContext(), getString(R.string.tip_select_budget));
            return false;
        }
        if (StringUtil.isNotEmpty(budget)) {
            requestParams.put("budget", budget);
        } else {
            ToastUtil.show(getApplicationContext(), getString(R.string.tip_select_budget));
            return false;
        }
        if (StringUtil.isNotEmpty(nameEdit.getText().toString())) {    // 姓名
            requestParams.put("man", nameEdit.getText().toString());
        } else {
            ToastUtil.show(getApplicationContext(), getString(R.string.tip_input_man));
            return false;
        }
        // The phone must be non-empty and must pass PhoneUtil.isValidPhone; an empty field and an
        // invalid number show different toasts.
        if (StringUtil.isNotEmpty(phoneEdit.getText().toString())) {    // 电话
            if (!PhoneUtil.isValidPhone(phoneEdit.getText().toString())) {
                ToastUtil.show(getApplicationContext(), getString(R.string.tip_input_valid_phone_number));
                return false;
            } else {
                requestParams.put("telephone", phoneEdit.getText().toString());
            }

        } else {
            ToastUtil.show(getApplicationContext(), getString(R.string.tip_input_phone_num));
            return false;
        }
        if (StringUtil.isNotEmpty(areaEdit.getText().toString())) { // 装修面积
            requestParams.put("space", areaEdit.getText().toString());
        } else {
            ToastUtil.show(getApplicationContext(), getString(R.string.tip_input_space));
            return false;
        }

        if (StringUtil.isNotEmpty(villageEdit.getText().toString())) { // 所在小区
            requestParams.put("community", villageEdit.getText().toString());
        } else {
            ToastUtil.show(getApplicationContext(), getString(R.string.tip_input_community));
            return false;
        }

        // Optional, with no toast: a blank description still passes, and des is written only when
        // non-empty, so nothing here removes a value an earlier call stored.
        if (StringUtil.isNotEmpty(descriptionEdit.getText().toString())) {    // 描述
            requestParams.put("des", descriptionEdit.getText().toString());
        }
        return true;
    }
}
