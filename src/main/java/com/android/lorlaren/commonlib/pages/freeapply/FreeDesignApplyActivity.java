/*
 * Collects a phone number, name and city for a free design request and sends it to the server.
 * startActivity logs where the request came from, then opens the screen. Tapping the location
 * field opens a city picker, whose result (request code 32) fills the province and city fields and
 * the location label. Submit checks phone, name and location in that order, records a lead event,
 * then posts the request through MineBiz. The screen closes only when the response code is "1000";
 * any other response or a network error shows a toast and leaves the form open.
 */
package com.android.lorlaren.commonlib.pages.freeapply;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;
import com.android.lorlaren.commonlib.BaseActivity;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.newBiz.MineBiz;
import com.android.lorlaren.commonlib.pages.views.HeadView;
import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.LoginUtil;
import com.android.lorlaren.commonlib.util.RunTimeConstant;
import com.android.lorlaren.commonlib.util.UmengEventUtil;

import java.util.HashMap;

import rx.Observer;

public class FreeDesignApplyActivity extends BaseActivity implements View.OnClickListener {

    private HeadView headView;
    private TextView tvLocation;
    private TextView tvSubmitApply;
    private EditText etName;
    private EditText etPhone1;

    private String cityId;
    private String cityName;
    private String provinceId;
    private String provinceName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_design_apply);
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing starts on every resume and ends in onPause with the same page id, so the two
        // calls stay paired.
        AnalyzeAgent.getInstance().onTurnPageStart(getPageId());
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyzeAgent.getInstance().onTurnPageEnd(getPageId(), null);
    }

    @Override
    protected String getPageId() {
        return "apply_design";
    }

    /**
     * @param type 1.图片
     *             2.案例
     *             3.设计师
     */
    public static void startActivity(Activity act, String type, String id) {
        AnalyEventMap customEventData=new AnalyEventMap();
        // equals is called on type, so a null type throws here. Any value other than "1", "2" or
        // "3" adds no type entry, but the id is still logged.
        if(type.equals("1")) {
            customEventData.put("type", "photo");
        }else if(type.equals("2")) {
            customEventData.put("type", "case");
        }else if(type.equals("3")) {
            customEventData.put("type", "designer");
        }
        customEventData.put("id", id);
        AnalyzeAgent.getInstance().onCustomEvent("apply_design", "", customEventData);

        // Only type "2" gets the case label; types "1", "3" and any other value share the gallery
        // label.
        String eventLabel = "2".equals(type) ? "CASE_FREEDESIGN_CLICKED" : "GALLERY_FREE_DESIGN";
        UmengEventUtil.onEvent(act, eventLabel);
        // type and id are used only for logging and are not passed to the new screen.
        Intent intent = new Intent(act, FreeDesignApplyActivity.class);
        act.startActivity(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing intent leaves the stored ids and the label unchanged.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                // city selection result
                case 32:
                    cityName = data.getStringExtra("city_name");
                    cityId = data.getStringExtra("city");

                    provinceName = data.getStringExtra("province_name");
                    provinceId = data.getStringExtra("province");

                    // Null or empty names become empty strings. With both empty, the label is a
                    // single space, which submit trims to empty and rejects as no city chosen.
                    String province = TextUtils.isEmpty(provinceName) ? "" : provinceName;
                    String city = TextUtils.isEmpty(cityName) ? "" : cityName;
                    tvLocation.setText(province + " " + city.trim());
                    break;
            }
        }
    }

    private void initView() {
        initHead();
        etPhone1 = (EditText) this.findViewById(R.id.et_phone1);
        etName = (EditText) this.findViewById(R.id.et_name);
        tvLocation = (TextView) this.findViewById(R.id.tv_location);
        tvLocation.setOnClickListener(this);
        tvSubmitApply = (TextView) this.findViewById(R.id.tv_submit_apply);
        tvSubmitApply.setOnClickListener(this);
    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        headView = (HeadView) this.findViewById(R.id.head_view);
        headView.setRightOneBtnGone();
        headView.setRightTwoBtnGone();
        headView.setRightTextGone();
        headView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        headView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);
        headView.setTitle("免费设计");
        int id = R.drawable.back_white;
        // The "zxtk" app name gets a gray back arrow; every other app name gets the white one.
        if(RunTimeConstant.APP_NAME.equals("zxtk")){
            id = R.drawable.back_gray;
        }
        headView.setLeftBtn(id, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                FreeDesignApplyActivity.this.finish();

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_location) {
            // The chosen city comes back through onActivityResult.
            LocationforApplyDesignActivity.startActivityForResult(this);
        } else if (v.getId() == R.id.tv_submit_apply) {
            submit();
        }
    }

    private void submit() {
        // The first empty field shows its own prompt and stops the submit, so each tap gives at
        // most one toast.
        String phone1 = etPhone1.getText().toString().trim();
        if (TextUtils.isEmpty(phone1)) {
            ToastView.showAutoDismiss(getApplicationContext(), "请输入手机号");
            return;
        }

        String name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastView.showAutoDismiss(getApplicationContext(), "请输入昵称");
            return;
        }

        String locaiton = tvLocation.getText().toString().trim();
        if (TextUtils.isEmpty(locaiton)) {
            ToastView.showAutoDismiss(getApplicationContext(), "请选择城市");
            return;
        }

        AnalyEventMap customEventData=new AnalyEventMap();
        customEventData.put("page_id", getPageId());
        customEventData.put("name", name);
        customEventData.put("phone", phone1);
        // cityId and provinceId hold the values from the last city pick handled in
        // onActivityResult.
        customEventData.put("city_id", cityId);
        AnalyzeAgent.getInstance().onRecordClueEvent(getPageId(), customEventData);
        HashMap<String, String> param = new HashMap<>();
        param.put("action", "apply_free_design");
        param.put("name", name);
        param.put("phone", phone1);
        // The user id comes from the login helper, and enter_type is always "1" for this screen.
        param.put("userid", LoginUtil.getUserId(getApplicationContext()));
        param.put("city", cityId);
        param.put("province", provinceId);
        param.put("enter_type", "1");
        MineBiz.getInstance(getApplicationContext()).applyDesign(param, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On a network failure the form keeps its input, so the user can submit again.
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                // The server's description is shown for every response, whether or not it
                // succeeded, before the code is checked.
                ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                if ("1000".equals(baseResponse.getCode())) {
                    finish();
                }
            }
        });
    }
}
