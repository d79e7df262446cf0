/*
 * Shows a name and phone application form with two rotating banners, and links that scroll back up
 * to the form. submit checks the phone before the name and then calls doSubmit. doSubmit posts the
 * same apply_common request without any city or province, and keeps the apply button disabled
 * until the request finishes. The server's description is shown as a toast whatever code comes
 * back.
 */
package com.android.lorlaren.commonlib.pages.freeapply;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.lorlaren.commonlib.BaseFragment;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.newBiz.MineBiz;
import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.android.lorlaren.commonlib.pages.views.banner.ConvenientBanner;
import com.android.lorlaren.commonlib.util.ActivityUtil;
import com.android.lorlaren.commonlib.util.LoginUtil;
import com.android.lorlaren.commonlib.util.ProgressDialogUtil;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observer;

public class WZPFreeDesignForServiceFragment extends BaseFragment {

    private View rootView;
    private EditText etName;
    private EditText etPhone;//用户填写的手机

    private ConvenientBanner coverFlowPager;
    private ConvenientBanner coverFlowPager1;
    private TextView btnApply;
    private TextView tvApply1;
    private TextView tvApply2;
    private ScrollView svContainer;

    /**
     * Page timing starts when the page is shown and ends under "main_tab_service" when it is
     * hidden.
     */
    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean isFirstTime) {
        super.onVisibleToUserChanged(isVisibleToUser, isFirstTime);
        if (isVisibleToUser) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyzeAgent.getInstance().onPageEnd("main_tab_service", null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.wpz_new_free_design_apply, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {

        svContainer = (ScrollView) view.findViewById(R.id.sv_container);
        etPhone = (EditText) view.findViewById(R.id.et_phone);
        etName = (EditText) view.findViewById(R.id.et_name);

        btnApply = (TextView) view.findViewById(R.id.btn_apply);
        tvApply1 = (TextView) view.findViewById(R.id.tv_apply_1);
        tvApply2 = (TextView) view.findViewById(R.id.tv_apply_2);

        //按钮
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        // Both shortcut labels take the user back to the top of the scroll view, where the form
        // fields are.
        tvApply1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                svContainer.scrollTo(0, 0);
            }
        });
        tvApply2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                svContainer.scrollTo(0, 0);
            }
        });

        initViewPager1(view);
        initViewPager2(view);

        // Posted so the scroll runs after the pending layout pass, which comes after the banner
        // setup above has requested focus.
        svContainer.post(new Runnable() {
            @Override
            public void run() {
                svContainer.scrollTo(0, 0);
            }
        });
    }

    private void initViewPager2(View view) {
        List<Integer> imageUrl1 = new ArrayList<Integer>();
        imageUrl1.add(R.drawable.wpz_cover_flow_1_1);
        imageUrl1.add(R.drawable.wpz_cover_flow_1_2);
        imageUrl1.add(R.drawable.wpz_cover_flow_1_3);
        imageUrl1.add(R.drawable.wpz_cover_flow_1_4);
        imageUrl1.add(R.drawable.wpz_cover_flow_1_5);
        imageUrl1.add(R.drawable.wpz_cover_flow_1_6);

        coverFlowPager1 = (ConvenientBanner) view.findViewById(R.id.convenientBanner_1);
        coverFlowPager1.startTurning(3000);

        coverFlowPager1.setFocusable(true);
        coverFlowPager1.setFocusableInTouchMode(true);
        // initViewPager2 runs after initViewPager1, so this is the last focus request made during
        // setup.
        coverFlowPager1.requestFocus();
    }

    private void initViewPager1(View view) {
        List<Integer> imageUrl = new ArrayList<Integer>();
        imageUrl.add(R.drawable.wpz_cover_flow_1);
        imageUrl.add(R.drawable.wpz_cover_flow_2);
        imageUrl.add(R.drawable.wpz_cover_flow_3);
        imageUrl.add(R.drawable.wpz_cover_flow_4);
        imageUrl.add(R.drawable.wpz_cover_flow_5);

        coverFlowPager = (ConvenientBanner) view.findViewById(R.id.convenientBanner);
        coverFlowPager.startTurning(3000);

        coverFlowPager.setFocusable(true);
        coverFlowPager.setFocusableInTouchMode(true);
        coverFlowPager.requestFocus();
    }

    /**
     * An empty phone and a malformed one get the same message; the name is checked only after the
     * phone passes. No loading dialog is shown on this path.
     */
    private void submit() {
        ActivityUtil.hideSoft(getActivity());
        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || !LoginUtil.isPhoneNumberValid(phone)) {
            ToastView.showAutoDismiss(getContext().getApplicationContext(), "请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(etName.getText().toString().trim())) {
            ToastView.showAutoDismiss(getContext().getApplicationContext(), "请输入您的姓名");
            return;
        }

        doSubmit();

    }

    private void doSubmit() {
        // Re-reads and trims both fields instead of taking them from submit.
        String phone = etPhone.getText().toString().trim();
        String name = etName.getText().toString().trim();

        AnalyEventMap eventMap = new AnalyEventMap();
        eventMap.put("type", "service");
        AnalyzeAgent.getInstance().onCustomEvent("apply_design", getPageId(), eventMap);

        // Re-enabled only in onCompleted or onError, so repeated taps cannot send duplicate
        // applications while one is pending.
        btnApply.setEnabled(false);

        final AnalyEventMap data = new AnalyEventMap();
        data.put("page_id", getPageId());
        data.put("name", name);
        data.put("phone", phone);

        HashMap<String, String> params = new HashMap<>();
        params.put("action", "apply_common");
        params.put("name", name);
        params.put("phone", phone);
        params.put("userid", LoginUtil.getUserId(getContext().getApplicationContext()));
        params.put("enter_type", "1");
        params.put("des", "服务页");
        MineBiz.getInstance(getContext().getApplicationContext()).applyDesign(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
                btnApply.setEnabled(true);
            }

            @Override
            public void onError(Throwable e) {
                btnApply.setEnabled(true);
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse response) {
                // The description is shown for success and failure codes alike; only "1000" also
                // records the clue event with the page id, name and phone.
                ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                if ("1000".equals(response.getCode())) {
                    AnalyzeAgent.getInstance().onRecordClueEvent(getPageId(), data);
                }
            }
        });
    }

}
