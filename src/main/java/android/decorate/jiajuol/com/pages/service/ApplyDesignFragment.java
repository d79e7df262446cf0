/*
 * A free-design request form held in a fragment, with the same fields and checks as
 * ApplyDesignActivity, except that it reads the current user from AccountUtils on each use instead
 * of caching it. onViewCreated builds the request parameters, finds the views and binds listeners.
 * a() reloads location and budget from preferences and redraws them. setUserVisibleHint reports
 * page start and end to analytics once onCreate has set created. submit validates and queues
 * FragmentSubmitTask with this fragment, and resetFields clears the form.
 */
package android.decorate.jiajuol.com.pages.service;

import android.decorate.jiajuol.com.R;
import android.decorate.jiajuol.com.biz.RequestParams;
import android.decorate.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorate.jiajuol.com.pages.views.ToastUtil;
import android.decorate.jiajuol.com.util.AccountUtils;
import android.decorate.jiajuol.com.util.DeviceIds;
import android.decorate.jiajuol.com.util.DeviceInfo;
import android.decorate.jiajuol.com.util.Logger;
import android.decorate.jiajuol.com.util.PhoneUtil;
import android.decorate.jiajuol.com.util.PreferenceUtil;
import android.decorate.jiajuol.com.util.TaskExecutor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.analytics.stats.AnalyticsAgent;
import common.util.text.strings.StringUtil;

/**
 * 服务 - 申请免费设计
 */
public class ApplyDesignFragment extends Fragment {
    /**
     * The activities in this package use TAG from their base class without declaring it; this
     * fragment declares its own for its Logger calls.
     */
    private static final String TAG = ApplyDesignFragment.class.getSimpleName();
    private Button applyButton;
    private RelativeLayout locationLayout;
    private TextView locationText;
    private RelativeLayout budgetLayout;
    private TextView budgetText;
    private EditText areaEdit;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText villageEdit;
    private EditText descriptionEdit;

