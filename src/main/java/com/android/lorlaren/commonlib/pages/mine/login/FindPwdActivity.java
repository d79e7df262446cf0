/*
 * First step of password recovery: the user enters a phone number, requests an SMS code, then
 * enters the code and moves on. Requesting a code checks the phone number, sends a "get_tel_code"
 * request and starts a 60-second countdown that hides the resend button. The one timer in
 * downTimer is replaced on each request and cancelled in onDestroy. Next checks the phone number
 * and that a code was typed, but not the code's value. It then starts FindPwd1Activity with both
 * values and finishes this screen. A caller using startActivityForResult gets the credentials
 * FindPwd1Activity returns, through the forwarded result.
 */
package com.android.lorlaren.commonlib.pages.mine.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.lorlaren.commonlib.BaseActivity;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.newBiz.LoginBiz;
import com.android.lorlaren.commonlib.pages.views.HeadView;
import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.LoginUtil;
import com.android.lorlaren.commonlib.util.RunTimeConstant;
import com.lorlaren.analyticslib.AnalyzeAgent;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;

/**
 * 描述：找回密码
 */
public class FindPwdActivity extends BaseActivity implements View.OnClickListener {

    private static String TAG = FindPwdActivity.class.getSimpleName();
    /**
     * The request code for startActivityForResult; 0x0111 is 273 in decimal. The caller's
     * onActivityResult receives it with the result FindPwd1Activity forwards.
     */
    public static final int REQUEST_RESETPWD_CODE = 0x0111;
    private HeadView mHeadView;
    private EditText textPhone1;
    private TextView textCountDown;
    private TextView btnRegainCode;
    private EditText textCode;
    private TextView btn_next;
    /**
     * The countdown now running, if any. doGetCode replaces it and onDestroy cancels it.
     */
    private CustomCountDownTimer downTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        initParams();
        initViews();
    }

    private void initParams() {

    }

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, FindPwdActivity.class));
    }

    public static void startActivityForResult(Activity activity) {
        activity.startActivityForResult(new Intent(activity, FindPwdActivity.class), REQUEST_RESETPWD_CODE);
    }

    /**
     * 初始化头部标题栏
     */
    private void initHead() {
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        mHeadView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
        mHeadView.setTitle(getString(R.string.reset_pwd));

        int back = R.drawable.back_white;
        if (RunTimeConstant.APP_NAME.equals("zxtk")
                || RunTimeConstant.APP_NAME.equals("zxsj")) {
            back = R.drawable.back_gray;
        }
        mHeadView.setLeftBtn(back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                FindPwdActivity.this.finish();
            }
        });

    }

    private void initViews() {
        initHead();

        textPhone1 = (EditText) findViewById(R.id.text_phone1);
        btnRegainCode = (TextView) findViewById(R.id.btn_regain_code);
        textCountDown = (TextView) findViewById(R.id.text_count_down);
        textCode = (EditText) findViewById(R.id.text_code);
        btn_next = (TextView) findViewById(R.id.btn_next);
        btnRegainCode.setOnClickListener(this);
        btn_next.setOnClickListener(this);

        // beforeTextChanged sees after > 0 only when characters are being inserted. Deleting text
        // never reaches the background change, so it stays as set.
        textCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (after > 0) {
                    btn_next.setBackgroundDrawable(getDrawable(R.drawable.selector_login_button));
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == btnRegainCode) {
            doGetCode();
        } else if (v == btn_next) {
            // Same phone checks as doGetCode, plus a non-empty code. The code itself is checked by
            // the server in the second step.
            if (TextUtils.isEmpty(textPhone1.getText().toString())) {
                ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.phone_number_empty));
                return;
            }
            if (!LoginUtil.isPhoneNumberValid(textPhone1.getText().toString())) {
                ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.text_phone_format_invalid));
                return;
            }
            if (TextUtils.isEmpty(textCode.getText().toString())) {
                ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.code_empty));
                return;
            }
            // The second step is launched with FLAG_ACTIVITY_FORWARD_RESULT and this screen
            // finishes. Its result therefore goes to whoever started this screen.
            FindPwd1Activity.startActivity(this, textPhone1.getText().toString(), textCode.getText().toString());
            finish();
        }
    }

    private void doGetCode() {
        if (TextUtils.isEmpty(textPhone1.getText().toString())) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.phone_number_empty));
            return;
        }
        if (!LoginUtil.isPhoneNumberValid(textPhone1.getText().toString())) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.text_phone_format_invalid));
            return;
        }

        // The try covers only setting up the request. The countdown below starts even when an
        // exception is caught and logged.
        try {
            // Cancels the old timer so two timers never write to the same views. cancel does not
            // call onFinish, but the new timer's constructor sets the visibility again anyway.
            if (downTimer != null) {
                downTimer.cancel();
                downTimer = null;
            }
            Map<String, String> params = new HashMap<>();
            params.put("action", "get_tel_code");
            params.put("phone", textPhone1.getText().toString());
            params.put("type", "2");
            LoginBiz.getInstance(getApplicationContext()).getTelCode(params, new Observer<BaseResponse>() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                    // onFinish is called directly to bring the resend button back at once. cancel
                    // then stops the ticks still pending.
                    downTimer.onFinish();
                    downTimer.cancel();
                }

                @Override
                public void onNext(BaseResponse baseResponse) {
                    // Only the description is shown; the countdown keeps running whatever the
                    // server answered.
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                }
            });
        } catch (Exception e) {
            JLog.e(TAG, e.toString());
        }
        // 60 * 1000 = 60000 ms in total with a tick every 1000 ms. Each tick shows the whole
        // seconds left, so 45500 ms shows "45s".
        downTimer = new CustomCountDownTimer(60 * 1000, 1000, btnRegainCode, textCountDown);
        downTimer.start();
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

    @Override
    protected void onDestroy() {
        // Stops the ticks so the timer no longer updates the views after the activity is gone.
        if (downTimer != null) {
            downTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * A static nested class, so it holds only the two views and no reference to the activity. Its
     * constructor hides the resend button and shows the countdown before start is called.
     */
    private static class CustomCountDownTimer extends CountDownTimer {

        private final TextView btnRegainCode;
        private final TextView textCountDown;

        public CustomCountDownTimer(long millisInFuture, long countDownInterval, TextView btnRegainCode, TextView textCountDown) {
            super(millisInFuture, countDownInterval);
            this.btnRegainCode = btnRegainCode;
            this.textCountDown = textCountDown;

            this.btnRegainCode.setVisibility(View.INVISIBLE);
            this.textCountDown.setVisibility(View.VISIBLE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 999 ms left shows "0s".
            textCountDown.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            textCountDown.setVisibility(View.INVISIBLE);
            btnRegainCode.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getPageId() {
        // Reported to AnalyzeAgent in onPause as the page that ended.
        return "account_reset_pwd";
    }
}