    private String provinceCode;
    private String cityCode;
    private String provinceName;
    private String cityName;
    private String budget;
    /**
     * Set in onCreate; it gates the analytics calls in setUserVisibleHint, which the support
     * library can call before onCreate.
     */
    private boolean created;
    ApplyDesignFragmentHelper helper;
    RequestParams requestParams;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container (attachToRoot false), since the fragment
        // manager adds the returned view; widget lookup happens later in onViewCreated.
        View view = inflater.inflate(R.layout.fragment_service_apply_design, container, false);
        return view;
    }

    /**
     * After calling super, re-reads the five preference values and redraws them through
     * refreshLocation. That writes to locationText and budgetText, so it must not run before
     * initViews has found them.
     */
    @Override
    public void a() {
        super.a();
        provinceName = PreferenceUtil.getString(getContext(), "province_name");
        provinceCode = PreferenceUtil.getString(getContext(), "province");
        cityName = PreferenceUtil.getString(getContext(), "city_name");
        cityCode = PreferenceUtil.getString(getContext(), "city");

        budget = PreferenceUtil.getString(getContext(), "budget");
        refreshLocation();


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
    }

    /**
     * Order matters: requestParams and helper must exist before listeners are bound, and initViews
     * finds the widgets that bindListeners uses.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRequestParams();
        initViews(view);
        bindListeners();
    }

    @Override
    public void onHiddenChanged(boolean value) {
        super.onHiddenChanged(value);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Analytics page start and end follow visibility, but only once created is true; calls made
     * before onCreate send nothing.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (created) {
            if (visible) {
                AnalyticsAgent.onPageStart("ApplyDesignFragment");
            } else {
                AnalyticsAgent.onPageEnd("ApplyDesignFragment");
            }
        }
    }

    /**
     * 初始化请求参数
     */
    private void initRequestParams() {
        PreferenceUtil.init(getContext());
        helper = new ApplyDesignFragmentHelper(this);
        requestParams = new RequestParams();

        requestParams.put("mac_id", DeviceIds.getDeviceId(getContext()));
        requestParams.put("mac_aid", DeviceIds.getDeviceId(getContext()));
        requestParams.put("mac_type", DeviceInfo.MODEL);
        requestParams.put("mac_os", DeviceInfo.OS);
        requestParams.put("app", "pic_photo_android");
        // The fixed entries match the activity's, except app_enter, which is pic_service here
        // instead of pic_img.
        requestParams.put("app_enter", "pic_service");
        requestParams.put("v", "5.0");

    }

    /**
     * 初始化控件
     */
    private void initViews(View view) {
        locationLayout = (RelativeLayout) view.findViewById(R.id.rl_location);
        locationText = (TextView) view.findViewById(R.id.tv_location);
        budgetLayout = (RelativeLayout) view.findViewById(R.id.rl_budget);
        budgetText = (TextView) view.findViewById(R.id.tv_budget);
        nameEdit = (EditText) view.findViewById(R.id.edit_name);
        phoneEdit = (EditText) view.findViewById(R.id.edit_phone_number);
        areaEdit = (EditText) view.findViewById(R.id.edit_house_area);
        villageEdit = (EditText) view.findViewById(R.id.edit_village);
        descriptionEdit = (EditText) view.findViewById(R.id.edit_description);
        applyButton = (Button) view.findViewById(R.id.btn_apply_design);

        // The name is prefilled only when a user is logged in at the time the view is created.
        if (AccountUtils.getCurrentUser(getContext()) != null) {
            nameEdit.setText(AccountUtils.getCurrentUser(getContext()).getUsername());
        }
    }

    /**
     * 服务 - 申请免费设计 - 绑定监听器
     */
    private void bindListeners() {
        // Each listener is constructed with this fragment, the same way the activity passes
        // itself.
        locationLayout.setOnClickListener(new FragmentLocationListener(this));
        budgetLayout.setOnClickListener(new FragmentBudgetListener(this));
        applyButton.setOnClickListener(new FragmentApplyListener(this));
    }


    /**
     * Same rule as the activity: the location text updates only when both codes are non-empty, and
     * the budget text only for a non-empty budget; otherwise the earlier text stays.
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
     * FragmentSubmitTask is queued only after validateForm passes; on failure a toast has already
     * been shown or the login screen opened.
     */
    final void submit() {
        if (validateForm()) {
            TaskExecutor.getExecutor().execute(new FragmentSubmitTask(this));
        }
    }

    /**
     * Clears the stored values and the widgets but not the preferences, so the next a() call
     * re-reads them and any location and budget still stored there reappear.
     */
    final void resetFields() {
        provinceCode = "";
        provinceName = "";
        cityCode = "";
        cityName = "";
        budget = "";
        locationText.setText("");
        budgetText.setText("");
        nameEdit.setText("");
        phoneEdit.setText("");
        areaEdit.setText("");
        villageEdit.setText("");
        descriptionEdit.setText("");
        nameEdit.setText("");
    }

    /**
     * Same order and early exit as the activity: login, location, budget, name, phone, area,
     * community, then the optional description. Keys from passing checks are already in
     * requestParams when a later check fails. The user is fetched from AccountUtils on each call,
     * so a login made after the view was created counts.
     */
    private boolean validateForm() {
        if (AccountUtils.getCurrentUser(getContext()) == null) {
            LoginActivity.start(getActivity());
            return false;
        }
        requestParams.put("userid", AccountUtils.getCurrentUser(getContext()).getId());
        if (StringUtil.isNotEmpty(provinceCode) && StringUtil.isNotEmpty(cityCode)) {    // 地区
            requestParams.put("city", cityCode);    // 城市代码
            requestParams.put("province", provinceCode);    // 省份代码
        } else {
            ToastUtil.show(getContext(), getString(R.string.tip_select_location));
            return false;
        }
        if (StringUtil.isNotEmpty(budget)) {    // 预算
            requestParams.put("budget", budget);    // 预算
        } else {
            ToastUtil.show(getContext(), getString(R.string.tip_select_budget));
            return false;
        }
        if (StringUtil.isNotEmpty(budget)) {
            requestParams.put("budget", budget);
        } else {
            ToastUtil.show(getContext(), getString(R.string.tip_select_budget));
            return false;
        }
        if (StringUtil.isNotEmpty(nameEdit.getText().toString())) {    // 姓名
            requestParams.put("man", nameEdit.getText().toString());
        } else {
            ToastUtil.show(getContext(), getString(R.string.tip_input_man));
            return false;
        }
        // Empty and invalid numbers show different toasts; only a number accepted by
        // PhoneUtil.isValidPhone is stored as telephone.
        if (StringUtil.isNotEmpty(phoneEdit.getText().toString())) {    // 电话
            if (!PhoneUtil.isValidPhone(phoneEdit.getText().toString())) {
                ToastUtil.show(getContext(), getString(R.string.tip_input_valid_phone_number));
                return false;
            } else {
                requestParams.put("telephone", phoneEdit.getText().toString());
            }
        } else {
            ToastUtil.show(getContext(), getString(R.string.tip_input_phone_num));
            return false;
        }
        if (StringUtil.isNotEmpty(areaEdit.getText().toString())) { // 装修面积
            requestParams.put("space", areaEdit.getText().toString());
        } else {
            ToastUtil.show(getContext(), getString(R.string.tip_input_space));
            return false;
        }

        if (StringUtil.isNotEmpty(villageEdit.getText().toString())) { // 所在小区
            requestParams.put("community", villageEdit.getText().toString());
        } else {
            ToastUtil.show(getContext(), getString(R.string.tip_input_community));
            return false;
        }

        // Optional: blank text passes, and des keeps whatever an earlier call stored.
        if (StringUtil.isNotEmpty(descriptionEdit.getText().toString())) {    // 描述
            requestParams.put("des", descriptionEdit.getText().toString());
        }
        return true;
    }
}
